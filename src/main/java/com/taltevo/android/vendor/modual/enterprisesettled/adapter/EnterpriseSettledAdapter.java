/*
 * Adapts a list of buildings to list rows, each showing the building's name. The list is shared
 * with the caller, and row views are reused when the list supplies one.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.community.BuildingDTO;

import java.util.ArrayList;

/**
 * 入孵申请：园区楼栋列表，每行显示楼栋名称。
 */
public class EnterpriseSettledAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BuildingDTO> mDtos;

    /**
     * The list is kept by reference, so the caller's later edits show after notifyDataSetChanged.
     */
    public EnterpriseSettledAdapter(Context context, ArrayList<BuildingDTO> dtos) {
        mContext = context;
        mDtos = dtos;
    }

    @Override
    public int getCount() {
        // The count follows the shared list's current size.
        return mDtos.size();
    }

    @Override
    public BuildingDTO getItem(int position) {
        return mDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflated only when there is no view to reuse; attachToRoot is false because the list
            // attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_settled_building, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_building_name)).setText(getItem(position).getBuildingName());
        return convertView;
    }
}
