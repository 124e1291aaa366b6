package com.taltevo.android.forum;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.rest.forum.PostDTO;

/**
 * Forum lookups shared by the post lists. The current scene's entity (the community or company the
 * user is in) names its default forum, where the community's posts go, and its feedback forum.
 */
public class ForumHelper {

    public static long getDefaultForumId() {
        return sceneLong("defaultForumId");
    }

    public static long getFeedbackForumId() {
        return sceneLong("feedbackForumId");
    }

    /**
     * Opens the detail screen of one post.
     */
    public static void gotoDetail(Activity activity, PostDTO postDTO) {
        if (activity == null || postDTO == null) {
            return;
        }
        PostDetailActivity.actionActivity(activity, postDTO.getForumId(), postDTO.getId());
    }

    /**
     * Reads one number field of the scene's entity JSON; 0 when there is no scene or no such
     * field.
     */
    private static long sceneLong(String field) {
        String json = SceneHelper.getEntityContent();
        if (json == null || json.trim().isEmpty()) {
            return 0;
        }
        JsonElement element = new JsonParser().parse(json);
        if (!element.isJsonObject()) {
            return 0;
        }
        JsonObject object = element.getAsJsonObject();
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
