package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityCancelSignupCommand;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.CancelSignupRestResponse;
import com.taltevo.rest.forum.PostDTO;

/**
 * Withdraws the user's sign-up from an activity. The post that embeds the activity gets the
 * updated activity as its embedded JSON, in the post cache too, so the lists show the new state.
 */
public class CancelSignUpRequest extends RestRequestBase {
    private final ActivityDTO activityDTO;
    private final PostDTO postDTO;

    public CancelSignUpRequest(Context context, ActivityCancelSignupCommand cmd, ActivityDTO activityDTO, PostDTO postDTO) {
        super(context, cmd);
        this.activityDTO = activityDTO;
        this.postDTO = postDTO;
        setApi("/activity/cancelSignup");
        setResponseClazz(CancelSignupRestResponse.class);
    }

    public ActivityDTO getActivityDTO() {
        return activityDTO;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        ActivityDTO updated = ((CancelSignupRestResponse) getRestResponse()).getResponse();
        if (updated == null || postDTO == null) {
            return;
        }
        postDTO.setEmbeddedJson(GsonHelper.toJson(updated));
        PostCache.updateItem(context, postDTO);
    }
}
