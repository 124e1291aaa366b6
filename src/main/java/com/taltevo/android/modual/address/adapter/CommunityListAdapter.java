package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.rest.address.CommunityDTO;

import java.util.List;

/**
 * Communities to choose from: the name, with the city below it.
 */
public class CommunityListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommunityDTO> mCommunities;

    public CommunityListAdapter(Context context, List<CommunityDTO> communities) {
        mContext = context;
        mCommunities = communities;
    }

    @Override
    public int getCount() {
        return mCommunities.size();
    }

    @Override
    public CommunityDTO getItem(int position) {
        return mCommunities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CommunityDTO community = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(community.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(community.getCityName());
        return convertView;
    }
}
