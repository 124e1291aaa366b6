/*
 * Hides a content view behind an overlay while it loads, and shows the content once updateUIStatus
 * receives LOADING_SUCCESS. Each updateUIStatus call records the scene, cancels any pending
 * message reveal and sets visibility on the content, the overlay, the spinner and the message. For
 * EMPTY and LOADING_FAILED the text is set at once, but the message layout appears only after a
 * delayed runnable posted on the overlay. A tap on the message while failed with a retry listener
 * returns to LOADING and calls the listener.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * Scene shown in place of a content view: a spinner while loading, a message when the content is
 * empty or failed to load, the content itself once loaded. A tap on the failure message asks the
 * retry listener to load again.
 */
public class UiSceneView {

    public enum UiScene {
        LOADING, LOADING_SUCCESS, LOADING_FAILED, EMPTY
    }

    public interface OnUiSceneRetryListener {
        void onUiSceneRetry();
    }

    /**
     * Milliseconds; a state change within this time cancels the pending message.
     */
    private static final long DEFAULT_EMPTY_OR_FAILED_DELAY = 500;

    private Context mContext;
    private View mContentView;
    private View mView;
    private View mProgress;
    private View mLayoutMsg;
    private TextView mTvMsg;
    private CharSequence mEmptyMsg;
    private CharSequence mFailedMsg;
    /**
     * Zero or negative makes updateUIStatus show the message at once instead of posting it.
     */
    private long mEmptyOrFailedDelay = DEFAULT_EMPTY_OR_FAILED_DELAY;
    /**
     * Starts as LOADING, and the constructor applies LOADING, so the content is hidden until
     * LOADING_SUCCESS arrives.
     */
    private UiScene mUiScene = UiScene.LOADING;
    private OnUiSceneRetryListener mOnRetryListener;

    public UiSceneView(Context context, View contentView) {
        mContext = context;
        mContentView = contentView;
        // Inflated with no parent, so the caller must add getView() to its own layout for the
        // overlay to appear.
        mView = LayoutInflater.from(context).inflate(R.layout.view_ui_scene, null, false);
        mProgress = mView.findViewById(R.id.progress_loading);
        mLayoutMsg = mView.findViewById(R.id.layout_msg);
        mTvMsg = (TextView) mView.findViewById(R.id.tv_msg);
        // Only the message layout gets the listener, which is why the click handler switches on
        // R.id.layout_msg alone.
        mLayoutMsg.setOnClickListener(mMildClickListener);
        mEmptyMsg = context.getString(R.string.ui_scene_empty);
        mFailedMsg = context.getString(R.string.ui_scene_failed);
        updateUIStatus(UiScene.LOADING);
    }

    public View getView() {
        return mView;
    }

    public void setEmptyMsg(int resId) {
        mEmptyMsg = mContext.getString(resId);
    }

    public void setEmptyMsg(String msg) {
        mEmptyMsg = msg;
    }

    public void setFailedMsg(int resId) {
        mFailedMsg = mContext.getString(resId);
    }

    /**
     * How long the empty or failure message waits before it shows, so a quick reload does not
     * flash it.
     */
    public void setEmptyOrFailedShowDelayMillis(long delayMillis) {
        mEmptyOrFailedDelay = delayMillis;
    }

    public void setOnRetryListener(OnUiSceneRetryListener listener) {
        mOnRetryListener = listener;
    }

    public void updateUIStatus(UiScene uiScene) {
        mUiScene = uiScene;
        // Cancels a reveal left by an earlier EMPTY or LOADING_FAILED; e.g. LOADING_SUCCESS 200 ms
        // after a failure keeps the old message from appearing.
        mView.removeCallbacks(mShowMsg);
        switch (uiScene) {
            case LOADING:
                mContentView.setVisibility(View.GONE);
                mView.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                mLayoutMsg.setVisibility(View.GONE);
                break;
            case LOADING_SUCCESS:
                mContentView.setVisibility(View.VISIBLE);
                // Spinner and message visibility are left as they were; the next non-success scene
                // sets them again.
                mView.setVisibility(View.GONE);
                break;
            case EMPTY:
            case LOADING_FAILED:
                mContentView.setVisibility(View.GONE);
                mView.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                // Kept hidden here and revealed by mShowMsg, so with the 500 ms default the
                // overlay is blank for half a second.
                mLayoutMsg.setVisibility(View.GONE);
                mTvMsg.setText(uiScene == UiScene.EMPTY ? mEmptyMsg : mFailedMsg);
                if (mEmptyOrFailedDelay > 0) {
                    mView.postDelayed(mShowMsg, mEmptyOrFailedDelay);
                } else {
                    mShowMsg.run();
                }
                break;
            default:
                break;
        }
    }

    private Runnable mShowMsg = new Runnable() {
        @Override
        public void run() {
            mLayoutMsg.setVisibility(View.VISIBLE);
        }
    };

    private boolean canRetry() {
        return mOnRetryListener != null;
    }

    private void retryLoad() {
        mOnRetryListener.onUiSceneRetry();
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            switch (view.getId()) {

                case R.id.layout_msg:
                    switch (mUiScene) {
                        case LOADING_FAILED:
                            // Without a listener the tap is ignored and the failure message stays.
                            if (!canRetry()) {
                                return;
                            }
                            // Switching to LOADING before the retry means a listener that reports
                            // its result at once overrides this LOADING scene.
                            updateUIStatus(UiScene.LOADING);
                            retryLoad();
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
