package com.taltevo.android.vendor.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.vendor.main.ComboType;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.view.CurrentAccountInfoView;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The home tab is the launch pad: the layout the server holds, shown again from the cache and
 * reloaded for another scene, its icon grid's delete and reorder, and the family QR code, which
 * opens its screen through the scanner.
 */
public class LaunchPadTest extends AppTestBase {
    private static final String PHONE = "13600136101";

    /** The grid of the server's layout; the toolbar fades in over the banner; the next start shows it with the server down. */
    @Test
    public void theServersLayoutShowsAndComesBackFromTheCache() throws Exception {
        launchPadItem("Bills", ActionType.PROPERTY_BILL, null);
        launchPadItem("My topics", ActionType.MY_TOPICS, null);
        MainActivity main = home(PHONE);
        assertEquals(labels(grid(main, "Bills")), List.of("Bills", "My topics"));
        assertEquals(0, main.getToolbar().getBackground().getAlpha());
        View view = pad(main).getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 40);
        ScrollView scroll = (ScrollView) ((ViewGroup) view).getChildAt(0);
        scroll.scrollTo(0, 30);
        assertEquals(30, scroll.getScrollY());
        int banner = (int) app.getResources().getDimension(R.dimen.launchpad_banner_height);
        // The bar's colour scales the alpha it is given by its own (255/256).
        assertEquals((int) (255 * (30f / banner)) * 255 / 256, main.getToolbar().getBackground().getAlpha());

        main.finish();
        server.setFailing(true);
        launch();
        MainActivity again = (MainActivity) next();
        assertEquals(labels(grid(again, "Bills")), List.of("Bills", "My topics"));
    }

    /**
     * A long press puts the grid in delete mode; a deleted item leaves the server's and the
     * cache's list. A second long press drags an item to another place, but not onto the pinned
     * "more" cell; the server and the cache keep the new order.
     */
    /** A layout the server holds without a display name shows its items all the same. */
    @Test
    public void aLayoutWithoutADisplayNameShows() throws Exception {
        launchPadItem("Bills", ActionType.PROPERTY_BILL, null);
        post("/admin/launchpad/createLaunchPadLayout", "{\"name\":\"" + LaunchPadFragment.LAYOUT_NAME
                + "\",\"versionCode\":2,\"layoutJson\":" + new JsonPrimitive(HOME_LAYOUT.replace("\"Home\"", "null")) + "}", null);
        assertEquals(List.of("Bills"), labels(grid(home(PHONE), "Bills")));
    }

    @Test
    public void deleteAndReorderReachTheServerAndTheCache() throws Exception {
        launchPadItem("Bills", ActionType.PROPERTY_BILL, null);
        launchPadItem("My topics", ActionType.MY_TOPICS, null);
        launchPadItem("Favourites", ActionType.MY_FAVORITES, null);
        launchPadItem("More", ActionType.MORE_BUTTON, null);
        MainActivity main = home(PHONE);
        DragAndDropGridView grid = grid(main, "More");

        press(grid, 1, -1);
        View cell = launchPadCell(main, "My topics");
        assertEquals(View.VISIBLE, cell.findViewById(R.id.img_deletable).getVisibility());
        assertEquals(View.GONE, launchPadCell(main, "More").findViewById(R.id.img_deletable).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cell.findViewById(R.id.img_deletable).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> serverLabels().equals(List.of("Bills", "Favourites", "More")));
        waitFor(() -> cachedLabels().equals(List.of("Bills", "Favourites", "More")));
        assertEquals(List.of("Bills", "Favourites", "More"), labels(grid));

        press(grid, 0, 2);
        assertEquals(List.of("Bills", "Favourites", "More"), labels(grid));
        press(grid, 0, 1);
        assertEquals(List.of("Favourites", "Bills", "More"), labels(grid));
        waitFor(() -> serverLabels().equals(List.of("Favourites", "Bills", "More")));
        assertEquals(List.of("Favourites", "Bills", "More"), cachedLabels());
    }

    /** A switch to the family's scene reloads the launch pad, which then shows that scene's items too. */
    @Test
    public void aSceneChangeReloadsTheLaunchPad() throws Exception {
        launchPadItem("Bills", ActionType.PROPERTY_BILL, null);
        JsonObject logon = addResident(PHONE, "secret1", "Dana");
        long family = claim(logon.get("loginToken").getAsString());
        JsonObject reply = post("/admin/launchpad/createLaunchPadItem", "{\"sceneToken\":\"family-" + family
                + "\",\"itemLocation\":\"" + LaunchPadFragment.ITEM_LOCATION + "\",\"itemGroup\":\"Services\","
                + "\"itemLabel\":\"Family\",\"actionType\":" + ActionType.FAMILY_DETAILS.getCode() + "}", null);
        assertEquals(200, reply.get("errorCode").getAsInt());
        MainActivity main = home(PHONE, logon);
        assertEquals(List.of("Bills"), labels(grid(main, "Bills")));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.getToolbar().findViewWithTag(CurrentAccountInfoView.VIEW_TAG).performClick();
        idle();
        // The scenes: the community, then the family.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(List.of("Bills", "Family"), labels(grid(main, "Family")));
    }

    /** The family's QR code, read by the scanner from the home screen, opens the family's screen. */
    @Test
    public void theFamilyQrCodeOpensTheFamily() throws Exception {
        JsonObject logon = addResident(PHONE, "secret1", "Dana");
        long family = claim(logon.get("loginToken").getAsString());
        MainActivity main = home(PHONE, logon);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.left_main_tabs);
        tabs.getChildAt(ComboType.ACCOUNT.ordinal()).performClick();
        idle();
        ListView families = (ListView) main.findViewById(R.id.list_family_addr);
        waitFor(() -> families.getCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        families.getAdapter().getView(0, null, families).findViewById(R.id.option_qr).performClick();
        Activity preview = next();
        assertEquals(QRCodePreviewActivity.class, preview.getClass());
        Bitmap code = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tabs.getChildAt(ComboType.LAUNCHPAD.ordinal()).performClick();
        idle();
        scan(main, code);
        Activity screen = next();
        assertEquals(FamilyMemberFragment.class.getName(), screen.getIntent().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        assertEquals(family, screen.getIntent().getLongExtra(FamilyMemberFragment.KEY_FAMILY_ID, 0));
    }

    /** Makes the session's account a member at an apartment of the first community; answers the family. */
    private long claim(String token) throws Exception {
        long community = post("/address/listNearbyCommunities", "{}", token)
                .getAsJsonArray("response").get(0).getAsJsonObject().get("id").getAsLong();
        return post("/address/claimAddress", "{\"communityId\":" + community
                + ",\"buildingName\":\"Building 1\",\"apartmentName\":\"101\"}", token).getAsJsonObject("response").get("id").getAsLong();
    }

    /** The grid that shows the item with that label, once it shows it. */
    private static DragAndDropGridView grid(MainActivity main, String label) throws Exception {
        View parent = launchPadCell(main, label);
        while (!(parent instanceof DragAndDropGridView)) {
            parent = (View) parent.getParent();
        }
        return (DragAndDropGridView) parent;
    }

    private static List<String> labels(DragAndDropGridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((com.taltevo.android.modual.launchpad.modual.LaunchpadItem) grid.getAdapter().getItem(i)).launchPadItemDTO.getItemLabel());
        }
        return labels;
    }

    /** A long press on a cell; when to is a cell, the finger then moves there and lifts. */
    private static void press(DragAndDropGridView grid, int from, int to) {
        View pad = grid.getRootView();
        pad.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 1080, 1920);
        View start = grid.getChildAt(from);
        float x = start.getLeft() + start.getWidth() / 2f, y = start.getTop() + start.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (to >= 0) {
            View end = grid.getChildAt(to);
            float ex = end.getLeft() + end.getWidth() / 2f, ey = end.getTop() + end.getHeight() / 2f;
            // The grid takes the gesture over on the first move, and follows the finger from the next.
            for (int i = 0; i < 2; i++) {
                grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, ex, ey, 0));
            }
            x = ex;
            y = ey;
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The labels of the items the server gives this user in the current scene, in order. */
    private List<String> serverLabels() throws Exception {
        JsonArray items = post("/launchpad/getLaunchPadItemsByScene", "{\"itemGroup\":\"Services\",\"itemLocation\":\""
                + LaunchPadFragment.ITEM_LOCATION + "\",\"sceneToken\":\"" + SceneHelper.getToken() + "\"}",
                LocalPreferences.getToken(app)).getAsJsonObject("response").getAsJsonArray("launchPadItems");
        List<String> labels = new ArrayList<>();
        for (JsonElement item : items) {
            labels.add(item.getAsJsonObject().get("itemLabel").getAsString());
        }
        return labels;
    }

    /** The labels of the items the cache keeps for the current scene, in order; none while it keeps none. */
    private List<String> cachedLabels() {
        List<String> labels = new ArrayList<>();
        List<LaunchPadItemDTO> items = LaunchPadItemsCache.get(app, SceneHelper.getToken(), LaunchPadFragment.ITEM_LOCATION, null);
        for (LaunchPadItemDTO item : items == null ? new ArrayList<LaunchPadItemDTO>() : items) {
            labels.add(item.getItemLabel());
        }
        return labels;
    }
}
