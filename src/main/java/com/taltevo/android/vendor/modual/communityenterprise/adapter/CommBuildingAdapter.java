/*
 * Adapts a list of BuildingDTO owned by the caller to rows made of a single CheckedTextView, one
 * per building in list order. setChecked stores a building name and redraws the list, and getView
 * ticks each row whose name equals it, so every building sharing that name is ticked.
 */
package com.taltevo.android.vendor.modual.communityenterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.taltevo.android.R;
import com.taltevo.rest.community.BuildingDTO;

import java.util.List;

/**
 * 楼栋选择列表：名称与已选楼栋名相同的一行打勾。
 */
public class CommBuildingAdapter extends BaseAdapter {
    private Context mContext;
    private List<BuildingDTO> mDtos;
    /**
     * Compared with each row's building name; it stays null until setChecked is called, so at
     * first no row is ticked.
     */
    private String mChecked;

    /**
     * The list is kept by reference, so the caller's later edits show after notifyDataSetChanged.
     */
    public CommBuildingAdapter(Context context, List<BuildingDTO> dtos) {
        mContext = context;
        mDtos = dtos;
    }

    /**
     * The building name shown as chosen; null marks no row.
     */
    public void setChecked(String checked) {
        mChecked = checked;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDtos.size();
    }

    @Override
    public BuildingDTO getItem(int position) {
        return mDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_comm_building, parent, false);
        }
        // The row layout's root must be a CheckedTextView, because the inflated or recycled view
        // is cast to it directly.
        CheckedTextView textView = (CheckedTextView) convertView;
        String name = getItem(position).getBuildingName();
        textView.setText(name);
        // A row whose name is null is never ticked, and setChecked(null) unticks every row,
        // because equals(null) is false.
        textView.setChecked(name != null && name.equals(mChecked));
        return convertView;
    }
}
