package com.taltevo.android.forum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.fragment.ForumFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the topic list of one forum (ForumFragment). The case tells which kind of forum it is and
 * so which title the screen shows.
 */
public class ForumActivity extends BaseFragmentActivity {
    public static final String KEY_FORUM_ID = "key_forum_id";
    public static final String KEY_COMMUNITY_ID = "key_community_id";
    public static final String KEY_FORUM_CASE = "key_forum_case";

    /**
     * SYSTEM: the community's default forum. PUBLIC_GROUP: a group's forum. FEEDBACK: the forum
     * that takes the users' feedback.
     */
    public enum DefinedForumCase {
        SYSTEM, PUBLIC_GROUP, FEEDBACK
    }

    public static void actionActivity(Activity activity, long forumId, long communityId, DefinedForumCase forumCase) {
        Intent intent = new Intent(activity, ForumActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_COMMUNITY_ID, communityId);
        intent.putExtra(KEY_FORUM_CASE, forumCase);
        activity.startActivity(intent);
    }

    public static void actionActivity(Activity activity, long forumId, DefinedForumCase forumCase) {
        Intent intent = new Intent(activity, ForumActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_FORUM_CASE, forumCase);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        DefinedForumCase forumCase = (DefinedForumCase) getIntent().getSerializableExtra(KEY_FORUM_CASE);
        setTitle(getString(forumCase == DefinedForumCase.FEEDBACK ? R.string.title_feedback : R.string.title_forum));

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            long forumId = getIntent().getLongExtra(KEY_FORUM_ID, 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ForumFragment.newInstance(forumId))
                    .commit();
        }
    }

    /**
     * The hosted ForumFragment takes the same event and reloads its first page itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
    }
}
