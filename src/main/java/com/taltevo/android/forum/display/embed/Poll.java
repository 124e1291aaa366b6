/*
 * Renders a poll embedded in a forum post. newView inflates the layout and caches the count and
 * hint text views, and bindView parses the post's embedded JSON to fill them. A click anywhere on
 * the view opens the post's detail screen. newView must run before bindView, because bindView
 * writes to the views that newView stores.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.modual.poll.PollConstants;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.TintUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.poll.PollDTO;
import com.taltevo.rest.poll.PollShowResultResponse;

/**
 * 投票
 */
public class Poll extends PostView implements PollConstants {
    /**
     * Vote count label, drawn with a white-tinted trailing arrow; assigned in newView.
     */
    private TextView number;
    private TextView hint;

    public Poll(Activity context, PostHandler handler, byte viewType) {
        super(context, handler, viewType);
    }

    @Override
    public View newView() {
        View view = View.inflate(context, R.layout.embed_poll, null);
        view.setOnClickListener(mMildClickListener);
        number = (TextView) view.findViewById(R.id.stub_object_data_vote_number);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_navigation_next);
        // Mutating before tinting keeps the tint from spreading to other users of the same
        // drawable resource.
        drawable.mutate();
        drawable = TintUtils.tintDrawable(drawable, Color.WHITE);
        number.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        hint = (TextView) view.findViewById(R.id.stub_object_data_vote_hint);
        return view;
    }

    @Override
    public void bindView() {
        PollDTO pollDTO;
        // The JSON is first read as a wrapped show-result response; if that yields no poll, the
        // same JSON is read again as a bare PollDTO.
        PollShowResultResponse response = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PollShowResultResponse.class);
        if (response == null) {
            pollDTO = null;
        } else {
            pollDTO = response.getPoll();
        }

        if (pollDTO == null) {
            pollDTO = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PollDTO.class);
        }

        // If neither parse produces a poll, both views are left unchanged.
        if (pollDTO == null) {
            return;
        }

        // A missing count is shown as 0.
        if (pollDTO.getPollCount() != null) {
            number.setText(context.getString(R.string.stub_object_data_vote_number, pollDTO.getPollCount().intValue()));
        } else {
            number.setText(context.getString(R.string.stub_object_data_vote_number, 0));
        }

        // A null status leaves the hint untouched; any status other than not-voted shows the
        // detail text.
        if (pollDTO.getPollVoterStatus() != null) {
            // POLL_VOTER_NOT_VOTED: the user has not voted yet
            hint.setText(pollDTO.getPollVoterStatus().intValue() == POLL_VOTER_NOT_VOTED ? context.getString(R.string.forum_wanna_poll) : context.getString(R.string.forum_poll_detail));
        }
    }

    /**
     * Opens the detail screen using the post's forum id and post id.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            PostDetailActivity.actionActivity(context, post.getPostDTO().getForumId(), post.getPostDTO().getId());
        }
    };
}
