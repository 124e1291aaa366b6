package com.taltevo.android.vendor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.message.session.SessionFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.vendor.main.fragment.SettingsFragment;
import com.taltevo.android.vendor.modual.search.SearchActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen a logged-on resident sees: its tabs and the toolbar menu each tab shows.
 */
public class MainScreenTest extends AppTestBase {
    private static final String PHONE = "13600136001";

    /** Each toolbar item opens its screen; settings is on the account tab's menu. */
    @Test
    public void toolbarMenuOpensItsScreens() throws Exception {
        MainActivity main = home(PHONE);

        Menu menu = main.getToolbar().getMenu();
        assertNull(menu.findItem(R.id.menu_settings));
        menu.performIdentifierAction(R.id.menu_action_search, 0);
        assertEquals(SearchActivity.class, next().getClass());
        menu.performIdentifierAction(R.id.menu_action_qrcode, 0);
        assertEquals(CaptureActivity.class, next().getClass());
        menu.performIdentifierAction(R.id.menu_alert, 0);
        assertEquals(SessionFragment.class.getName(), hosted(next()));

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.left_main_tabs);
        assertEquals(ComboType.values().length, tabs.getChildCount());
        tabs.getChildAt(ComboType.ACCOUNT.ordinal()).performClick();
        idle();
        assertEquals(ComboType.ACCOUNT.ordinal(), ((ViewPager) main.findViewById(R.id.left_main_view_pager)).getCurrentItem());
        menu = main.getToolbar().getMenu();
        assertNull(menu.findItem(R.id.menu_action_search));
        menu.performIdentifierAction(R.id.menu_settings, 0);
        assertEquals(SettingsFragment.class.getName(), hosted(next()));
    }

    /** Without the camera permission the scan item asks for it, and the scanner opens once it is granted. */
    @Test
    public void scanAsksForTheCameraFirst() throws Exception {
        MainActivity main = home(PHONE);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        main.getToolbar().getMenu().performIdentifierAction(R.id.menu_action_qrcode, 0);
        idle();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(CaptureActivity.class, next().getClass());
    }

    /** A code that holds plain text shows it over the scanner, which closes with the dialog. */
    @Test
    public void aPlainTextCodeIsShown() throws Exception {
        MainActivity main = home(PHONE);
        CaptureActivity scanner = scan(main, QRCodePreviewActivity.encode("Gate code 4711", 200));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Gate code 4711", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(scanner.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(scanner.isFinishing());
    }

    /** An unread message marks the messages item: one a neighbour sent, fetched when the user opens the messages. */
    @Test
    public void unreadMessageMarksTheMessagesItem() throws Exception {
        MainActivity main = home(PHONE);
        assertEquals(R.drawable.ic_option_session_index, iconOf(main, R.id.menu_alert));

        String sender = addResident("13600136002", "secret2", "Bo").get("loginToken").getAsString();
        post("/user/sendMessage", "{\"appId\":1,\"channels\":[{\"channelType\":\"user\",\"channelToken\":\""
                + LocalPreferences.getUid(app) + "\"}],\"body\":\"Hello\",\"bodyType\":\"TEXT\"}", sender);
        main.getToolbar().getMenu().performIdentifierAction(R.id.menu_alert, 0);
        next();
        waitFor(() -> TaltevoApp.getUserMessageApp().getUnreadCount() == 1);

        // The home screen reads the count 200 ms after the cache tells of the new row; its own refresh
        // 200 ms after it came up may fall in between and put the reading off by 200 ms again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.ic_option_session_index_with_new, iconOf(main, R.id.menu_alert));
    }

    /** An update from a version whose cache lacks a table the upgrade keeps opens to the home screen and its cache. */
    @Test
    public void anUpdateTakesInAnOlderCache() throws Exception {
        SQLiteDatabase old = CacheDBHelper.getInstance(app).getWritableDatabase();
        old.execSQL("DROP TABLE table_assist_info");
        old.setVersion(CacheDBHelper.DATABASE_VERSION - 1);
        CacheDBHelper.destroyInstance();

        home(PHONE);
        assertEquals(CacheDBHelper.DATABASE_VERSION, CacheDBHelper.getInstance(app).getReadableDatabase().getVersion());
    }

    private static String hosted(Activity activity) {
        return activity.getIntent().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME);
    }

    private static int iconOf(MainActivity main, int item) {
        return shadowOf(main.getToolbar().getMenu().findItem(item).getIcon()).getCreatedFromResId();
    }
}
