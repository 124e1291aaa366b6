/*
 * Binds buildings offered for rent to list rows. Each row shows a poster, a name and an area line,
 * then either an HTML description or a formatted rent amount with its unit. The rent-amount flag
 * given at construction decides which of the two appears. Rows are recycled, with a ViewHolder
 * cached in each row's tag to hold its child views.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.vendor.widget.aspectratioview.NetworkAspectRatioImageView;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.techpark.expansion.BuildingForRentDTO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RentBuildingAdapter extends BaseAdapter {

    private List<BuildingForRentDTO> mDTOs = new ArrayList<>();
    private String mActionType = "1";
    /**
     * Prints at most two decimals and drops trailing zeros: 12.0 becomes "12", 1234.5 becomes
     * "1234.5", and 3.456 rounds to "3.46".
     */
    private static final DecimalFormat format = new DecimalFormat("#.##");
    private Byte mRentAmountFlag = TrueOrFalseFlag.FALSE.getCode();

    /**
     * The caller's list is kept by reference, not copied, so changes to it show after
     * notifyDataSetChanged.
     */
    public RentBuildingAdapter(List<BuildingForRentDTO> objects, String actiontype, Byte rentAmountFlag) {
        mDTOs = objects;
        mActionType = actiontype;
        mRentAmountFlag = rentAmountFlag;
    }

    @Override
    public int getCount() {
        return mDTOs.size();
    }

    @Override
    public BuildingForRentDTO getItem(int position) {
        return mDTOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // A row is inflated only when none is recycled. attachToRoot is false because the list
            // adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rent, parent, false);
        }

        BuildingForRentDTO dto = mDTOs.get(position);
        ViewHolder holder = getHolder(convertView);
        RequestManager.applyPortrait(holder.poster, dto.getPosterUrl());

        // Each branch sets visibility both ways, because a recycled row may still carry the
        // previous item's GONE or VISIBLE state.
        if (!TextUtils.isEmpty(dto.getBuildingName())) {
            holder.name.setText(dto.getBuildingName());
            holder.name.setVisibility(View.VISIBLE);
        } else {
            holder.name.setVisibility(View.GONE);
        }

        // The area line shows only when both rent areas and apartment name are non-empty. Action
        // type "office_cubicle" formats it as a station count. Any other type, including null,
        // uses square_meters with the area and apartment name.
        if (!TextUtils.isEmpty(dto.getRentAreas())) {
            if(!TextUtils.isEmpty(dto.getApartmentName())) {
                if (mActionType != null && mActionType.equals("office_cubicle")) {
                    holder.area.setText(holder.area.getContext().getString(R.string.stations_count, dto.getRentAreas()));
                } else {
                    if (!TextUtils.isEmpty(dto.getRentAreas())) {
                        holder.area.setText(holder.area.getContext().getString(R.string.square_meters, dto.getRentAreas(), dto.getApartmentName()));
                    } else {
                        holder.area.setText(holder.area.getContext().getString(R.string.square_meters, "0", dto.getApartmentName()));
                    }
                }
                holder.area.setVisibility(View.VISIBLE);
            } else {
                holder.area.setVisibility(View.GONE);
            }
        } else {
            holder.area.setVisibility(View.GONE);
        }

        // When the flag equals FALSE, the description shows as HTML and the price views hide. Any
        // other flag value shows the price instead, if one is set: a rent amount of 2500.0 is
        // formatted as "2500" into the price string, next to the unit text.
        if(mRentAmountFlag.byteValue() == TrueOrFalseFlag.FALSE.getCode()) {
            if (!TextUtils.isEmpty(dto.getDescription())) {
                holder.desc.setText(Html.fromHtml(dto.getDescription()));
                holder.desc.setVisibility(View.VISIBLE);
            } else {
                holder.desc.setVisibility(View.GONE);
            }
            holder.amountContainer.setVisibility(View.GONE);
            holder.amount.setVisibility(View.GONE);
            holder.unit.setVisibility(View.GONE);
        } else {
            if (dto.getRentAmount() != null) {
                holder.amountContainer.setVisibility(View.VISIBLE);
                holder.amount.setText(holder.amount.getContext().getString(R.string.price,format.format(dto.getRentAmount())));

                holder.amount.setVisibility(View.VISIBLE);
                holder.unit.setText(dto.getUnit());
                holder.unit.setVisibility(View.VISIBLE);
            } else {
                holder.amountContainer.setVisibility(View.GONE);
                holder.amount.setVisibility(View.GONE);
                holder.unit.setVisibility(View.GONE);
            }
            // The description is hidden in price mode so that a recycled row cannot keep showing
            // it.
            holder.desc.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Creates the holder once per inflated row and stores it as the row's tag. Later binds of that
     * row skip the findViewById lookups.
     */
    private ViewHolder getHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    /**
     * Holds one row's child views, looked up once by id when the holder is created.
     */
    static class ViewHolder {
        private NetworkAspectRatioImageView poster;
        private TextView name;
        private TextView area;
        private View amountContainer;
        private TextView amount;
        private TextView unit;
        private TextView desc;

        public ViewHolder(View view) {
            poster = (NetworkAspectRatioImageView) view.findViewById(R.id.img_enterprise);
            name = (TextView) view.findViewById(R.id.name);
            area = (TextView) view.findViewById(R.id.area);
            amountContainer = view.findViewById(R.id.amount_container);
            amount = (TextView) view.findViewById(R.id.amount);
            unit = (TextView) view.findViewById(R.id.unit);
            desc = (TextView) view.findViewById(R.id.desc);
        }
    }

}
