/*
 * Checks that the editor's apartment suggestions mark occupied apartments. A neighbour claims
 * apartment 102 of Building 1 on the server before the resident's app opens, and the resident then
 * walks the editor to that building.
 */
package com.taltevo.android.modual.address;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.vendor.main.MainActivity;

import org.junit.Test;

/**
 * The address editor's apartment suggestions mark the apartments someone lives in.
 */
public class ApartmentListTest extends AccountTabBase {

    @Test
    public void anOccupiedApartmentIsMarked() throws Exception {
        // The neighbour has their own phone and session, so the claim is not the resident's.
        JsonObject neighbour = addResident("13600136009", "secret9", "Neighbour");
        JsonObject logon = resident();
        claim(neighbour.get("loginToken").getAsString(), firstCommunity(), "Building 1", "102");
        MainActivity main = home(logon);
        accountTab(main);

        clickLater(main, R.id.txt_action_add_address);
        AddressEditorActivity editor = (AddressEditorActivity) next();
        clickLater(editor, R.id.layout_community);
        pickCommunity(editor, "Maple");
        pick(editor, R.id.et_building, "1", R.id.list_building);

        editor.findViewById(R.id.et_apt).requestFocus();
        type(editor, R.id.et_apt, "10");
        ListView apartments = (ListView) editor.findViewById(R.id.list_apartment);
        // Waiting for the first label to read 101 as well as for two rows keeps a stale answer
        // from an earlier search from being checked.
        waitFor(() -> apartments.getAdapter().getCount() == 2 && "101".equals(label(apartments.getAdapter()
                .getView(0, null, apartments)).getText().toString()));
        // The free 101 has level 0, and the neighbour's apartment has level 1.
        assertEquals(0, flag(apartments, 0));
        assertEquals(1, flag(apartments, 1));
    }

    private static int flag(ListView list, int position) {
        return ((ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.iv_flag)).getDrawable().getLevel();
    }
}
