package com.taltevo.android.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.modual.address.AccountTabBase;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.rest.family.FamilyMemberDTO;

import org.junit.Test;

/**
 * The members of a family, opened from the "members" option of its row on the account tab.
 */
public class FamilyMemberTest extends AccountTabBase {
    private String eveToken;
    private long family;

    /** The server's members, the user first; a revoked member leaves the list and the family. */
    @Test
    public void membersAreListedAndOneIsRevoked() throws Exception {
        ListView members = openMembers();
        assertEquals("Dana", member(members, 0).getMemberNickName());
        assertEquals("Eve", member(members, 1).getMemberNickName());

        members.getOnItemLongClickListener().onItemLongClick(members, null, 1, 0);
        idle();
        dialogWith(app.getString(R.string.dialog_delete_member_introduce)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> members.getAdapter().getCount() == 2); // Dana and the footer
        assertEquals("Dana", member(members, 0).getMemberNickName());
        assertNotEquals(200, members(family, eveToken));
    }

    /** A long press on the user's own entry offers nothing. */
    @Test
    public void theUserCannotRevokeHimself() throws Exception {
        ListView members = openMembers();
        members.getOnItemLongClickListener().onItemLongClick(members, null, 0, 0);
        idle();
        assertNull(dialogWith(app.getString(R.string.dialog_delete_member_introduce)));
        assertEquals(200, members(family, token));
    }

    /** A member's row opens the member's info as the server holds it. */
    @Test
    public void aMembersInfoOpensFromTheList() throws Exception {
        ListView members = openMembers();
        post("/user/setUserInfo", "{\"statusLine\":\"Back by six\"}", eveToken);
        members.performItemClick(null, 1, 1);
        idle();
        Activity info = next();
        android.widget.TextView name = info.findViewById(R.id.tv_display_name);
        waitFor(() -> "Eve".contentEquals(name.getText()));
        assertEquals("Back by six", ((android.widget.TextView) info.findViewById(R.id.tv_desc)).getText().toString());
    }

    /**
     * Eve claimed Building 1 - 101 first, then Dana; Dana's app opens the members of that family
     * from its row on the account tab. Answers the member list, loaded.
     */
    private ListView openMembers() throws Exception {
        server.addAccount("13600136002", EncryptUtils.digestSHA256("secret2"), "Eve");
        eveToken = post("/user/logon", "{\"userIdentifier\":\"13600136002\",\"password\":\""
                + EncryptUtils.digestSHA256("secret2") + "\"}", null).getAsJsonObject("response").get("loginToken").getAsString();
        JsonObject logon = resident();
        family = claim(eveToken, firstCommunity(), "Building 1", "101");
        claim(token, firstCommunity(), "Building 1", "101");

        ListView families = accountTab(home(logon));
        waitFor(() -> families.getCount() == 1);
        families.getAdapter().getView(0, null, families).findViewById(R.id.option_members).performClick();
        Activity screen = next();
        ListView members = (ListView) screen.findViewById(R.id.contacts_family_member_list);
        waitFor(() -> members.getAdapter().getCount() == 3); // two members and the footer
        return members;
    }

    private static FamilyMemberDTO member(ListView list, int position) {
        return (FamilyMemberDTO) list.getItemAtPosition(position);
    }
}
