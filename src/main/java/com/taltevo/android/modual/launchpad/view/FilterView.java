package com.taltevo.android.modual.launchpad.view;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of filter tabs. One tab is selected at a time; tapping another selects it and tells the
 * listener. Items are shown by name.
 */
public class FilterView {

    public interface OnFilterChanged {
        void onFilterChanged(FilterItem item);
    }

    /**
     * One filter: its name, an id, an avatar URL and the caller's own data.
     */
    public static class FilterItem {
        public String name;
        public long id;
        public String avatar;
        public Object data;

        public FilterItem(String name, long id, String avatar, Object data) {
            this.name = name;
            this.id = id;
            this.avatar = avatar;
            this.data = data;
        }
    }

    private final FragmentActivity mContext;
    private final OnFilterChanged mListener;
    private final View mView;
    private final LinearLayout mTabs;
    private final List<FilterItem> mItems = new ArrayList<>();
    private boolean mAvatarVisible = true;
    private int mSelected = -1;

    public FilterView(FragmentActivity context, OnFilterChanged listener) {
        mContext = context;
        mListener = listener;
        mView = LayoutInflater.from(context).inflate(R.layout.filter_view, null);
        mTabs = (LinearLayout) mView.findViewById(R.id.filter_tabs);
    }

    /**
     * Tabs here draw names only, so avatars never show; the caller's choice is kept.
     */
    public void setAvatarVisible(boolean visible) {
        mAvatarVisible = visible;
    }

    public View getView() {
        return mView;
    }

    /**
     * Replaces the tabs. The first one is shown selected without telling the listener, since the
     * caller starts from it already.
     */
    public void reset(List<FilterItem> items) {
        mItems.clear();
        mTabs.removeAllViews();
        if (items != null) {
            mItems.addAll(items);
        }
        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            FilterItem item = mItems.get(i);
            TextView tab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.filter_tab, mTabs, false);
            tab.setText(item.name);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == mSelected) {
                        return;
                    }
                    select(index);
                    mListener.onFilterChanged(mItems.get(index));
                }
            });
            mTabs.addView(tab);
        }
        mSelected = -1;
        if (!mItems.isEmpty()) {
            select(0);
        }
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == index);
        }
    }
}
