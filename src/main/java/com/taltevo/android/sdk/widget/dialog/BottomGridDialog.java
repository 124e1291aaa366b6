/*
 * Builds a bottom sheet dialog of icon cells in its constructor. Each Column becomes a horizontal
 * row of fixed-width cells inside its own scroller, and the rows stack above a cancel line. A tap
 * on a cell dismisses the sheet and passes the cell's id to the listener. Cancel and a tap outside
 * only dismiss it. The listener hears only cell ids, never cancel.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.model.Column;
import com.taltevo.android.sdk.widget.dialog.model.Item;
import com.taltevo.android.tools.DensityUtils;

import java.util.ArrayList;

/**
 * Sheet at the bottom of the screen with rows of icon cells and a cancel line. A tap on a cell
 * closes the sheet and tells the listener the cell's id.
 */
public class BottomGridDialog {

    /**
     * Receives the id of the tapped cell; it is not called for cancel or for a tap outside.
     */
    public interface BottomGridItemClickListener {
        void onClick(int id);
    }

    private final Dialog mDialog;
    /**
     * May be null; a tap then only dismisses the sheet.
     */
    private final BottomGridItemClickListener mListener;

    public BottomGridDialog(Activity activity, ArrayList<Column> columns, BottomGridItemClickListener listener) {
        mListener = listener;
        mDialog = new Dialog(activity);
        // Must precede setContentView, as window features have to be requested before content is
        // set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xfff5f5f5);
        int padding = DensityUtils.dip2px(activity, 12);

        // Columns are stacked top to bottom in list order; each one's items are laid out left to
        // right.
        for (Column column : columns) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);
            for (Item item : column.getItems()) {
                row.addView(makeCell(activity, item));
            }
            // Each row scrolls on its own, since cells keep their fixed width. Five 76 dp cells
            // plus 24 dp of padding come to 404 dp, which scrolls on a 360 dp wide screen.
            HorizontalScrollView scroller = new HorizontalScrollView(activity);
            scroller.addView(row);
            content.addView(scroller);
        }

        TextView cancel = new TextView(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(16);
        cancel.setTextColor(0xff333333);
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setPadding(padding, padding, padding, padding);
        // Cancel only dismisses; unlike in BottomDialog, no id is reported for it.
        cancel.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                mDialog.dismiss();
            }
        });
        content.addView(cancel);

        mDialog.setContentView(content);
        Window window = mDialog.getWindow();
        // A transparent window background drops the default dialog frame. The sheet then spans the
        // full width and wraps its height at the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A tap outside closes the sheet without calling the listener.
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        mDialog.show();
    }

    private TextView makeCell(Activity activity, final Item item) {
        TextView cell = new TextView(activity);
        cell.setText(item.getTitleRes());
        cell.setTextSize(12);
        cell.setTextColor(0xff333333);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // The icon goes in the top slot at its intrinsic size, so it sits above the title with 6
        // dp between them.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        cell.setCompoundDrawablePadding(DensityUtils.dip2px(activity, 6));
        // A fixed 76 dp width keeps cells aligned across rows whatever their titles are.
        int width = DensityUtils.dip2px(activity, 76);
        cell.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // MildClickListener drops a repeat tap within 500 ms, so the id is reported once.
        cell.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Dismisses first, then reports the id, so the listener can start other UI after
                // the sheet has closed.
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onClick(item.getId());
                }
            }
        });
        return cell;
    }
}
