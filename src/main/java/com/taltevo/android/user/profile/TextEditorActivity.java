/*
 * Packs the settings for one text field into an Intent: title, hint, error hint, initial text,
 * length cap, line count, numeric input and whether empty text is allowed. onCreate reads each
 * extra back, using the same defaults the short buildIntent passes, and applies them to the field.
 * done() trims the text and returns it with RESULT_OK. If the field is required and the text is
 * empty, the screen stays open instead.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * 单个文本的编辑页：标题、提示语由调用方给出，完成后把文本放在 "result" 中返回。
 */
public class TextEditorActivity extends BaseFragmentActivity {
    public static final String KEY_RESULT = "result";

    private static final String KEY_REQUEST_CODE = "key_request_code";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_HINT = "key_hint";
    private static final String KEY_ERROR_HINT = "key_error_hint";
    private static final String KEY_TEXT = "key_text";
    private static final String KEY_MAX_LENGTH = "key_max_length";
    private static final String KEY_MIN_LINES = "key_min_lines";
    private static final String KEY_DIGITAL = "key_digital";
    private static final String KEY_REQUIRED = "key_required";

    /**
     * Length limit of the short form (the nickname check of LoginUtils allows 32 characters).
     */
    private static final int DEFAULT_MAX_LENGTH = 32;

    private EditText mEtText;
    /**
     * 0 means no error hint; an empty required text is still refused, but without a message.
     */
    private int mErrorHintResId;
    private boolean mRequired;

    /**
     * Single-line text field of at most 32 characters; required refuses an empty text with the
     * error hint.
     */
    public static Intent buildIntent(Context context, int requestCode, int titleResId, int hintResId, int errorHintResId,
                                     String text, boolean required) {
        // Fixed settings: a cap of 32 characters, minLines 1, and text rather than numeric input.
        return buildIntent(context, requestCode, titleResId, hintResId, errorHintResId, text, DEFAULT_MAX_LENGTH, 1,
                false, required);
    }

    /**
     * maxLength caps the text (0 for no cap), minLines sizes the field, digital takes numbers only
     * and required refuses an empty text with the error hint.
     */
    public static Intent buildIntent(Context context, int requestCode, int titleResId, int hintResId, int errorHintResId,
                                     String text, int maxLength, int minLines, boolean digital, boolean required) {
        Intent intent = new Intent(context, TextEditorActivity.class);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        intent.putExtra(KEY_TITLE, titleResId);
        intent.putExtra(KEY_HINT, hintResId);
        intent.putExtra(KEY_ERROR_HINT, errorHintResId);
        intent.putExtra(KEY_TEXT, text);
        intent.putExtra(KEY_MAX_LENGTH, maxLength);
        intent.putExtra(KEY_MIN_LINES, minLines);
        intent.putExtra(KEY_DIGITAL, digital);
        intent.putExtra(KEY_REQUIRED, required);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);

        Intent intent = getIntent();
        int titleResId = intent.getIntExtra(KEY_TITLE, 0);
        int hintResId = intent.getIntExtra(KEY_HINT, 0);
        // These defaults match the short builder, so an Intent without these extras gives a
        // single-line field of up to 32 characters.
        int maxLength = intent.getIntExtra(KEY_MAX_LENGTH, DEFAULT_MAX_LENGTH);
        int minLines = intent.getIntExtra(KEY_MIN_LINES, 1);
        boolean digital = intent.getBooleanExtra(KEY_DIGITAL, false);
        mErrorHintResId = intent.getIntExtra(KEY_ERROR_HINT, 0);
        mRequired = intent.getBooleanExtra(KEY_REQUIRED, false);

        // 0 stands for no resource, so the title and hint are applied only when one was given.
        if (0 != titleResId) {
            setTitle(getString(titleResId));
        }

        mEtText = (EditText) findViewById(R.id.et_text);
        if (0 != hintResId) {
            mEtText.setHint(hintResId);
        }
        // minLines is not applied when digital is true; the field simply takes the number input
        // type.
        if (digital) {
            mEtText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (minLines > 1) {
            mEtText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mEtText.setSingleLine(false);
            mEtText.setMinLines(minLines);
        } else {
            mEtText.setSingleLine(true);
        }
        // A maxLength of 0 or below adds no cap from here.
        if (maxLength > 0) {
            // setFilters replaces the field's whole filter list, so any filter set in the layout
            // is dropped.
            mEtText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }
        String text = intent.getStringExtra(KEY_TEXT);
        if (null != text) {
            mEtText.setText(text);
            // The cursor goes after the given text, so typing adds to its end.
            mEtText.setSelection(mEtText.getText().length());
        }

        findViewById(R.id.btn_done).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                done();
            }
        });
    }

    private void done() {
        // Trimmed before both the required check and the result, so "  " counts as empty and " ab
        // " comes back as "ab".
        String text = mEtText.getText().toString().trim();
        if (mRequired && text.length() == 0) {
            if (0 != mErrorHintResId) {
                mEtText.setError(getString(mErrorHintResId));
            }
            return;
        }
        // The keyboard is hidden before the screen closes.
        hideSoftInputFromWindow();
        Intent data = new Intent();
        data.putExtra(KEY_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
