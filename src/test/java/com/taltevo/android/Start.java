package com.taltevo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.main.fragment.LaunchPadFragment;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.stubserver.StubServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test (surefire's default includes don't match its name): the README's
 * {@code mvn -q test -Dtest=Start}. It does the host's part only: starts the stub server, puts the
 * home tab's launch pad into it (a layout and an item for each screen an action opens), points
 * the app at it through the developer setting, grants the permissions the manifest asks for as a
 * user would, launches the LAUNCHER activity of the manifest, prints the texts the screen shows
 * and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        try {
            StaticUtils.setServerBase(server.baseUrl());
            TaltevoApp.initializeVolley();
            launchPad(server);

            Application app = RuntimeEnvironment.getApplication();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // A first launch hands on to the guide (assets/guidance) and closes: show the screen it opened.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (activity.isFinishing() && next != null) {
                launcher = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(launcher, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }

            View root = activity.getWindow().getDecorView();
            System.out.println("== " + launcher.getName() + " ==");
            printTexts(root);

            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Puts the home tab's launch pad into the server through its administration calls: the home
     * layout (an icon grid) and, in every scene, an item for each screen an action opens.
     */
    private static void launchPad(StubServer server) throws Exception {
        call(server, "/admin/launchpad/createLaunchPadLayout", "{\"name\":\"" + LaunchPadFragment.LAYOUT_NAME
                + "\",\"versionCode\":1,\"layoutJson\":" + new JsonPrimitive(AppTestBase.HOME_LAYOUT) + "}");
        String page = "{\"url\":\"" + server.baseUrl() + "/agreement.html\"}";
        Object[][] items = {
                {"Forum", ActionType.FORUM, null},
                {"New topic", ActionType.POST_NEW, null},
                {"New poll", ActionType.POST_NEW, "{\"embedAppId\":14}"},
                {"New event", ActionType.POST_NEW, "{\"embedAppId\":3}"},
                {"Parking", ActionType.PARKING, null},
                {"Recharge", ActionType.PARKING_RECHARGE, null},
                {"Enterprises", ActionType.PARK_ENTERPRISES, null},
                {"Settle in", ActionType.ENTERPRISE_SETTLED, "{\"rentType\":\"rent\",\"rentAmountFlag\":1,\"isLeaseIssuerFlag\":0,\"areaSearchFlag\":1}"},
                {"Agreement", ActionType.BROWSER, page},
                {"In browser", ActionType.EXTERNAL_BROWSER, page},
                {"Bills", ActionType.PROPERTY_BILL, null},
                {"Events", ActionType.COMMUNICATION_HALL, "{\"tag\":\"\",\"categoryId\":0}"},
                {"My topics", ActionType.MY_TOPICS, null},
                {"Favourites", ActionType.MY_FAVORITES, null},
                {"Notices", ActionType.POSTS_IN_CATEGORY, "{\"contentCategory\":0,\"actionCategory\":0}"},
                {"Groups", ActionType.PRIVATE_GROUPS, "{\"type\":1}"},
                {"Colleagues", ActionType.ENTERPRISE_MEMBERS, null},
        };
        for (Object[] item : items) {
            JsonObject command = new JsonObject();
            command.addProperty("itemLocation", LaunchPadFragment.ITEM_LOCATION);
            command.addProperty("itemGroup", "Services");
            command.addProperty("itemLabel", (String) item[0]);
            command.addProperty("actionType", ((ActionType) item[1]).getCode());
            command.addProperty("actionData", (String) item[2]);
            call(server, "/admin/launchpad/createLaunchPadItem", command.toString());
        }
    }

    /** A call to the server as its administrator would make it; fails unless it answers 200. */
    private static void call(StubServer server, String api, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + api).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject reply = JsonParser.parseReader(in).getAsJsonObject();
            if (reply.get("errorCode").getAsInt() != 200) {
                throw new IllegalStateException(api + ": " + reply);
            }
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
