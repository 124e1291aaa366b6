/*
 * Shows a fixed list of 30 emoji strings in a six-column grid and inserts the tapped one into the
 * EditText given by setHandleEditTextView, replacing any selected text. show and hide switch the
 * panel's visibility. updateLayoutHeight sets its height to the keyboard height from SmileyUtils
 * so it can take the keyboard's place.
 */
package com.taltevo.android.sdk.widget.expression;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * Expression panel: a grid of emoji; a tap inserts the emoji at the cursor of the handled edit
 * text. It starts hidden.
 */
public class ExpressionView extends LinearLayout {

    /**
     * The adapter and the click handler index this same array, so the position shown always maps
     * to the string inserted. 30 entries in 6 columns fill 5 rows.
     */
    private static final String[] EXPRESSIONS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
            "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE0E",
            "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE1D",
            "\uD83D\uDE20", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE31", "\uD83D\uDE33", "\uD83D\uDE34",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764\uFE0F"};

    private EditText mEditText;

    public ExpressionView(Context context) {
        super(context);
        init(context);
    }

    public ExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        GridView grid = new GridView(context);
        grid.setNumColumns(6);
        grid.setGravity(Gravity.CENTER);
        // The stock simple_list_item_1 layout shows each string as plain text in its text1 view.
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1, EXPRESSIONS));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insert(EXPRESSIONS[position]);
            }
        });
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setHandleEditTextView(EditText editText) {
        mEditText = editText;
    }

    /** Gives the panel the soft keyboard's height, so it takes the keyboard's place. */
    public void updateLayoutHeight() {
        // Only an Activity can be asked for the keyboard height, and layout params exist only
        // after the view has a parent. Otherwise the call does nothing.
        if (getContext() instanceof Activity && getLayoutParams() != null) {
            getLayoutParams().height = SmileyUtils.getKeyboardHeight((Activity) getContext());
            requestLayout();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void insert(String expression) {
        // With no edit text set, taps are ignored.
        if (mEditText == null) {
            return;
        }
        // A negative selection (no cursor) counts as 0. min and max order the two ends, so a
        // selection made backwards from 5 to 2 still replaces characters 2 to 5. With no selection
        // both ends are equal and the emoji is simply inserted.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        mEditText.getText().replace(Math.min(start, end), Math.max(start, end), expression);
    }
}
