/*
 * Reaches the agreement by two paths, the sign-up link and Settings → About. Both end in
 * assertAgreementOpens, which first checks the queued intent: it must name WebViewActivity and
 * carry key_url equal to the server's base url plus /agreement.html. It then starts that activity
 * and checks that its web view loaded the same url.
 */
package com.taltevo.android.vendor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.browser.ui.WebViewFragment;
import com.taltevo.android.user.account.SignUpActivity;
import com.taltevo.android.vendor.main.adapter.MainFragmentPagerAdapter;
import com.taltevo.android.vendor.main.fragment.MainFragment;

import org.junit.Test;

/**
 * The user agreement: its url comes from the server (/user/getAppAgreement) and opens in the
 * app's web view, from the sign-up form's link and from Settings → About.
 */
public class AgreementTest extends AppTestBase {

    @Test
    public void theSignUpLinkOpensTheServersAgreement() throws Exception {
        Activity logon = launch();
        click(logon, R.id.tv_regist);
        Activity signUp = next();
        assertTrue(signUp instanceof SignUpActivity);

        TextView protocol = (TextView) signUp.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        // The protocol text must carry exactly one ClickableSpan; calling its onClick runs what a
        // tap on the link runs.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(protocol);

        assertAgreementOpens();
    }

    @Test
    public void aboutInSettingsOpensTheServersAgreement() throws Exception {
        // The account must exist on the server before the form signs in with it.
        addResident("13800138033", "about-pass1", "Reader");
        Activity logon = launch();
        type(logon, R.id.et_phone, "13800138033");
        type(logon, R.id.et_password, "about-pass1");
        click(logon, R.id.btn_sign_in);
        // The logon screen finishes once sign-in succeeds; next() then yields the main screen.
        waitFor(logon::isFinishing);
        final FragmentActivity main = (FragmentActivity) next();
        // The tabs belong to MainFragment, so the test waits until it is attached.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName()) != null);

        // The account tab's toolbar holds Settings.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.left_main_tabs);
        // The tab index comes from the pager adapter's section position for the account class, not
        // from an ordinal.
        tabs.getChildAt(MainFragmentPagerAdapter.getSectionPosition(ComboType.ACCOUNT.getClazz())).performClick();
        // Lets the tab switch and the toolbar menu rebuild finish before Settings is clicked.
        idle();
        click(main, R.id.menu_settings);
        Activity settings = next();
        click(settings, R.id.layout_about_us);
        Activity about = next();
        assertTrue(about instanceof AboutUsActivity);

        click(about, R.id.tv_protocol);
        assertAgreementOpens();
    }

    /** The app opens WebViewActivity on the url the server gave, and its web view loads it. */
    private void assertAgreementOpens() throws Exception {
        String url = server.baseUrl() + "/agreement.html";
        // The url is fetched from the server first, so the start can come late. Peeking leaves the
        // intent queued so next() can start it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("key_url"));

        WebViewActivity web = (WebViewActivity) next();
        // The web view fragment is hosted directly in the activity's content view.
        WebViewFragment page = (WebViewFragment) web.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(url, shadowOf(page.getWebView()).getLastLoadedUrl());
    }
}
