/*
 * Handles a tap on a row of the map activity's place list and returns the chosen place as the
 * activity's result. Row 0 is built from the activity's own coordinates, name and city, and any
 * other row is taken from the adapter. Either way the choice is stored in the activity's
 * editAddress field, and an input dialog prefilled with its address lets the user edit the text.
 * Confirming writes the text back, wraps the place in an Address under "key_poi_info" and finishes
 * the activity, while cancelling returns nothing.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.sdk.map.PoiMsg;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;

class LocateByMapItemClickListener extends OnMildItemClickListener {
	final LocateByMapActivity activity;
	
	LocateByMapItemClickListener(LocateByMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMildItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.editAddress = new PoiMsg();
		// Row 0 is the original position, so it gets a fresh PoiMsg with no name set.
		if (position == 0) {// 原始地址
			activity.editAddress.setLatitude(activity.latitude);
			activity.editAddress.setLongitude(activity.longitude);
			activity.editAddress.setAddress(activity.poiName);

			// Prefers city and falls back to cityName only when city is null or empty.
			if(TextUtils.isEmpty(activity.city)) {
				activity.editAddress.setCity(activity.cityName);
			} else {
				activity.editAddress.setCity(activity.city);
			}
		} else {
			// Assumes every adapter item past row 0 is a PoiMsg.
			activity.editAddress = (PoiMsg) activity.adapter.getItemAtPosition(position);
		}
		String title = activity.getString(R.string.map_dialog_address_edit);
		new ZlInputDialog(activity).setTitle(title).setHint(title)
				.setContent(activity.editAddress.getAddress())
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.button_confirm, new ZlInputDialog.OnButtonClickListener() {
					@Override
					public void onClick(ZlInputDialog dialog, int which) {
						// Overwrites the stored address with the edited text before building the
						// result, so the user's edit wins.
						activity.editAddress.setAddress(dialog.getContent());
						double latitude = 0.0;
						if (0.0 == activity.editAddress.getLatitude()) {
							latitude = 0;
						} else {
							latitude = activity.editAddress.getLatitude();
						}
						double longitude = 0.0;
						if (0.0 == activity.editAddress.getLongitude()) {
							longitude = 0;
						} else {
							longitude = activity.editAddress.getLongitude();
						}
						// Field order is city, name, address, latitude, longitude; for row 0 the
						// name is whatever a new PoiMsg holds.
						Address address = new Address(activity.editAddress.getCity(), activity.editAddress.getName(), activity.editAddress.getAddress(), latitude, longitude);
						Intent data = new Intent();
						// The caller reads the place back from the result under this key.
						data.putExtra("key_poi_info", address);
						// The result is set before finish so that it is delivered to the caller.
						activity.setResult(Activity.RESULT_OK, data);
						activity.finish();
					}
				}).show();
	}
}
