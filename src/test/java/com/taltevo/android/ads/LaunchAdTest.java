package com.taltevo.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.LogonCommandResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The launch ad: the server's ad is preloaded on one start of the app and shown over the home
 * screen on the next ones, as often as its display limit allows.
 */
public class LaunchAdTest extends AppTestBase {
    private String token;

    /**
     * A picture ad preloaded on the first start shows on the next two (limit: two a day), each
     * counted once; a tap opens its action, time up ends it; the fourth start shows none.
     */
    @Test
    public void posterShowsUpToItsLimit() throws Exception {
        logOn();
        long forum = post("/address/listNearbyCommunities", "{}", token).getAsJsonArray("response")
                .get(0).getAsJsonObject().get("id").getAsLong();
        putAd(1, "poster.png", "{\\\"forumId\\\":" + forum + "}");

        assertNull(start());
        preload();

        Activity ad = start();
        assertEquals(AdsActivity.class, ad.getClass());
        assertEquals(1, LocalPreferences.getInt(app, Ads.ADS_DISPLAY_TIMES_TODAY, 0));
        ImageView poster = ad.findViewById(R.id.ads_poster);
        assertTrue(shadowOf(((BitmapDrawable) poster.getDrawable()).getBitmap()).getCreatedFromPath().endsWith("/poster.png"));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ads_skip).getVisibility());
        poster.performClick();
        idle();
        assertTrue(ad.isFinishing());
        Activity editor = next();
        assertEquals(PostEditorActivity.class, editor.getClass());
        assertEquals(forum, editor.getIntent().getLongExtra("forumId", 0));

        Activity again = start();
        assertEquals(AdsActivity.class, again.getClass());
        assertEquals(2, LocalPreferences.getInt(app, Ads.ADS_DISPLAY_TIMES_TODAY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(again.isFinishing());

        assertNull(start());
        assertEquals(2, LocalPreferences.getInt(app, Ads.ADS_DISPLAY_TIMES_TODAY, 0));
    }

    /** A video ad plays its preloaded file. */
    @Test
    public void videoPlaysThePreloadedFile() throws Exception {
        logOn();
        putAd(2, "clip.mp4", "");
        assertNull(start());
        preload();

        Activity ad = start();
        assertEquals(AdsVideoActivity.class, ad.getClass());
        VideoView video = ad.findViewById(R.id.ads_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(shadowOf(video).getVideoPath().endsWith("/clip.mp4"));
    }

    // ---- the user's and the server's way there ----

    private void logOn() throws Exception {
        JsonObject logon = addResident("13600136001", "secret1", "Max");
        token = logon.get("loginToken").getAsString();
        LocalPreferences.logonSuccess(app, "13600136001", GsonHelper.fromJson(logon.toString(), LogonCommandResponse.class));
    }

    /**
     * A start of the app from its launcher to the home screen; answers the ad screen it opened,
     * or null.
     */
    private Activity start() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        launch();
        assertEquals(MainActivity.class, next().getClass());
        Intent opened = shadowOf(app).peekNextStartedActivity();
        return opened == null ? null : next();
    }

    /** The host runs the ad preload service the app asked for; waits until the ad is stored. */
    private void preload() throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.taltevo.android.shenzhenbay.service.adsPreload".equals(intent.getAction())) {
                String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
                waitFor(() -> !LocalPreferences.getString(app, Ads.REALM, "").isEmpty());
                return;
            }
        }
        fail("the app asked for no preload");
    }

    /**
     * The server side puts in an ad of the kind (1 picture, 2 video) whose archive holds one file
     * of that name: three seconds, skippable, a new-topic action, two a day.
     */
    private void putAd(int contentType, String file, String actionData) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(file));
            if (contentType == 1) {
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
            } else {
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}); // the start of an mp4 file
            }
            out.closeEntry();
        }
        JsonObject reply = post("/launchad/putLaunchad", "{\"contentType\":" + contentType + ",\"contentUrl\":\""
                + upload("ad.zip", zip.toByteArray()) + "\",\"durationTime\":3,\"skipFlag\":1,\"actionType\":1,"
                + "\"actionData\":\"" + actionData + "\",\"timesPerDay\":2,\"displayInterval\":0}", null);
        assertEquals(200, reply.get("errorCode").getAsInt());
    }

    /** Uploads a file as the app's uploads do; answers its url. */
    private String upload(String name, byte[] data) throws Exception {
        String boundary = "----launchad";
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/upload/file").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        http.setRequestProperty("X-Login-Token", token);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"upload_file\"; filename=\"" + name
                    + "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(data);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("response").get("url").getAsString();
        }
    }
}
