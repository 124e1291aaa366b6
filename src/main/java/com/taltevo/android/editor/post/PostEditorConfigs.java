package com.taltevo.android.editor.post;

import android.app.Activity;

import com.taltevo.android.modual.activity.ActivityConstants;
import com.taltevo.android.modual.poll.PollConstants;

/**
 * Picks the editor of a new topic by the app it embeds: a poll, an activity, or none (a plain
 * topic, whatever its content category).
 */
public class PostEditorConfigs {

    public static PostEditor getEditor(Activity activity, long contentCategory, long embedAppId,
                                       long targetForumId, long defaultForumId) {
        if (embedAppId == PollConstants.EMBED_APP_ID_POLL) {
            return new PollEditor();
        }
        if (embedAppId == ActivityConstants.EMBED_APP_ID_ACTIVITY) {
            return new ActivityEditor();
        }
        return new PostEditor();
    }
}
