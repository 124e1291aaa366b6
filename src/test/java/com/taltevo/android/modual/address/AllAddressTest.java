package com.taltevo.android.modual.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The account tab's family list: claiming an address in the editor, replacing it, giving it up.
 */
public class AllAddressTest extends AccountTabBase {

    /** A claimed apartment shows in the list; disclaimed through the row's menu it leaves it. */
    @Test
    public void claimedAddressIsListedAndDisclaimedAgain() throws Exception {
        MainActivity main = home(resident());
        ListView families = accountTab(main);
        assertEquals(0, families.getCount());

        clickLater(main, R.id.txt_action_add_address);
        AddressEditorActivity editor = (AddressEditorActivity) next();
        // The community comes from the picker the form opens.
        clickLater(editor, R.id.layout_community);
        pickCommunity(editor, "Cedar");
        assertEquals("Cedar Gardens", ((TextView) editor.findViewById(R.id.tv_community)).getText().toString());

        // Building and apartment from the server's suggestions.
        pick(editor, R.id.et_building, "2", R.id.list_building);
        pick(editor, R.id.et_apt, "30", R.id.list_apartment);
        assertEquals("Building 2", ((TextView) editor.findViewById(R.id.et_building)).getText().toString());
        assertEquals("301", ((TextView) editor.findViewById(R.id.et_apt)).getText().toString());
        shadowOf(editor).clickMenuItem(R.id.menu_action_done);
        waitFor(editor::isFinishing);

        waitFor(() -> families.getCount() == 1);
        View row = families.getAdapter().getView(0, null, families);
        assertEquals("Cedar Gardens", ((TextView) row.findViewById(R.id.tv_community)).getText().toString());
        long familyId = families.getItemIdAtPosition(0);
        assertEquals(200, members(familyId, token));

        // Long press, "delete", confirm.
        families.getOnItemLongClickListener().onItemLongClick(families, row, 0, familyId);
        idle();
        dialogWith(app.getString(R.string.dialog_addr_delete)).getListView().performItemClick(null, 0, 0);
        idle();
        dialogWith("Building 2 - 301").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> families.getCount() == 0);
        // The server took it back: the user is no longer a member there.
        assertNotEquals(200, members(familyId, token));
    }

    /** The picker remembers a picked community whose name holds a comma, and offers it when opened again. */
    @Test
    public void aPickedCommunityIsOfferedAgain() throws Exception {
        MainActivity main = home(resident());
        accountTab(main);
        clickLater(main, R.id.txt_action_add_address);
        AddressEditorActivity editor = (AddressEditorActivity) next();
        clickLater(editor, R.id.layout_community);
        pickCommunity(editor, "Willow");

        clickLater(editor, R.id.layout_community);
        LocateActivity locate = (LocateActivity) start(shadowOf(app).getNextStartedActivity());
        ListView history = (ListView) locate.findViewById(R.id.list_history);
        java.util.List<Object> rows = new java.util.ArrayList<>();
        for (int i = 0; i < history.getCount(); i++) {
            rows.add(history.getItemAtPosition(i));
        }
        assertTrue(rows.toString(), rows.contains("Willow Park, East(Riverton)"));
    }

    /** The row's "modify" replaces the address: the list and the server hold the new apartment only. */
    @Test
    public void modifiedAddressReplacesTheOldOne() throws Exception {
        JsonObject logon = resident();
        long oldFamily = claim(token, firstCommunity(), "Building 1", "101");
        MainActivity main = home(logon);
        ListView families = accountTab(main);
        waitFor(() -> families.getCount() == 1);

        families.getAdapter().getView(0, null, families).findViewById(R.id.option_modified).performClick();
        AddressEditorActivity editor = (AddressEditorActivity) next();
        assertEquals("Building 1", ((TextView) editor.findViewById(R.id.et_building)).getText().toString());
        pick(editor, R.id.et_apt, "20", R.id.list_apartment);
        shadowOf(editor).clickMenuItem(R.id.menu_action_done);
        waitFor(editor::isFinishing);

        waitFor(() -> families.getCount() == 1 && families.getItemIdAtPosition(0) != oldFamily);
        View row = families.getAdapter().getView(0, null, families);
        assertTrue(((TextView) row.findViewById(R.id.tv_addr)).getText().toString().endsWith("201"));
        assertNotEquals(200, members(oldFamily, token));
        assertEquals(200, members(families.getItemIdAtPosition(0), token));
    }

    /** "Done" without a building marks the field and claims nothing; an apartment needs a building first. */
    @Test
    public void theFormAsksForTheBuildingFirst() throws Exception {
        MainActivity main = home(resident());
        ListView families = accountTab(main);
        clickLater(main, R.id.txt_action_add_address);
        AddressEditorActivity editor = (AddressEditorActivity) next();

        type(editor, R.id.et_apt, "101");
        assertEquals(app.getString(R.string.toast_address_editor_building_num_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) editor.findViewById(R.id.et_apt)).getText().toString());

        shadowOf(editor).clickMenuItem(R.id.menu_action_done);
        idle();
        assertEquals(app.getString(R.string.building_empty_hint), ((TextView) editor.findViewById(R.id.et_building)).getError());
        assertFalse(editor.isFinishing());
        assertEquals(0, families.getCount());
    }
}
