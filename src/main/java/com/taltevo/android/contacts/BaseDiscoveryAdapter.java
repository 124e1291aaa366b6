/*
 * Base list adapter that keeps the caller's list by reference, so later changes to that list are
 * what it reports; subclasses supply getView.
 */
package com.taltevo.android.contacts;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of discovered items; subclasses draw the rows.
 */
public abstract class BaseDiscoveryAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mList;

    public BaseDiscoveryAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }
}
