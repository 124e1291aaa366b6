package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivitySignupCommand;
import com.taltevo.rest.activity.SignupRestResponse;

/**
 * Signs the user up to an activity; the reply is the activity with the user's new state. The
 * posts that embed the activity get it as their embedded JSON in the post cache, so the lists
 * show the new state.
 */
public class SignUpRequest extends RestRequestBase {

    public SignUpRequest(Context context, ActivitySignupCommand cmd) {
        super(context, cmd);
        setApi("/activity/signup");
        setResponseClazz(SignupRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ActivityDTO updated = ((SignupRestResponse) getRestResponse()).getResponse();
        if (updated == null || updated.getActivityId() == null) {
            return;
        }
        PostCache.updateEmbeddedJson(context, Post.EMBED_APP_ID_ACTIVITY, updated.getActivityId(), GsonHelper.toJson(updated));
    }
}
