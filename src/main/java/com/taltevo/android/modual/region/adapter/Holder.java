package com.taltevo.android.modual.region.adapter;

import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * The views of one city list row: tvDisplayName on a group header, tvCityName on a city row.
 */
public class Holder {
    public TextView tvDisplayName;
    public TextView tvCityName;

    public Holder(View view) {
        tvDisplayName = (TextView) view.findViewById(R.id.tv_section_name);
        tvCityName = (TextView) view.findViewById(R.id.tv_city_name);
    }
}
