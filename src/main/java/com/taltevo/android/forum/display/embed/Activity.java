/*
 * Renders a forum post's embedded activity as a card with one main action button and an optional
 * secondary check-in area. bindView parses the post's embedded JSON into activityDTO. updateUi
 * then fills in the text, counts and cover image, and optionsDispatch picks each button's state
 * through option() and extra(), which record it in the option and extra fields. The click listener
 * reads those fields to open the detail, sign-up or QR check-in screen, or to send a
 * cancel-sign-up request. newView must run before bindView so the views exist, and the cancel
 * request reports back through the RestCallback methods, which redraw the card and toggle the
 * handler's progress display.
 */
package com.taltevo.android.forum.display.embed;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.activity.ActivityConstants;
import com.taltevo.android.modual.activity.ActivityUtils;
import com.taltevo.android.modual.activity.activity.ActivityConfirmSignUpActivity;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.activity.ActivityQrCheckinActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.activity.CancelSignUpRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.framwork.toolbox.AutoFitNetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityCancelSignupCommand;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivityListResponse;
import com.taltevo.rest.activity.CancelSignupRestResponse;
import com.taltevo.rest.activity.SignupRestResponse;

public class Activity extends PostView implements ActivityConstants, RestCallback {
    private static final String TAG = Activity.class.getName();
    /**
     * Action codes for the main button; option() stores one in the option field and the click
     * listener switches on it.
     */
    private static final int OPTION_ENROLL = 1;
    private static final int OPTION_ENROLL_CANCEL = 2;
    private static final int OPTION_DETAIL = 3;
    private static final int OPTION_CHECK_IN = 4;
    private static final int OPTION_END = 5;
    private static final int OPTION_INVALID = 6;

    /**
     * Codes for the secondary area; extra() stores one in the extra field.
     */
    private static final int EXTRA_CHECK_IN = 1;
    private static final int EXTRA_TO_BE_CONFIRMED = 2;
    private static final int EXTRA_INVALID = 3;

    //view
    private TextView tvContent;
    private TextView tvOptionDisplay;
    private TextView tvExtraDisplay;
    private TextView tvEnrollCount;
    private TextView tvCheckinCount;
    private AutoFitNetworkImageView imgCover;
    private RelativeLayout layoutOptions;
    private RelativeLayout layoutCheckin;

    /**
     * Set from the post in bindView and replaced by REST results; both click branches return early
     * while it is null.
     */
    ActivityDTO activityDTO;

    /**
     * Start as the invalid codes, so a click before any dispatch does nothing.
     */
    int option = OPTION_INVALID;
    int extra = EXTRA_INVALID;

    /**
     * Pixel cap for the cover image, read once from resources in the constructor and applied to
     * both dimensions in newView.
     */
    private int maxSize;

    public Activity(android.app.Activity context, PostHandler handler, byte viewType) {
        super(context, handler, viewType);
        maxSize = TaltevoApp.getContext().getResources().getDimensionPixelSize(R.dimen.img_auto_fit_max_size);
    }

    @Override
    public View newView() {
        View view = View.inflate(context, R.layout.embed_activity, null);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvOptionDisplay = (TextView) view.findViewById(R.id.tv_option_display);
        tvExtraDisplay = (TextView) view.findViewById(R.id.tv_extra_display);
        tvEnrollCount = (TextView) view.findViewById(R.id.tv_enroll_count);
        tvCheckinCount = (TextView) view.findViewById(R.id.tv_checkin_count);
        layoutOptions = (RelativeLayout) view.findViewById(R.id.layout_options);
        layoutCheckin = (RelativeLayout) view.findViewById(R.id.layout_checkin);
        imgCover = (AutoFitNetworkImageView) view.findViewById(R.id.img_cover);
        imgCover.setImageMaxSize(maxSize, maxSize);
        // Both areas share one listener, which tells them apart by view id.
        layoutOptions.setOnClickListener(mMildClickListener);
        layoutCheckin.setOnClickListener(mMildClickListener);
        // Both stay hidden until optionsDispatch calls option() or extra().
        layoutOptions.setVisibility(View.GONE);
        layoutCheckin.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView() {
        // The embedded JSON may hold the activity itself or a wrapper carrying it. A parse that
        // yields no activity id is taken to be the wrapper form and parsed again.
        activityDTO = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), ActivityDTO.class);
        if(activityDTO == null || activityDTO.getActivityId() == null) {
            ActivityListResponse response = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), ActivityListResponse.class);
            // If the wrapper form does not parse either, the card is left as it is and nothing is
            // drawn.
            if(response == null) {
                return;
            }
            activityDTO = response.getActivity();
        }

        updateUi();
    }

    private void updateUi() {
        if(activityDTO == null) {
            return ;
        }

        // Empty content leaves the text view untouched. Otherwise the full text shows in the
        // detail screen, while elsewhere it is cut to the configured line count with a trailing
        // ellipsis.
        if(TextUtils.isEmpty(activityDTO.getContent())) {
        } else {
            tvContent.setText(activityDTO.getContent());
            if (inDetail) {
            } else {
                tvContent.setMaxLines(context.getResources().getInteger(R.integer.post_content_lines_limit));
                tvContent.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        // A null count keeps whatever text the view already held.
        if(activityDTO.getEnrollUserCount() == null) {
        } else {
            tvEnrollCount.setText(String.valueOf(activityDTO.getEnrollUserCount()));
        }
        if(activityDTO.getCheckinUserCount() == null) {
        } else {
            tvCheckinCount.setText(String.valueOf(activityDTO.getCheckinUserCount()));
        }
        // Without a poster URL the cover is hidden entirely rather than left as an empty frame.
        if(Utils.isNullString(activityDTO.getPosterUrl())) {
            imgCover.setVisibility(View.GONE);
        } else {
            RequestManager.applyPortrait(imgCover, activityDTO.getPosterUrl());
            imgCover.setVisibility(View.VISIBLE);
        }

        optionsDispatch();
    }

    private void optionsDispatch() {
        // The post's creator gets a selected Details button and no secondary area, whatever the
        // activity status.
        if(post.getPostDTO().getCreatorUid().longValue() == LocalPreferences.getUid(context)) {
            option(true, true, true, OPTION_DETAIL);
            extra(false);
        } else {
            // Without a user status the buttons are not touched, so they keep the state that
            // newView or an earlier bind left.
            if(activityDTO.getUserActivityStatus() == null) {
                return;
            }

            // user activity status, then process status of the activity (3 = ended)
            switch (activityDTO.getUserActivityStatus()) {
                // Status 1 offers enrolment while the process status is 0 to 2, and a disabled
                // Ended label at 3. Any other process status changes nothing.
                case 1:
                    switch (activityDTO.getProcessStatus()) {
                        case 0:
                            option(true, true, false, OPTION_ENROLL);
                            extra(false);
                            break;
                        case 1:
                            option(true, true, false, OPTION_ENROLL);
                            extra(false);
                            break;
                        case 2:
                            option(true, true, false, OPTION_ENROLL);
                            extra(false);
                            break;
                        case 3:
                            option(false, false, false, OPTION_END);
                            extra(false);
                            break;
                    }
                    break;
                // Status 2 offers a selected cancel button. The secondary area then shows a
                // to-be-confirmed notice if confirmation is needed, otherwise a check-in button if
                // check-in is needed, otherwise nothing.
                case 2:
                    switch (activityDTO.getProcessStatus()) {
                        case 0:
                        case 1:
                        case 2:
                            option(true, true, true, OPTION_ENROLL_CANCEL);
                            if(ActivityUtils.needConfirm(activityDTO)) {
                                extra(true, EXTRA_TO_BE_CONFIRMED);
                            } else if(ActivityUtils.needCheckin(activityDTO)) {
                                extra(true);
                            } else {
                                extra(false);
                            }
                            break;
                        case 3:
                            option(false, false, false, OPTION_END);
                            extra(false);
                            break;
                    }
                    break;
                // Status 3 only links to details. Status 4 puts check-in on the main button when
                // ActivityUtils says it is needed, and details otherwise.
                case 3:
                    option(true, true, true, OPTION_DETAIL);
                    extra(false);
                    break;
                case 4:
                    if(ActivityUtils.needCheckin(activityDTO)) {
                        option(true, true, true, OPTION_CHECK_IN);
                        extra(false);
                    } else {
                        option(true, true, true, OPTION_DETAIL);
                        extra(false);
                    }
                    break;
            }
        }
    }

    /**
     * Records the state in the option field so the click listener performs the matching action.
     * Passing enable as false, as for Ended, leaves the container disabled.
     */
    private void option(boolean visible, boolean enable, boolean selected, int state) {
        // newView hides the container; every state, an ended one too, shows its label in it.
        layoutOptions.setVisibility(View.VISIBLE);
        layoutOptions.setEnabled(enable);
        layoutOptions.setSelected(selected);
        tvOptionDisplay.setSelected(selected);
        option = state;
        switch (state) {
            case OPTION_ENROLL:
                tvOptionDisplay.setText(R.string.activity_enroll);
                break;
            case OPTION_ENROLL_CANCEL:
                tvOptionDisplay.setText(R.string.activity_enroll_cancel);
                break;
            case OPTION_DETAIL:
                tvOptionDisplay.setText(R.string.activity_details);
                break;
            case OPTION_CHECK_IN:
                tvOptionDisplay.setText(R.string.activity_check_in);
                break;
            case OPTION_END:
                tvOptionDisplay.setText(R.string.activity_ended);
                break;
            case OPTION_INVALID:
                tvOptionDisplay.setText(R.string.invalid);
                break;
        }
    }

    /**
     * Defaults the state to EXTRA_CHECK_IN, so even a hidden area records that code.
     */
    private void extra(boolean visible) {
        extra(visible, EXTRA_CHECK_IN);
    }

    private void extra(boolean visible, int state) {
        if(visible) {
            // Showing the secondary area also resets the post view's alpha to fully opaque.
            view.setAlpha(1);
            layoutCheckin.setVisibility(View.VISIBLE);
        } else {
            layoutCheckin.setVisibility(View.GONE);
        }
        extra = state;
        switch (state) {
            case EXTRA_CHECK_IN:
                tvExtraDisplay.setText(R.string.activity_check_in);
                break;
            case EXTRA_TO_BE_CONFIRMED:
                tvExtraDisplay.setText(R.string.activity_to_be_confirmed);
                break;
            case EXTRA_INVALID:
                tvExtraDisplay.setText(R.string.invalid);
                break;
        }
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Routes the click by view id to the action recorded by the last dispatch.
            switch (v.getId()) {
                case R.id.layout_options:
                    if(activityDTO == null) {
                        return;
                    }
                    switch (option) {
                        case OPTION_ENROLL:
                            enroll();
                            break;
                        case OPTION_ENROLL_CANCEL:
                            enrollCancel();
                            break;
                        case OPTION_DETAIL:
                            ActivityDetailActivity.actionActivity(context, GsonHelper.toJson(activityDTO));
                            break;
                        case OPTION_CHECK_IN:
                            checkin();
                            break;
                        // Ended and invalid states have no action.
                        case OPTION_END:

                            break;
                        case OPTION_INVALID:
                            break;
                    }
                    break;
                case R.id.layout_checkin:
                    if(activityDTO == null) {
                        return;
                    }
                    switch (extra) {
                        case EXTRA_CHECK_IN:
                            checkin();
                            break;
                        case EXTRA_TO_BE_CONFIRMED:
                            // A sign-up that still awaits confirmation only gets a short toast
                            // instead of a check-in.
                            ToastManager.showToastShort(context, context.getString(R.string.activity_need_confirm));
                            break;
                        case EXTRA_INVALID:
                            break;
                    }
                    break;
            }
        }
    };

    final void enroll() {
        // Sign-up goes through a confirmation screen that receives the activity as JSON; no
        // request is sent from here.
        ActivityConfirmSignUpActivity.actionActivity(context, GsonHelper.toJson(activityDTO));
    }

    /**
     * Builds a command carrying the activity id and sends it through the post handler. The
     * response comes back to onRestComplete, which redraws the card.
     */
    final void enrollCancel() {
        ActivityCancelSignupCommand command = new ActivityCancelSignupCommand();
        command.setActivityId(activityDTO.getActivityId());

        CancelSignUpRequest request = new CancelSignUpRequest(context, command, activityDTO, post.getPostDTO());
        // This id must match REST_ENROLL_CANCEL in onRestComplete, or the returned activity is
        // ignored.
        request.setId(REST_ENROLL_CANCEL);
        request.setRestCallback(this);

        handler.call(request.call());
    }

    final void checkin() {
        // The check-in screen takes the DTO object itself, unlike the JSON string passed to the
        // other screens.
        ActivityQrCheckinActivity.actionActivity(context, activityDTO);
    }

    /**
     * Request ids that onRestComplete uses to cast each response to its type.
     */
    private static final int REST_ENROLL = 1;
    private static final int REST_ENROLL_CANCEL = 2;
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Each known id swaps in the activity from its response and reruns updateUi, so the counts
        // and buttons reflect the new sign-up state. Unknown ids are still reported as handled
        // with true.
        switch (request.getId()) {
            case REST_ENROLL:
                activityDTO = ((SignupRestResponse)response).getResponse();
                updateUi();
                break;
            case REST_ENROLL_CANCEL:
                activityDTO = ((CancelSignupRestResponse)response).getResponse();
                updateUi();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors get no handling here and return false; the progress display is closed only in
        // onRestStateChanged, on DONE or QUIT.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress shows while a request is RUNNING and hides on DONE or QUIT; any other state
        // changes nothing.
        switch (state) {
            case RUNNING:
                handler.progressShow();
                break;
            case DONE:
            case QUIT:
                handler.progressHide();
                break;
        }
    }
}
