package com.taltevo.android.modual.address;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltevo.android.AppTestBase;
import com.taltevo.android.R;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.vendor.main.ComboType;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.fragment.MainFragment;

import java.time.Duration;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests of the home screen's ACCOUNT tab (families and companies) share: a resident at
 * the home screen, the tab itself, and the server as that resident sees it.
 */
public abstract class AccountTabBase extends AppTestBase {
    protected static final String PHONE = "13600136001";
    /** The resident's session, which the app uses too. */
    protected String token;

    /** A resident (see addResident) named Dana; answers the logon reply the app is given. */
    protected JsonObject resident() throws Exception {
        JsonObject logon = addResident(PHONE, "secret1", "Dana");
        token = logon.get("loginToken").getAsString();
        return logon;
    }

    /** The app logged on with that reply, at its home screen. */
    protected MainActivity home(JsonObject logon) throws Exception {
        return home(PHONE, logon);
    }

    /** Taps the ACCOUNT tab of the home screen; answers its family list. */
    protected static ListView accountTab(MainActivity main) throws Exception {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.left_main_tabs);
        tabs.getChildAt(ComboType.ACCOUNT.ordinal()).performClick();
        idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof AllAddressFragment) {
                return (ListView) page.getView().findViewById(R.id.list_family_addr);
            }
        }
        throw new AssertionError("no account tab");
    }

    /** Waits for the app to start an activity and answers its intent, taken. */
    protected Intent nextIntent() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The newest showing alert whose message or one of whose items holds the text, or null: the
     * home screen behind may put up its own prompts at any time, so the latest dialog is not
     * always the one a tap opened.
     */
    protected static AlertDialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof AlertDialog) || !shown.get(i).isShowing()) {
                continue;
            }
            AlertDialog dialog = (AlertDialog) shown.get(i);
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().toString().contains(text)) {
                return dialog;
            }
            ListView items = dialog.getListView();
            for (int j = 0; items != null && j < items.getAdapter().getCount(); j++) {
                if (String.valueOf(items.getAdapter().getItem(j)).contains(text)) {
                    return dialog;
                }
            }
        }
        return null;
    }

    /** The id of the first community the server lists. */
    protected long firstCommunity() throws Exception {
        return post("/address/listNearbyCommunities", "{}", token).getAsJsonArray("response")
                .get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** Claims an apartment of that community on the server with a session; answers the family id. */
    protected long claim(String session, long community, String building, String apartment) throws Exception {
        return post("/address/claimAddress", "{\"communityId\":" + community + ",\"buildingName\":\"" + building
                + "\",\"apartmentName\":\"" + apartment + "\"}", session).getAsJsonObject("response").get("id").getAsLong();
    }

    /** The server's errorCode for listing that family's members with a session (200: a member). */
    protected int members(long familyId, String session) throws Exception {
        return post("/family/listOwningFamilyMembers", "{\"id\":" + familyId + "}", session).get("errorCode").getAsInt();
    }

    /**
     * Types into a field that has the focus and taps the first suggestion the server gives for the
     * text: the search the form ran on its own filled-in text may answer after the field took the
     * focus, even after this one, and the list keeps that answer; typing the text again sends a
     * search that answers last.
     */
    protected static void pick(Activity activity, int field, String text, int list) throws Exception {
        activity.findViewById(field).requestFocus();
        ListView suggestions = (ListView) activity.findViewById(list);
        for (int typed = 1; ; typed++) {
            type(activity, field, text);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                waitFor(() -> suggestions.getAdapter().getCount() > 0 && label(suggestions.getAdapter()
                        .getView(0, null, suggestions)).getText().toString().contains(text));
                break;
            } catch (AssertionError stale) {
                if (typed == 2) {
                    throw stale;
                }
            }
        }
        suggestions.performItemClick(null, 0, suggestions.getItemIdAtPosition(0));
        idle();
    }

    /** A suggestion's name: a plain row's text, or an apartment cell's. */
    protected static TextView label(View row) {
        TextView text = (TextView) row.findViewById(android.R.id.text1);
        return text != null ? text : (TextView) row.findViewById(R.id.tv_text);
    }

    /**
     * In the community picker (LocateActivity) that the screen opened, searches the keyword and
     * picks the first community found; the picker's answer goes back to the screen.
     */
    protected void pickCommunity(Activity from, String keyword) throws Exception {
        Intent locateIntent = shadowOf(app).getNextStartedActivity();
        LocateActivity locate = (LocateActivity) start(locateIntent);
        type(locate, R.id.txt_search, keyword);
        ListView communities = (ListView) locate.findViewById(R.id.list_search_result);
        waitFor(() -> communities.getAdapter().getCount() > 1);
        communities.performItemClick(null, 0, communities.getItemIdAtPosition(0));
        shadowOf(from).receiveResult(locateIntent, shadowOf(locate).getResultCode(), shadowOf(locate).getResultIntent());
    }
}
