package com.taltevo.android.app.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevo.android.R;
import com.taltevo.android.forum.ForumTestBase;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.LogonCommandResponse;

import org.junit.Test;

/**
 * A link opened outside the app (a VIEW intent that Android resolves through the manifest) reaches
 * SchemeController through the launch path of a signed-in user, which opens the screen it names,
 * whether the app runs already or not.
 */
public class ExternalLinkTest extends ForumTestBase {

    /** Opened while the app is not running, the link shows the activity; back from it leads to the home screen. */
    @Test
    public void anActivityLinkFromOutsideOpensTheActivityForASignedInUser() throws Exception {
        JsonObject logon = resident();
        long activityId = neighboursActivity();
        LocalPreferences.logonSuccess(app, PHONE, GsonHelper.fromJson(logon.toString(), LogonCommandResponse.class));

        Uri link = Uri.parse("zl://activity/detail/" + activityId);
        Activity opened = start(view(link));
        MainActivity main = (MainActivity) next();
        assertEquals(LogonActivity.class, opened.getClass());
        assertEquals(link, main.getIntent().getData());
        Activity detail = next();
        assertEquals(ActivityDetailActivity.class, detail.getClass());
        TextView text = (TextView) detail.findViewById(R.id.tv_plain);
        waitFor(() -> text.getText().toString().startsWith("Summer fair"));

        // Back from the activity: the main screen shows its home with the tabs.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        waitFor(() -> main.getMainFragment() != null && main.getMainFragment().isResumed());
        assertEquals(View.VISIBLE, main.findViewById(R.id.left_main_tabs).getVisibility());

        // Links that no scheme answers stay with the apps that own them.
        assertNull(app.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("zl://parking/query")).addCategory(Intent.CATEGORY_BROWSABLE), 0));
    }

    /** A link that arrives while the app runs goes on to the running main screen, which opens the activity. */
    @Test
    public void anActivityLinkWhileTheAppRunsOpensTheActivity() throws Exception {
        JsonObject logon = resident();
        long activityId = neighboursActivity();
        MainActivity main = home(logon);
        shadowOf(app).clearNextStartedActivities();

        assertEquals(LogonActivity.class, start(view(Uri.parse("zl://activity/detail/" + activityId))).getClass());
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue((forward.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // The system's part: the main screen runs already, so it gets the intent as a new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, forward);
        idle();
        Activity detail = next();
        assertEquals(ActivityDetailActivity.class, detail.getClass());
        TextView text = (TextView) detail.findViewById(R.id.tv_plain);
        waitFor(() -> text.getText().toString().startsWith("Summer fair"));
    }

    /** A neighbour's event (embedded app 3); answers the activity's id. */
    private long neighboursActivity() throws Exception {
        topic(neighbour("13900139102", "Nora"), "Summer fair", ",\"embeddedAppId\":3,\"embeddedJson\":\"{\\\"subject\\\":\\\"Summer fair\\\"}\"");
        return JsonParser.parseString(topics(token).get(0).getAsJsonObject().get("embeddedJson").getAsString())
                .getAsJsonObject().get("activityId").getAsLong();
    }

    /** The VIEW intent of a tapped link, aimed at the activity the manifest resolves it to. */
    private Intent view(Uri link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
    }
}
