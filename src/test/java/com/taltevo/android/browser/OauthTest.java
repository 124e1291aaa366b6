package com.taltevo.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.browser.ui.WebViewFragment;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A web app opened in the in-app browser signs its user in through the app's server (OauthRedirect):
 * a trusted app gets its code at once, any other only once the user agrees.
 */
public class OauthTest extends AppTestBase {

    @Test
    public void aTrustedAppGetsItsCodeWithoutAsking() throws Exception {
        WebView web = browse("13800138301", server.oauth.addWebApp("Car wash", true));
        Dialog before = ShadowDialog.getLatestDialog();
        String link = tapAuthorize(web);

        waitFor(() -> !link.equals(shadowOf(web).getLastLoadedUrl()) && shadowOf(web).getLastLoadedUrl().contains("code="));
        assertSignedIn(web, link);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anotherAppAsksTheUserFirstAndARefusalLoadsNothing() throws Exception {
        String page = server.oauth.addWebApp("Book club", false);
        WebView web = browse("13800138302", page);

        Dialog before = ShadowDialog.getLatestDialog();
        tapAuthorize(web);
        consent(before).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("用户未授权", ShadowToast.getTextOfLatestToast());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        before = ShadowDialog.getLatestDialog();
        String link = tapAuthorize(web);
        consent(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("code="));
        assertSignedIn(web, link);
    }

    /**
     * Opens url in the in-app browser from the resident's home screen, by its launch-pad item;
     * answers its web view once it loaded the url.
     */
    private WebView browse(String phone, String url) throws Exception {
        launchPadItem("Web app", ActionType.BROWSER, "{\"url\":\"" + url + "\"}");
        WebViewActivity activity = (WebViewActivity) openFromLaunchPad(home(phone), "Web app");
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        WebView web = page.getWebView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /**
     * Plays the engine: loads the page that the web view shows from the server, reports it started
     * and finished, then taps its authorize link. Answers the link.
     */
    private String tapAuthorize(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            html = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        Matcher href = Pattern.compile("id=\"authorize\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, href.find());
        String link = href.group(1).replace("&amp;", "&");
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        idle();
        return link;
    }

    /** The consent dialog (the first after before), once the server said the app is not trusted. */
    private static AlertDialog consent(Dialog before) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
        assertEquals(dialog.getContext().getString(R.string.oauth_title), title.getText().toString());
        return (AlertDialog) dialog;
    }

    /** The web view went on to the app's redirect uri with a code and the state the page asked with. */
    private static void assertSignedIn(WebView web, String link) {
        Uri asked = Uri.parse(link);
        Uri back = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(asked.getQueryParameter("redirect_uri"), back.buildUpon().clearQuery().build().toString());
        assertFalse(back.getQueryParameter("code").isEmpty());
        assertEquals(asked.getQueryParameter("state"), back.getQueryParameter("state"));
    }
}
