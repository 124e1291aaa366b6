/*
 * Renders a poll embedded in a forum post, either as a voting form with check buttons or as a
 * results list with per-item progress bars. bindView parses the post's embedded JSON into the poll
 * and its items. updateUi then uses supportPoll to choose the mode, and layoutItem fills one row
 * per item, reusing rows it already inflated. Item clicks edit checkedItemIds, which also decides
 * whether submit is enabled. Submitting sends a vote request; when it completes, a results request
 * follows, and its response replaces the poll and items and redraws.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.poll.PollConstants;
import com.taltevo.android.rest.poll.ShowPollResultRequest;
import com.taltevo.android.rest.poll.VoteRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.ProportionTextView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.framwork.toolbox.AutoFitNetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.poll.PollDTO;
import com.taltevo.rest.poll.PollItemDTO;
import com.taltevo.rest.poll.PollShowResultCommand;
import com.taltevo.rest.poll.PollShowResultResponse;
import com.taltevo.rest.poll.PollVoteCommand;
import com.taltevo.rest.poll.ShowResultRestResponse;

import java.util.ArrayList;
import java.util.List;

public class PollInDetail extends PostView implements RestCallback, PollConstants {
    /**
     * Poll being shown; null until bindView parses one, then replaced by each results response.
     */
    PollDTO pollDTO;
    /**
     * Stays -1 until bound; it is the poll id sent in both the vote and results commands.
     */
    private long pollId = -1;
    private long postId = -1;
    /**
     * Items in display order; bindView appends to this list, while a results response clears it
     * before refilling.
     */
    private ArrayList<PollItemDTO> pollItemDTOs = new ArrayList<PollItemDTO>();
    /**
     * Selected item ids, sent directly as the vote command's item list. Ids are long values, so
     * remove removes by value rather than by index.
     */
    ArrayList<Long> checkedItemIds = new ArrayList<Long>();

    /**
     * Stored on each request so onRestComplete can tell which call finished.
     */
    private static final int REST_POLL_RESULT = 1;
    private static final int REST_VOTE = 2;

    /**
     * Resource size read once per instance and applied as both the width and height limit of every
     * cover image.
     */
    private int maxSize = TaltevoApp.getContext().getResources().getDimensionPixelSize(R.dimen.img_auto_fit_max_size);
    /**
     * Progress bar colors of the result items
     */
    private static final int PROGRESS_COLOR[] = {
            0xFF1D70A6,
            0xFFF3585C,
            0xFFF5867B,
            0xFF9E5D9F,
            0xFFFAE274,
            0xFFF58F3B,
            0xFF98CB6F,
            0xFF99D9F5,
            0xFF6AC7BD,
            0xFF01A99E,
    };

    private TextView titleView;
    private ViewGroup itemLayout;
    TextView submit;
    private View divider;

    public PollInDetail(Activity context, PostHandler handler, byte type) {
        super(context, handler, type);
    }

    @Override
    public View newView() {
        // The submit listener is attached here, so it already exists before bindView decides
        // whether submit is shown.
        View view = View.inflate(context, R.layout.embed_poll_result, null);
        itemLayout = (ViewGroup) view.findViewById(R.id.stub_object_data_vote_details_vote_item_layout);
        titleView = (TextView) view.findViewById(R.id.stub_object_data_vote_details_title);
        submit = (TextView) view.findViewById(R.id.stub_object_data_vote_details_submit);
        submit.setOnClickListener(mMildClickListener);
        divider = view.findViewById(R.id.stub_object_data_vote_details_divider);
        return view;
    }

    @Override
    public void bindView() {
        // Parsing null or finding no poll returns early and leaves the view as inflated, with no
        // title or rows.
        PollShowResultResponse pollShowResultResponse = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PollShowResultResponse.class);
        if (pollShowResultResponse == null) {
            return;
        }
        PollDTO pollDTO = pollShowResultResponse.getPoll();
        if (pollDTO == null) {
            return;
        }
        List<PollItemDTO> itemDTOs = pollShowResultResponse.getItems();
        // A null item list adds nothing but still lets the poll header be shown.
        if (itemDTOs != null) {
            this.pollItemDTOs.addAll(itemDTOs);
        }
        this.pollDTO = pollDTO;
        pollId = pollDTO.getPollId();
        postId = post.getPostDTO().getId();

        updateUi();
    }

    private void updateUi() {
        if (supportPoll()) {
            submit.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // A null or zero multi-choice flag shows the single-choice label; a nonzero anonymous
            // flag appends the anonymous label, otherwise an empty string.
            titleView.setText(context.getString(R.string.forum_poll_choose,
                    pollDTO.getMultiChoiceFlag() == null ? context.getString(R.string.single_choice) : pollDTO.getMultiChoiceFlag() != 0 ? context.getString(R.string.multiple_choice) : context.getString(R.string.single_choice),
                    pollDTO.getAnonymousFlag() == null ? "" : pollDTO.getAnonymousFlag() != 0 ? context.getString(R.string.forum_poll_vote_anonymous) : ""
            ));

            // Submit stays disabled until at least one item is checked.
            submit.setEnabled(checkedItemIds.size() > 0);
        } else {
            submit.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            // POLL_PROCESS_ENDED adds the ended label to the results title, and supportPoll treats the same
            // status as not votable.
            titleView.setText(context.getString(R.string.forum_poll_vote_detail,
                    pollDTO.getPollCount(),
                    pollDTO.getProcessStatus() != null && pollDTO.getProcessStatus() == POLL_PROCESS_ENDED ? context.getString(R.string.forum_poll_vote_ended) : ""
            ));
        }

        layoutItem();
    }

    /**
     * Voting is offered only when the process status is known and not POLL_PROCESS_ENDED and the voter status is
     * POLL_VOTER_NOT_VOTED. Any null value shows the results view instead.
     */
    private boolean supportPoll() {
        if (pollDTO == null)
            return false;

        if (pollDTO.getProcessStatus() == null)
            return false;

        if (pollDTO.getProcessStatus() == POLL_PROCESS_ENDED)
            return false;

        if (pollDTO.getPollVoterStatus() == null)
            return false;

        if (pollDTO.getPollVoterStatus() == POLL_VOTER_NOT_VOTED)
            return true;

        return false;
    }

    /**
     * Grows the row list to match the items but never removes rows; extra rows are hidden at the
     * end instead.
     */
    final void layoutItem() {
        int itemSize = pollItemDTOs.size();
        int childCount = itemLayout.getChildCount();
        View view;
        if (itemSize >= childCount) {
            // i starts at childCount so new rows continue the colour sequence: with 3 rows and 5
            // items, rows 3 and 4 are inflated.
            for (int i = childCount, size = itemSize - childCount; size > 0; size--, i++) {
                view = View.inflate(context, R.layout.embed_poll_result_item, null);
                ViewHolder holder = new ViewHolder(view);
                // Colours cycle by row position, so with ten colours, row 12 gets colour 2.
                holder.number.setProgressColor(PROGRESS_COLOR[i%PROGRESS_COLOR.length]);
                view.setTag(holder);
                itemLayout.addView(view);
            }
        } else {
            // NOP
        }

        int index = 0;
        // Percentages use the sum of the item vote counts as denominator; the poll's own count
        // only decides whether any percentage is computed.
        int pollCountSum = getTotalPollingCount(pollItemDTOs);
        for (PollItemDTO pollItemDTO : pollItemDTOs) {
            view = itemLayout.getChildAt(index);
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.index.setText(String.valueOf(index + 1) + ". ");
            holder.text.setText(pollItemDTO.getSubject());

            if (supportPoll()) {
                holder.check.setVisibility(View.VISIBLE);
                holder.number.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);

                // The check button carries its item so the click handler knows which id to toggle.
                holder.check.setTag(pollItemDTO);
                if (checkedItemIds.contains(pollItemDTO.getItemId())) {
                    holder.check.setImageResource(R.drawable.checkbox_multi_checked);
                } else {
                    holder.check.setImageResource(R.drawable.checkbox_multi_unchecked);
                }
            } else {
                holder.check.setVisibility(View.GONE);
                holder.number.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
                int percentage = 0;
                if (pollDTO.getPollCount() <= 0) {
                    // NOP
                } else {
                    if (pollCountSum <= 0) {
                        // NOP
                    } else {
                        // Integer division truncates: 2 of 3 votes gives 66, so the shown
                        // percentages can add up to less than 100.
                        percentage = pollItemDTO.getVoteCount() * 100 / pollCountSum;
                    }
                }

                // The progress bar takes a fraction, so 66 becomes 0.66.
                holder.number.setProgress(percentage * 0.01f);

                holder.number.setText(context.getString(R.string.forum_poll_vote_count,
                        pollItemDTO.getVoteCount(),
                        percentage
                ));
            }

            if (Utils.isNullString(pollItemDTO.getCoverUrl())) {
                holder.image.setVisibility(View.GONE);
            } else {
                // The URL is kept on the image view so a click can open it in the image viewer.
                holder.image.setTag(pollItemDTO.getCoverUrl());
                RequestManager.applyPortrait(holder.image, pollItemDTO.getCoverUrl());
                holder.image.setVisibility(View.VISIBLE);
            }

            view.setVisibility(View.VISIBLE);

            index++;
        }

        // Hides leftover rows: with 5 rows and 3 items, rows 3 and 4 are set to GONE.
        for (int i = itemSize; i < childCount; i++) {
            view = itemLayout.getChildAt(i);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list gives 0, which keeps every percentage at 0.
     */
    private int getTotalPollingCount(ArrayList<PollItemDTO> pollItemDTOs) {
        int sum = 0;
        for(PollItemDTO pollItemDTO : pollItemDTOs){
            sum = sum + pollItemDTO.getVoteCount();

        }
        return sum;
    }

    /**
     * Row views are looked up once and stored in the row's tag. As an inner class it reaches
     * maxSize and the shared click listener.
     */
    private class ViewHolder {
        TextView index;
        TextView text;
        ProportionTextView number;
        View divider;
        AutoFitNetworkImageView image;
        ImageButton check;

        public ViewHolder(View view) {
            this.index = (TextView) view.findViewById(R.id.topic_editer_vote_item_index);
            this.text = (TextView) view.findViewById(R.id.topic_editer_vote_item_text);
            this.number = (ProportionTextView) view.findViewById(R.id.topic_editer_vote_item_number);
            this.divider = view.findViewById(R.id.stub_object_data_vote_details_item_divider);
            this.image = (AutoFitNetworkImageView) view.findViewById(R.id.topic_editer_vote_item_image);
            this.image.setImageMaxSize(maxSize, maxSize);
            this.image.setOnClickListener(mMildClickListener);
            this.check = (ImageButton) view.findViewById(R.id.topic_editer_vote_item_check);
            this.check.setOnClickListener(mMildClickListener);
        }
    }

    /**
     * One listener serves check buttons, cover images and submit, and tells them apart by view id.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.topic_editer_vote_item_check) {
                PollItemDTO pollItemDTO = (PollItemDTO) v.getTag();
                // Multi-choice toggles only this id and swaps this button's icon directly, so no
                // relayout is needed.
                if (pollDTO.getMultiChoiceFlag() != null && pollDTO.getMultiChoiceFlag() != 0) {
                    if (checkedItemIds.contains(pollItemDTO.getItemId())) {
                        checkedItemIds.remove(pollItemDTO.getItemId());
                        ((ImageButton) v).setImageResource(R.drawable.checkbox_multi_unchecked);
                    } else {
                        checkedItemIds.add(pollItemDTO.getItemId());
                        ((ImageButton) v).setImageResource(R.drawable.checkbox_multi_checked);
                    }
                } else {
                    // Single choice: clicking the checked item clears the selection, and any other
                    // item replaces it. layoutItem then redraws every row so the old check icon is
                    // cleared.
                    if (checkedItemIds.contains(pollItemDTO.getItemId())) {
                        checkedItemIds.remove(pollItemDTO.getItemId());
                    } else {
                        checkedItemIds.clear();
                        checkedItemIds.add(pollItemDTO.getItemId());
                    }
                    layoutItem();
                }

                // Runs after either branch so submit always matches whether anything is selected.
                submit.setEnabled(checkedItemIds.size() > 0);
            } else if (v.getId() == R.id.topic_editer_vote_item_image) {
                String coverUrl = (String) v.getTag();
                ImageViewerActivity.activeActivity(context, coverUrl);
            } else if (v.getId() == R.id.stub_object_data_vote_details_submit) {
                vote();
            }
        }
    };

    /**
     * The vote outcome arrives in onRestComplete under REST_VOTE; checkedItemIds is not cleared
     * here.
     */
    final void vote() {
        PollVoteCommand cmd = new PollVoteCommand();
        cmd.setPollId(pollId);
        cmd.setItemIds(checkedItemIds);
        VoteRequest request = new VoteRequest(context, cmd, post.getPostDTO());
        request.setId(REST_VOTE);
        request.setRestCallback(this);
        handler.call(request.call());
    }

    /**
     * Called only after a vote completes, to reload counts and the voter status from the server.
     */
    private void getPollResult() {
        PollShowResultCommand cmd = new PollShowResultCommand();
        cmd.setPollId(pollId);
        ShowPollResultRequest request = new ShowPollResultRequest(context, cmd);
        request.setId(REST_POLL_RESULT);
        request.setRestCallback(this);
        handler.call(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_POLL_RESULT:
                // The response is cast to ShowResultRestResponse; its items replace the current
                // list rather than being added.
                List<PollItemDTO> itemDTOs = ((ShowResultRestResponse) response).getResponse().getItems();
                this.pollItemDTOs.clear();
                if (itemDTOs == null) {
                    // NOP
                } else {
                    this.pollItemDTOs.addAll(itemDTOs);
                }
                // The new poll replaces the old one, so updateUi checks supportPoll again against
                // the refreshed statuses.
                this.pollDTO = ((ShowResultRestResponse) response).getResponse().getPoll();
                pollId = pollDTO.getPollId();

                updateUi();
                break;
            case REST_VOTE:
                // The vote response body is ignored; the view updates only through the follow-up
                // results request.
                getPollResult();
                break;
            default:
                break;
        }
        // Returns false in every case, including unknown ids.
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Errors change nothing: the view and the current selection stay as they were.
        return false;
    }

    /**
     * Request state changes are not used.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}
