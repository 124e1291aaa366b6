package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.rest.address.BuildingDTO;

import java.util.List;

/**
 * Suggestions of buildings matching what was typed, one name per row.
 */
public class BuildingAdapter extends BaseAdapter {

    private Context mContext;
    private List<BuildingDTO> mBuildings;

    public BuildingAdapter(Context context, List<BuildingDTO> buildings) {
        mContext = context;
        mBuildings = buildings;
    }

    @Override
    public int getCount() {
        return mBuildings.size();
    }

    @Override
    public BuildingDTO getItem(int position) {
        return mBuildings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getBuildingName());
        return convertView;
    }
}
