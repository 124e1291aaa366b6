/*
 * Supplies grid cells for a list of apartments, each showing the apartment name, a flag image
 * whose level follows the living status, and a check box ticked when the apartment is in a
 * selection list. Both lists are held by reference, so changes the caller makes to them show up
 * the next time getView binds a cell.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.address.ApartmentDTO;

import java.util.ArrayList;
import java.util.List;

public class ApartmentCheckableAdapter extends BaseAdapter {

    private List<ApartmentDTO> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Membership is tested with contains, so whether a cell is ticked depends on ApartmentDTO's
     * equals.
     */
    private ArrayList<Object> selectedList = new ArrayList<Object>();

    public ApartmentCheckableAdapter(Context context, List<ApartmentDTO> list) {
        mContext = context;
        mList = list;
    }

    public void initSelectedList(ArrayList<Object> selectedList){
        this.selectedList = selectedList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ApartmentDTO getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an apartment if the list changes.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View contentView = convertView;

        // Only a newly inflated cell needs a ViewHolder; a recycled convertView already carries
        // one in its tag.
        if (contentView == null) {
            contentView = View.inflate(mContext, R.layout.grid_item_apartment, null);

            ViewHolder holder = new ViewHolder(contentView);
            contentView.setTag(holder);

        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        holder.setData(getItem(i));

        return contentView;
    }

    private class ViewHolder {

        TextView tvText;
        ImageView ivFlag;
        CheckBox checkBox;
        ApartmentDTO mBean;

        public ViewHolder(View convertView) {
            ivFlag = (ImageView) convertView.findViewById(R.id.iv_flag);
            tvText = (TextView) convertView.findViewById(R.id.tv_text);
            checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            checkBox.setButtonDrawable(R.drawable.checkbox_common_item);
        }

        public void setData(ApartmentDTO bean) {
            mBean = bean;

            // A null item returns before the views are touched, so they keep their previous
            // contents.
            if (bean == null) {
                return;
            }
            tvText.setText(bean.getApartmentName());
            // The level is 1 for a living status above zero and 0 otherwise; for example, null
            // gives 0, 0 gives 0 and 2 gives 1.
            ivFlag.setImageLevel(bean.getLivingStatus() == null ? 0 : bean.getLivingStatus() > 0 ? 1 : 0);

            checkBox.setChecked(selectedList.contains(bean));
        }
    }
}
