package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.taltevo.android.R;

/**
 * Button of a form with three states: {@link #STATE_DISABLED} (form not filled in, cannot be
 * tapped), {@link #STATE_ENABLED} (can be tapped) and {@link #STATE_RUNNING} (the request it
 * started is in flight: cannot be tapped and says so).
 */
public class SubmitButton extends AppCompatButton {

    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;
    public static final int STATE_RUNNING = 2;

    private int mState = STATE_ENABLED;
    // The label from the layout, shown again when the running state ends.
    private CharSequence mIdleText;

    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param state 0 disabled, 1 enabled, 2 running
     */
    public void updateState(int state) {
        if (mState != STATE_RUNNING) {
            mIdleText = getText();
        }
        mState = state;
        switch (state) {
            case STATE_DISABLED:
                setText(mIdleText);
                setEnabled(false);
                setAlpha(0.5f);
                break;
            case STATE_RUNNING:
                setText(R.string.submit_button_running);
                setEnabled(false);
                setAlpha(0.8f);
                break;
            case STATE_ENABLED:
            default:
                setText(mIdleText);
                setEnabled(true);
                setAlpha(1f);
                break;
        }
    }
}
