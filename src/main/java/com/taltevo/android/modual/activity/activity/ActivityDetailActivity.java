package com.taltevo.android.modual.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.events.activity.CloseActivityEvent;
import com.taltevo.android.events.activity.HideActivityBtnEvent;
import com.taltevo.android.events.live.SyncLiveState2RemoteEvent;
import com.taltevo.android.modual.activity.event.UpdateActivityDetailFloatingActionButtonEvent;
import com.taltevo.android.modual.activity.event.UpdateCommentCountEvent;
import com.taltevo.android.rest.activity.GetActivityRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.GetActivityCommand;
import com.taltevo.rest.activity.GetActivityRestResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail of one activity (event): given as JSON, or by the route "zl://activity/d/<id>" (an
 * activity link), loaded by its id from the server.
 */
@Router(value = {"activity/d/{activityId}"}, longParams = {"activityId"})
public class ActivityDetailActivity extends BaseFragmentActivity implements RestCallback {
    private static final String KEY_ACTIVITY_JSON = "activity_json";
    private static final String KEY_ACTIVITY_ID = "activityId";

    /**
     * Opens the detail of the activity given as ActivityDTO JSON.
     */
    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra(KEY_ACTIVITY_JSON, json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getString(R.string.title_activity_detail));
        if (getIntent().hasExtra(KEY_ACTIVITY_JSON)) {
            showActivity(GsonHelper.fromJson(getIntent().getStringExtra(KEY_ACTIVITY_JSON), ActivityDTO.class));
        } else if (getIntent().hasExtra(KEY_ACTIVITY_ID)) {
            GetActivityCommand cmd = new GetActivityCommand();
            cmd.setActivityId(getIntent().getLongExtra(KEY_ACTIVITY_ID, 0));
            GetActivityRequest request = new GetActivityRequest(this, cmd);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        showActivity(((GetActivityRestResponse) response).getResponse());
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the activity's subject, time, place and text in place of the empty text; without an
     * activity the empty text stays.
     */
    private void showActivity(ActivityDTO activityDTO) {
        if (activityDTO == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {activityDTO.getSubject(), activityDTO.getStartTime(),
                activityDTO.getLocation(), activityDTO.getContent()}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() == 0 ? "" : "\n\n").append(part);
            }
        }
        if (text.length() > 0) {
            ((TextView) findViewById(R.id.tv_plain)).setText(text);
        }
    }

    /**
     * The live state was synced to the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveSuccessEvent(SyncLiveState2RemoteEvent event) {
        // This screen shows no live state.
    }

    /**
     * The activity page is asked to close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageCloseEvent(CloseActivityEvent event) {
        finish();
    }

    /**
     * The action button is asked to hide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideBtnEvent(HideActivityBtnEvent event) {
        // This screen shows no action button.
    }

    /**
     * The floating action button is asked to update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateActivityDetailFloatingActionButtonEvent(UpdateActivityDetailFloatingActionButtonEvent event) {
        // This screen shows no floating action button.
    }

    /**
     * The comment count changed. Runs on the posting thread.
     */
    @Subscribe
    public void onEvent(UpdateCommentCountEvent event) {
        // This screen shows no comment count.
    }
}
