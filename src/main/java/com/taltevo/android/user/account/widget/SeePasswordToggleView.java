package com.taltevo.android.user.account.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;

/**
 * Switch beside a password box: a tap shows the password as plain text, the next tap hides it
 * again. Its word tells what a tap will do.
 */
public class SeePasswordToggleView extends AppCompatTextView {

    private EditText mEditText;
    private boolean mShown;

    public SeePasswordToggleView(Context context) {
        super(context);
        init();
    }

    public SeePasswordToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setText(R.string.see_password_show);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordShown(!mShown);
            }
        });
    }

    /**
     * The password box this switch acts on; it starts hidden.
     */
    public void setEditText(EditText editText) {
        mEditText = editText;
        setPasswordShown(false);
    }

    private void setPasswordShown(boolean shown) {
        mShown = shown;
        setText(shown ? R.string.see_password_hide : R.string.see_password_show);
        if (mEditText == null) {
            return;
        }
        mEditText.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation puts the cursor at the start; it goes back to the end.
        mEditText.setSelection(mEditText.length());
    }
}
