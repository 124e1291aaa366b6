/*
 * Builds a bottom sheet dialog in its constructor: a hidden message row, one row per item, a 6 dp
 * gap and a cancel row, then a full-width window pinned to the bottom. Every row, cancel included,
 * comes from makeItemRow, so each tap dismisses the sheet before the listener hears the item.
 * setMessage can reveal the message row before show is called.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.DensityUtils;

import java.util.List;

/**
 * Sheet of choices at the bottom of the screen: an optional message, the given items, and a
 * cancel item. A tap on any of them closes the sheet and is told to the listener; the cancel item
 * has the id {@link #ID_CANCEL}.
 */
public class BottomDialog {

    public interface OnBottomDialogClickListener {
        void onClick(BottomDialogItem item);
    }

    /**
     * The id of the built-in cancel row. An item given the same id cannot be told apart from
     * cancel in the listener.
     */
    public static final int ID_CANCEL = 65536;

    /**
     * Text colours as ARGB: normal and red items, and a greyer message row.
     */
    private static final int COLOR_NORMAL = 0xff333333;
    private static final int COLOR_RED = 0xffe53935;
    private static final int COLOR_MESSAGE = 0xff888888;

    private final Dialog mDialog;
    private final TextView mMessageView;
    /**
     * May be null; taps then only dismiss the sheet.
     */
    private final OnBottomDialogClickListener mListener;

    public BottomDialog(Context context, List<BottomDialogItem> items, OnBottomDialogClickListener listener) {
        mListener = listener;
        mDialog = new Dialog(context);
        // A window feature must be requested before setContentView, so this comes first.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        // The message row is built hidden and stays gone unless setMessage is called.
        mMessageView = makeRow(context, COLOR_MESSAGE);
        mMessageView.setVisibility(View.GONE);
        content.addView(mMessageView);

        for (BottomDialogItem item : items) {
            content.addView(makeItemRow(context, item));
        }

        View gap = new View(context);
        gap.setBackgroundColor(0xffeeeeee);
        content.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 6)));
        // Built through makeItemRow, so cancel also dismisses and reports ID_CANCEL to the
        // listener.
        content.addView(makeItemRow(context, new BottomDialogItem(ID_CANCEL, android.R.string.cancel)));

        mDialog.setContentView(content);
        Window window = mDialog.getWindow();
        // A transparent window background removes the default dialog frame, so only the white
        // content shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Full width and as tall as the content, pinned to the bottom edge by the gravity above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A tap outside closes the sheet without calling the listener.
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void setMessage(int resId) {
        mMessageView.setText(resId);
        mMessageView.setVisibility(View.VISIBLE);
    }

    public void show() {
        mDialog.show();
    }

    private TextView makeItemRow(Context context, final BottomDialogItem item) {
        // STYLE_RED picks the red text; any other style, null included, uses the normal colour.
        TextView row = makeRow(context, item.style == BottomDialogItem.ItemStyle.STYLE_RED ? COLOR_RED : COLOR_NORMAL);
        row.setText(item.textRes);
        // MildClickListener drops a second tap within 500 ms, so one item is not reported twice.
        row.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Dismisses before the callback, so the listener may open another dialog without
                // this one covering it.
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onClick(item);
                }
            }
        });
        return row;
    }

    /**
     * Shared row look: centred 16 sp text with 14 dp padding on every side.
     */
    private static TextView makeRow(Context context, int textColor) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(textColor);
        row.setTextSize(16);
        int padding = DensityUtils.dip2px(context, 14);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }
}
