package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.DensityUtils;

/**
 * Title of the main screen's toolbar: the family or company the user works in now, else the
 * current community. A tap is passed to the {@link OnClick} given.
 */
public class CurrentAccountInfoView {

    /** Tag of the view, so a toolbar can find and replace an earlier one. */
    public static final String VIEW_TAG = "current_account_info_view";

    public enum Style {
        GREY, WHITE
    }

    public interface OnClick {
        void onClick();
    }

    private static final int COLOR_GREY = 0xff333333;
    private static final int COLOR_WHITE = 0xffffffff;

    private TextView mView;
    private OnClick mClickListener;

    public CurrentAccountInfoView(Context context, OnClick clickListener) {
        mClickListener = clickListener;
        mView = new TextView(context);
        mView.setTag(VIEW_TAG);
        mView.setTextSize(17);
        mView.setSingleLine(true);
        mView.setEllipsize(TextUtils.TruncateAt.END);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(context, 8);
        mView.setPadding(padding, padding / 2, padding, padding / 2);
        mView.setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mView.setOnClickListener(mMildClickListener);
        setStyle(Style.GREY);
        update();
    }

    public View getView() {
        return mView;
    }

    public void setStyle(Style style) {
        mView.setTextColor(style == Style.WHITE ? COLOR_WHITE : COLOR_GREY);
    }

    /**
     * Reads the current family, company or community again.
     */
    public void update() {
        String name = EntityHelper.getEntityContextDisplay();
        if (TextUtils.isEmpty(name)) {
            name = EntityHelper.getCurrentCommunityName();
        }
        if (TextUtils.isEmpty(name)) {
            mView.setText(R.string.current_account_none);
        } else {
            mView.setText(name);
        }
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            // With no listener registered, the tap is dropped.
            if (mClickListener == null) {
                return;
            }

            mClickListener.onClick();
        }
    };
}
