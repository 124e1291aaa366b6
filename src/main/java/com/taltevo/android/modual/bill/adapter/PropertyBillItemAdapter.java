/*
 * Turns PmBillItem lines into rows of list_item_property_bill: a label, an optional sub-label
 * under it, and the value on the right. Row ids are positions.
 */
package com.taltevo.android.modual.bill.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.bill.modual.PmBillItem;

import java.util.List;

/**
 * The lines of one property bill. It shows the caller's list itself, so the caller refills that
 * list and calls notifyDataSetChanged.
 */
public class PropertyBillItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PmBillItem> mItems;

    public PropertyBillItemAdapter(Context context, List<PmBillItem> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested until a list is given.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public PmBillItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_property_bill, parent, false);
        }
        PmBillItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_bill_item_label)).setText(item.label);
        TextView tvSub = (TextView) convertView.findViewById(R.id.tv_bill_item_sub_label);
        tvSub.setText(item.subLabel);
        // Visibility is set on every bind because rows are reused. A null sub-label hides its
        // line, while an empty string keeps a blank line.
        tvSub.setVisibility(item.subLabel == null ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.tv_bill_item_value)).setText(item.value);
        return convertView;
    }
}
