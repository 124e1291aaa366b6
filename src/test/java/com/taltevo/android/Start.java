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
import com.taltevo.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test (surefire's default includes don't match its name): the README's
 * {@code mvn -q test -Dtest=Start}. It does the host's part only: starts the stub server, points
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
