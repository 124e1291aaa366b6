/*
 * Adapts a list to single-line rows of the platform's simple_list_item_1 layout, and subclasses
 * change only getText. It holds the caller's list itself, so changes the caller makes show after
 * notifyDataSetChanged.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One line of text per item of the list it is given: the item itself, or what getText makes of it.
 */
public class SimpleListAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mItems;

    public SimpleListAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getText(getItem(position)));
        return convertView;
    }

    protected String getText(T item) {
        // String.valueOf turns a null item into the text "null" rather than throwing.
        return String.valueOf(item);
    }
}
