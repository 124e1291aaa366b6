/*
 * Shows each community as a two-line row, with the name on top and the city below, using the
 * platform's simple_list_item_2 layout. It keeps SimpleListAdapter's list handling but replaces
 * getView, so getText plays no part here.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.rest.address.CommunityDTO;

import java.util.List;

/**
 * Communities to choose from: the name, with the city below it.
 */
public class CommunityListAdapter extends SimpleListAdapter<CommunityDTO> {

    public CommunityListAdapter(Context context, List<CommunityDTO> communities) {
        super(context, communities);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view, and both lines are set on
            // every call, so a reused row never keeps the previous community's text.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CommunityDTO community = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(community.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(community.getCityName());
        return convertView;
    }
}
