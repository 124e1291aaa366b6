/*
 * Adapts a list of parking cards to checkable rows. Each row is the inflated CheckedTextView with
 * the card number, two spaces, the plate number and, when an end time exists, a second line with
 * the validity date. The constructor keeps the caller's list without copying, so later changes
 * appear after notifyDataSetChanged, and each row's position also serves as its item id.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.taltevo.android.R;
import com.taltevo.rest.parking.ParkingCardDTO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 月卡列表（可勾选）：卡号、车牌和有效期。
 */
public class CardAdapter extends BaseAdapter {
    private List<ParkingCardDTO> mDtos;
    /**
     * Date-only pattern; one instance serves every row of this adapter.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public CardAdapter(List<ParkingCardDTO> dtos) {
        mDtos = dtos;
    }

    @Override
    public int getCount() {
        return mDtos.size();
    }

    @Override
    public ParkingCardDTO getItem(int position) {
        return mDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // The row layout's root must be a CheckedTextView, because the whole row is cast to it
            // below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_park_card, parent, false);
        }
        ParkingCardDTO dto = getItem(position);
        StringBuilder text = new StringBuilder();
        // Null card or plate numbers print as empty, so a row may start with the two separating
        // spaces.
        text.append(dto.getCardNumber() == null ? "" : dto.getCardNumber());
        text.append("  ").append(dto.getPlateNumber() == null ? "" : dto.getPlateNumber());
        if (dto.getEndTime() != null) {
            text.append('\n').append(parent.getContext().getString(R.string.card_valid_until,
                    mFormat.format(dto.getEndTime())));
        }
        ((CheckedTextView) convertView).setText(text);
        return convertView;
    }
}
