package com.taltevo.android.modual.address.adapter;

import android.content.Context;

import com.taltevo.rest.address.ApartmentDTO;

import java.util.List;

/**
 * Suggestions of apartments matching what was typed: the apartment grid's cells, each with the
 * mark of an apartment someone lives in.
 */
public class AptAdapter extends ApartmentCheckableAdapter {

    public AptAdapter(Context context, List<ApartmentDTO> items) {
        super(context, items);
    }
}
