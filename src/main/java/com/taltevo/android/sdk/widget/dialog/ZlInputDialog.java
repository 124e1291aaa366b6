/*
 * Builds and shows an AlertDialog whose body is a single-line EditText inside a padded
 * FrameLayout. Each setter returns this, so a caller chains title, hint, starting text and buttons
 * and then calls show(). Button clicks pass through wrap, which hands each listener this wrapper
 * rather than the platform dialog, so the listener can call getContent(). The builder and the edit
 * text are made once in the constructor and every setter works on them.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.taltevo.android.tools.DensityUtils;

/**
 * Dialog with one line of input and up to two buttons. A button closes the dialog and then tells
 * its listener, which reads the typed text with getContent().
 */
public class ZlInputDialog {

    public interface OnButtonClickListener {
        /** which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
        void onClick(ZlInputDialog dialog, int which);
    }

    private final AlertDialog.Builder mBuilder;
    private final EditText mEditText;

    public ZlInputDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        // 16 dp in pixels for the current screen. The frame uses it on the left and right, half of
        // it on top, and nothing at the bottom.
        int padding = DensityUtils.dip2px(context, 16);
        FrameLayout frame = new FrameLayout(context);
        frame.setPadding(padding, padding / 2, padding, 0);
        frame.addView(mEditText);
        mBuilder.setView(frame);
    }

    public ZlInputDialog setTitle(int resId) {
        mBuilder.setTitle(resId);
        return this;
    }

    public ZlInputDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public ZlInputDialog setHint(int resId) {
        mEditText.setHint(resId);
        return this;
    }

    public ZlInputDialog setHint(String hint) {
        mEditText.setHint(hint);
        return this;
    }

    /** Text the input starts with. */
    public ZlInputDialog setContent(String content) {
        mEditText.setText(content);
        // Moves the cursor after the last character. Null is skipped because it has no length to
        // take.
        if (content != null) {
            mEditText.setSelection(content.length());
        }
        return this;
    }

    public ZlInputDialog setNegativeButton(int textId, final OnButtonClickListener listener) {
        mBuilder.setNegativeButton(textId, wrap(listener));
        return this;
    }

    public ZlInputDialog setPositiveButton(int textId, final OnButtonClickListener listener) {
        mBuilder.setPositiveButton(textId, wrap(listener));
        return this;
    }

    public String getContent() {
        // Reads the field when called, so inside a button listener it returns what the user typed.
        return mEditText.getText().toString();
    }

    public void show() {
        mBuilder.show();
    }

    /**
     * Adapts an OnButtonClickListener to the platform listener type, so the caller's listener
     * receives this wrapper and the pressed button.
     */
    private DialogInterface.OnClickListener wrap(final OnButtonClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A button set with a null listener still works as a button, but it reports
                // nothing.
                if (listener != null) {
                    listener.onClick(ZlInputDialog.this, which);
                }
            }
        };
    }
}
