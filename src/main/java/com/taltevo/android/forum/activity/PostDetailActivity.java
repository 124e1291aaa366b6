package com.taltevo.android.forum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.PostCache;
import com.taltevo.rest.forum.PostDTO;

/**
 * Detail of one post, read from the post cache that the lists have filled: its subject, author and
 * full text.
 */
public class PostDetailActivity extends BaseFragmentActivity {
    public static final String KEY_FORUM_ID = "key_forum_id";
    public static final String KEY_POST_ID = "key_post_id";

    public static void actionActivity(Activity activity, Long forumId, Long postId) {
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra(KEY_FORUM_ID, forumId);
        intent.putExtra(KEY_POST_ID, postId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_post_detail);
        setTitle(getString(R.string.ui2_title_post_detail));

        PostDTO postDTO = PostCache.getById(this, (Long) getIntent().getSerializableExtra(KEY_POST_ID));
        // A post no longer cached (deleted meanwhile) leaves the empty text in place.
        if (postDTO == null) {
            return;
        }
        ((TextView) findViewById(R.id.ui2_tv_post_subject)).setText(postDTO.getSubject());
        ((TextView) findViewById(R.id.ui2_tv_post_author)).setText(postDTO.getCreatorNickName());
        ((TextView) findViewById(R.id.ui2_tv_post_content)).setText(postDTO.getContent());
    }
}
