package com.taltevo.android.app.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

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
 * SchemeController through the launch path of a signed-in user, which opens the screen it names.
 */
public class ExternalLinkTest extends ForumTestBase {

    @Test
    public void anActivityLinkFromOutsideOpensTheActivityForASignedInUser() throws Exception {
        JsonObject logon = resident();
        // A neighbour's event (embedded app 3).
        topic(neighbour("13900139102", "Nora"), "Summer fair", ",\"embeddedAppId\":3,\"embeddedJson\":\"{\\\"subject\\\":\\\"Summer fair\\\"}\"");
        long activityId = JsonParser.parseString(topics(token).get(0).getAsJsonObject().get("embeddedJson").getAsString())
                .getAsJsonObject().get("activityId").getAsLong();
        LocalPreferences.logonSuccess(app, PHONE, GsonHelper.fromJson(logon.toString(), LogonCommandResponse.class));

        Uri link = Uri.parse("zl://activity/detail/" + activityId);
        Activity opened = start(view(link));
        MainActivity main = (MainActivity) next();
        assertEquals(LogonActivity.class, opened.getClass());
        assertEquals(link, main.getIntent().getData());
        // The scheme took the link: the main screen does not go on to its home, but to the activity.
        assertNull(main.getMainFragment());
        Activity detail = next();
        assertEquals(ActivityDetailActivity.class, detail.getClass());
        TextView text = (TextView) detail.findViewById(R.id.tv_plain);
        waitFor(() -> text.getText().toString().startsWith("Summer fair"));

        // Links that no scheme answers stay with the apps that own them.
        assertNull(app.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("zl://parking/query")).addCategory(Intent.CATEGORY_BROWSABLE), 0));
    }

    /** The VIEW intent of a tapped link, aimed at the activity the manifest resolves it to. */
    private Intent view(Uri link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
    }
}
