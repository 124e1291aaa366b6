package com.taltevo.android.modual.address.adapter;

import android.content.Context;

import com.taltevo.rest.address.ApartmentDTO;

import java.util.List;

/**
 * Suggestions of apartments matching what was typed, one name per row.
 */
public class AptAdapter extends SimpleListAdapter<ApartmentDTO> {

    public AptAdapter(Context context, List<ApartmentDTO> items) {
        super(context, items);
    }

    @Override
    protected String getText(ApartmentDTO item) {
        return item.getApartmentName();
    }
}
