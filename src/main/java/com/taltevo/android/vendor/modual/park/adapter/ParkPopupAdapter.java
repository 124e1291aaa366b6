/*
 * Adapts parking lots to a popup list of names with one row coloured as highlighted. setHighlight
 * stores a position and asks the list to redraw. getView compares each position with it and picks
 * the highlight or normal colour, so -1 or any position outside the list highlights no row.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.parking.ParkingLotDTO;

import java.util.List;

/**
 * 停车场选择弹窗：列出停车场名称，当前选中的一项高亮。
 */
public class ParkPopupAdapter extends BaseAdapter {
    private List<ParkingLotDTO> mDtos;
    /**
     * Starts at -1, so no row is highlighted until setHighlight is called.
     */
    private int mHighlight = -1;

    public ParkPopupAdapter(List<ParkingLotDTO> dtos) {
        mDtos = dtos;
    }

    /**
     * Highlights the row at position; -1 highlights none.
     */
    public void setHighlight(int position) {
        mHighlight = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDtos.size();
    }

    @Override
    public ParkingLotDTO getItem(int position) {
        return mDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_park_popup, parent, false);
        }
        // The row layout's root must be a TextView, since the whole row is cast to it.
        TextView textView = (TextView) convertView;
        textView.setText(getItem(position).getName());
        // The colour is set on every bind, so a recycled row never keeps the highlight of the
        // position it showed before.
        textView.setTextColor(ContextCompat.getColor(parent.getContext(),
                position == mHighlight ? R.color.lot_highlight : R.color.lot_normal));
        return convertView;
    }
}
