package com.taltevo.android.vendor.modual.communityenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.community.BuildingDTO;
import com.taltevo.rest.techpark.expansion.EnterpriseDetailDTO;

import org.junit.Test;

/**
 * The park's enterprise directory its route opens (zl://park-service/enterprises): the
 * community's enterprises a page at a time, filtered by building, each with its details.
 * The stub seats four enterprises in each of the community's three buildings, ten a page.
 */
public class CommunityEnterprisesTest extends AppTestBase {

    /** The directory, titled with its item's label, lists the community's enterprises; a row opens its details. */
    @Test
    public void aRowOpensTheEnterprisesDetails() throws Exception {
        Activity directory = openDirectory();
        ListView list = (ListView) directory.findViewById(R.id.list);
        assertEquals("Enterprises",
                ((AppCompatActivity) directory).getSupportActionBar().getTitle().toString());

        EnterpriseDetailDTO first = (EnterpriseDetailDTO) list.getItemAtPosition(0);
        assertEquals("Maple Court Company 1", first.getEnterpriseName());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Activity details = next();
        assertEquals(EnterpriseDetailsActivity.class, details.getClass());
        assertEquals("Maple Court Company 1", text(details, R.id.tv_name));
        assertEquals(first.getContactPhone(), text(details, R.id.tv_phone));
    }

    /** The building filter lists that building's enterprises; its "all" entry lists them all again. */
    @Test
    public void theBuildingFilterNarrowsTheList() throws Exception {
        Activity directory = openDirectory();
        ListView list = (ListView) directory.findViewById(R.id.list);

        chooseBuilding(directory, "Building 2");
        waitFor(() -> list.getAdapter().getCount() == 4 + 1);
        for (int i = 0; i < 4; i++) {
            assertTrue(((EnterpriseDetailDTO) list.getItemAtPosition(i)).getAddress().startsWith("Building 2,"));
        }

        chooseBuilding(directory, app.getString(R.string.all));
        waitFor(() -> list.getAdapter().getCount() == 10 + 1);
    }

    /** A drag to the end of the list loads the next page, after which the list has ended. */
    @Test
    public void draggingToTheEndLoadsTheNextPage() throws Exception {
        Activity directory = openDirectory();
        ListView list = (ListView) directory.findViewById(R.id.list);

        drag(list);
        waitFor(() -> list.getAdapter().getCount() == 12 + 1);
        assertEquals("Maple Court Company 12",
                ((EnterpriseDetailDTO) list.getItemAtPosition(11)).getEnterpriseName());

        // The last page had no next anchor: the footer tells the end, and a drag asks no more.
        drag(list);
        assertEquals(app.getString(R.string.loading_footer_the_end), footerText(list));
        assertEquals(12 + 1, list.getAdapter().getCount());
    }

    /** Opens the directory with the home screen's launch-pad item; waits for page one. */
    private Activity openDirectory() throws Exception {
        launchPadItem("Enterprises", ActionType.PARK_ENTERPRISES, null);
        Activity directory = openFromLaunchPad(home("13900139101"), "Enterprises");
        ListView list = (ListView) directory.findViewById(R.id.list);
        // Ten rows and the loading footer.
        waitFor(() -> list.getAdapter().getCount() == 10 + 1);
        return directory;
    }

    /** Picks a building in the chooser the filter menu opens and hands its answer back. */
    private void chooseBuilding(Activity directory, String name) throws Exception {
        // A while after the last tap: the screen drops a second menu tap within 300 ms of the
        // system clock (real time here, not Robolectric's).
        Thread.sleep(400);
        shadowOf(directory).clickMenuItem(R.id.action_filter);
        Intent intent = shadowOf(directory).peekNextStartedActivityForResult().intent;
        Activity chooser = next();
        ListView buildings = (ListView) chooser.findViewById(R.id.list_categories);
        waitFor(() -> buildings.getAdapter().getCount() > 1);
        for (int i = 0; i < buildings.getAdapter().getCount(); i++) {
            Object item = buildings.getItemAtPosition(i);
            if (item != null && name.equals(((BuildingDTO) item).getBuildingName())) {
                buildings.performItemClick(buildings.getChildAt(i), i, i);
                break;
            }
        }
        assertTrue(chooser.isFinishing());
        shadowOf(directory).receiveResult(intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
    }

    /** A finger drag up the list, from its bottom edge to its top. */
    private static String footerText(ListView list) {
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) footer.getChildAt(1)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
