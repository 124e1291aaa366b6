package com.taltevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.main.fragment.LaunchPadFragment;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.stubserver.StubServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What every screen test shares: the stub server, the app pointed at it as Start does, and a user's
 * way through the screens (launch from the manifest, type, click, wait for the server's answer).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The home layout: one icon grid of the item group "Services", four to a row. */
    protected static final String HOME_LAYOUT = "{\"layoutName\":\"" + LaunchPadFragment.LAYOUT_NAME
            + "\",\"displayName\":\"Home\",\"groups\":[{\"groupName\":\"Services\",\"widget\":\"Navigator\","
            + "\"style\":\"Default\",\"columnCount\":4,\"separatorFlag\":0}]}";

    protected StubServer server;
    protected Application app;
    private boolean launchPadLayout;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
        StaticUtils.setServerBase(server.baseUrl());
        TaltevoApp.initializeVolley();
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // The guide (assets/guidance) shows on an install's first launch only: start as a user who has seen it.
        LocalPreferences.saveBoolean(app, "pref_key_first_time_open", false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches the manifest's LAUNCHER activity, as the home screen does. */
    protected Activity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    /** Builds, starts and resumes the activity an intent names. */
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Follows the next activity the app started, from any screen. */
    protected Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            fail("no activity was started");
        }
        return start(intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list by a finger from its bottom to its top, as a user pages on. */
    protected static void drag(ListView list) {
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        int bottom = list.getHeight() - 1;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int y = bottom; y > 0; y -= 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 0, 0));
        idle();
    }

    /** Runs the main looper until the condition holds: Volley answers on its own threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** A tap a second after the screen's last one: MildClickListener drops a tap within 500 ms of the last. */
    protected static void clickLater(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        click(activity, id);
    }

    /**
     * A resident (addResident) whose session this device keeps, as after a log-on: the app
     * opens to its home screen. Answers the home screen once its tabs are up.
     */
    protected com.taltevo.android.vendor.main.MainActivity home(String phone) throws Exception {
        return home(phone, addResident(phone, "secret1", "Resident"));
    }

    /** The app logged on as the phone's account with that log-on reply, at its home screen. */
    protected com.taltevo.android.vendor.main.MainActivity home(String phone, JsonObject logon) throws Exception {
        LocalPreferences.logonSuccess(app, phone, com.taltevo.android.volley.vendor.tools.GsonHelper
                .fromJson(logon.toString(), com.taltevo.rest.user.LogonCommandResponse.class));
        launch();
        com.taltevo.android.vendor.main.MainActivity main = (com.taltevo.android.vendor.main.MainActivity) next();
        waitFor(() -> main.getMainFragment() != null && main.getMainFragment().isResumed());
        return main;
    }

    /** The home screen's messages menu; answers the session list screen it opens. */
    protected Activity sessions(com.taltevo.android.vendor.main.MainActivity main) throws Exception {
        // The menu drops a repeat of the same item within 300 ms of the wall clock.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        shadowOf(main).clickMenuItem(R.id.menu_alert);
        Activity sessions = next();
        waitFor(() -> sessions.findViewById(R.id.fragment_main_note_listview) != null);
        return sessions;
    }

    /**
     * Answers the app's picture chooser (ImageChooserActivity), which the screen has just opened,
     * with one picture: a new file whose name starts so. Answers the file.
     */
    protected java.io.File choosePicture(Activity screen, String name) throws Exception {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(com.taltevo.android.gallery.ImageChooserActivity.class.getName(), chooser.getComponent().getClassName());
        java.io.File picture = java.io.File.createTempFile(name, ".jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        java.util.ArrayList<com.taltevo.android.gallery.module.Image> files = new java.util.ArrayList<>();
        files.add(new com.taltevo.android.gallery.module.Image(picture.getAbsolutePath()));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("files", files));
        return picture;
    }

    /** Picks a scene in the account dashboard the home screen's toolbar opens. */
    protected static void chooseScene(com.taltevo.android.vendor.main.MainActivity main, String name) {
        main.getToolbar().findViewWithTag(com.taltevo.android.vendor.main.view.CurrentAccountInfoView.VIEW_TAG).performClick();
        android.widget.ListView scenes = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog
                .getLatestDialog()).getListView();
        for (int i = 0; i < scenes.getCount(); i++) {
            if (name.equals(scenes.getItemAtPosition(i))) {
                scenes.performItemClick(scenes.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no scene " + name);
    }

    /** Reads the picture of a code with the scanner of the home screen's toolbar, whose camera sees it; answers the scanner. */
    protected CaptureActivity scan(com.taltevo.android.vendor.main.MainActivity main, android.graphics.Bitmap code) throws Exception {
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        main.getToolbar().getMenu().performIdentifierAction(R.id.menu_action_qrcode, 0);
        CaptureActivity scanner = (CaptureActivity) next();
        scanner.surfaceCreated(((android.view.SurfaceView) scanner.findViewById(R.id.capture_preview)).getHolder());
        java.lang.reflect.Field opened = CaptureActivity.class.getDeclaredField("mCamera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(scanner);
        shadowOf(camera).invokePreviewCallback(frame(code, camera.getParameters().getPreviewSize()));
        waitFor(() -> scanner.isFinishing() || org.robolectric.shadows.ShadowDialog.getLatestDialog() != before);
        return scanner;
    }

    /** An NV21 camera frame of that size with the picture in its top left corner on white. */
    private static byte[] frame(android.graphics.Bitmap picture, Camera.Size size) {
        byte[] data = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 255);
        for (int y = 0; y < Math.min(picture.getHeight(), size.height); y++) {
            for (int x = 0; x < Math.min(picture.getWidth(), size.width); x++) {
                data[y * size.width + x] = (byte) ((picture.getPixel(x, y) & 0xff) > 127 ? 255 : 0);
            }
        }
        return data;
    }

    /** Opens the settings from the home screen: the account tab, then its settings item. */
    protected Activity settings(com.taltevo.android.vendor.main.MainActivity main) throws Exception {
        android.view.ViewGroup tabs = (android.view.ViewGroup) main.findViewById(R.id.left_main_tabs);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tabs.getChildAt(com.taltevo.android.vendor.main.ComboType.ACCOUNT.ordinal()).performClick();
        idle();
        main.getToolbar().getMenu().performIdentifierAction(R.id.menu_settings, 0);
        return next();
    }

    /**
     * Puts an item on the home tab's launch pad, in every scene, through the server's
     * administration calls: the home layout (one icon grid) goes in first, once a test. Answers
     * the item's id. Call it before the home screen comes up, or the launch pad shows it after
     * its next reload.
     */
    protected long launchPadItem(String label, ActionType type, String actionData) throws Exception {
        if (!launchPadLayout) {
            JsonObject reply = post("/admin/launchpad/createLaunchPadLayout", "{\"name\":\"" + LaunchPadFragment.LAYOUT_NAME
                    + "\",\"versionCode\":1,\"layoutJson\":" + new JsonPrimitive(HOME_LAYOUT) + "}", null);
            assertEquals(reply.toString(), 200, reply.get("errorCode").getAsInt());
            launchPadLayout = true;
        }
        JsonObject item = new JsonObject();
        item.addProperty("itemLocation", LaunchPadFragment.ITEM_LOCATION);
        item.addProperty("itemGroup", "Services");
        item.addProperty("itemLabel", label);
        item.addProperty("actionType", type.getCode());
        item.addProperty("actionData", actionData);
        JsonObject reply = post("/admin/launchpad/createLaunchPadItem", item.toString(), null);
        assertEquals(reply.toString(), 200, reply.get("errorCode").getAsInt());
        return reply.getAsJsonObject("response").get("id").getAsLong();
    }

    /**
     * Opens a screen as a user does from the home tab: taps the launch-pad item with that label
     * (once the grid shows it) and answers the screen it started.
     */
    protected Activity openFromLaunchPad(com.taltevo.android.vendor.main.MainActivity main, String label) throws Exception {
        View cell = launchPadCell(main, label);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        cell.findViewById(R.id.layout_container).performClick();
        idle();
        return next();
    }

    /** The home tab's launch pad. */
    protected static LaunchPadFragment pad(com.taltevo.android.vendor.main.MainActivity main) {
        return (LaunchPadFragment) main.getMainFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LaunchPadFragment).findFirst().get();
    }

    /** The home tab's grid cell of the item with that label, once the launch pad shows it. */
    protected static View launchPadCell(com.taltevo.android.vendor.main.MainActivity main, String label) throws Exception {
        View[] found = new View[1];
        waitFor(() -> {
            View pad = pad(main).getView();
            pad.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pad.layout(0, 0, 1080, 1920);
            found[0] = cellIn(pad, label);
            return found[0] != null;
        });
        return found[0];
    }

    private static View cellIn(View view, String label) {
        if (view.getId() == R.id.layout_container) {
            TextView text = (TextView) view.findViewById(R.id.tv_desc);
            return text != null && label.equals(text.getText().toString()) ? (View) view.getParent() : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View cell = cellIn(((ViewGroup) view).getChildAt(i), label);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Calls the stub server as another client would (JSON command, login token when given) and
     * answers its reply envelope: errorCode, errorDescription, response.
     */
    protected JsonObject post(String api, String json, String token) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + api).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null) {
            http.setRequestProperty("X-Login-Token", token);
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Makes the session's account a member of the organization of the e-mail's domain as its user
     * would: the application by e-mail, then the mailed link. Answers the organization's id.
     */
    protected long joinOrganization(String token, String email) throws Exception {
        long id = post("/org/listOrganizationsByEmail", "{\"email\":\"" + email + "\"}", token)
                .getAsJsonArray("response").get(0).getAsJsonObject().get("id").getAsLong();
        post("/org/applyForEnterpriseContactByEmail", "{\"email\":\"" + email + "\",\"organizationId\":" + id + "}", token);
        JsonObject reply = post("/org/verifyEnterpriseContact", "{\"verifyToken\":\"" + server.lastCode(email) + "\"}", null);
        assertEquals(reply.toString(), 200, reply.get("errorCode").getAsInt());
        return id;
    }

    /** The server's errorCode for a log-on with this phone and password (200: it logs on). */
    protected int logonCode(String phone, String password) throws Exception {
        return post("/user/logon", "{\"userIdentifier\":\"" + phone + "\",\"password\":\""
                + EncryptUtils.digestSHA256(password) + "\"}", null).get("errorCode").getAsInt();
    }

    /**
     * An account that already chose a community (the first the server lists) on an earlier
     * device, so its start-up sync runs straight to the home screen. Answers the logon reply
     * (uid, loginToken, ...) of that device's session.
     */
    protected JsonObject addResident(String phone, String password, String nickName) throws Exception {
        server.addAccount(phone, EncryptUtils.digestSHA256(password), nickName);
        JsonObject logon = post("/user/logon", "{\"userIdentifier\":\"" + phone + "\",\"password\":\""
                + EncryptUtils.digestSHA256(password) + "\"}", null).getAsJsonObject("response");
        String token = logon.get("loginToken").getAsString();
        long community = post("/address/listNearbyCommunities", "{}", token)
                .getAsJsonArray("response").get(0).getAsJsonObject().get("id").getAsLong();
        post("/ui/user/listScenesByCommunityId", "{\"communityId\":" + community + "}", token);
        return logon;
    }
}
