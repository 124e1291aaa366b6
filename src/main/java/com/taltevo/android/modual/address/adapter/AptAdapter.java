package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.rest.address.ApartmentDTO;

import java.util.List;

/**
 * Suggestions of apartments matching what was typed, one name per row.
 */
public class AptAdapter extends BaseAdapter {

    private Context mContext;
    private List<ApartmentDTO> mApartments;

    public AptAdapter(Context context, List<ApartmentDTO> apartments) {
        mContext = context;
        mApartments = apartments;
    }

    @Override
    public int getCount() {
        return mApartments.size();
    }

    @Override
    public ApartmentDTO getItem(int position) {
        return mApartments.get(position);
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
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getApartmentName());
        return convertView;
    }
}
