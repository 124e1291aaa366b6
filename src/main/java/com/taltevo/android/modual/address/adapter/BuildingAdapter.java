package com.taltevo.android.modual.address.adapter;

import android.content.Context;

import com.taltevo.rest.address.BuildingDTO;

import java.util.List;

/**
 * Suggestions of buildings matching what was typed, one name per row.
 */
public class BuildingAdapter extends SimpleListAdapter<BuildingDTO> {

    public BuildingAdapter(Context context, List<BuildingDTO> items) {
        super(context, items);
    }

    @Override
    protected String getText(BuildingDTO item) {
        return item.getBuildingName();
    }
}
