/*
 * Binds showing-request records to list rows. Each row shows the building and apartment name, a
 * status label, the enterprise, the contact phone and the creation time. Missing text fields and a
 * missing time display "无" instead. Rows are recycled, with a ViewHolder cached in each row's tag.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.techpark.expansion.ApplyEntryStatus;
import com.taltevo.rest.techpark.expansion.EnterpriseApplyEntryDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 招租-请求看房 RecordView adapter
 */
public class ShowingsRecordAdapter extends BaseAdapter {

    private List<EnterpriseApplyEntryDTO> enterpriseApplyEntryDTOs = new ArrayList<>();
    /**
     * Formats to the minute on a 24-hour clock: half past two in the afternoon prints with hour 14
     * and minute 30. Each adapter creates its own instance.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public ShowingsRecordAdapter(List<EnterpriseApplyEntryDTO> objects) {
        // The caller's list is kept by reference, so later changes to it appear after
        // notifyDataSetChanged.
        enterpriseApplyEntryDTOs = objects;
    }

    @Override
    public int getCount() {
        return enterpriseApplyEntryDTOs.size();
    }

    @Override
    public EnterpriseApplyEntryDTO getItem(int position) {
        return enterpriseApplyEntryDTOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // A row is inflated only when none is recycled. attachToRoot is false because the list
            // attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_showings_record, parent, false);
        }

        ViewHolder viewHolder = getHolder(convertView);

        EnterpriseApplyEntryDTO enterpriseApplyEntryDTO = getItem(position);
        // Building and apartment names are joined with no separator between them.
        viewHolder.name.setText(enterpriseApplyEntryDTO.getBuildingName() + enterpriseApplyEntryDTO.getApartmentName());

        // A null or unknown status leaves the label empty. INVALID and RESIDED_IN both read as handled.
        viewHolder.status.setText("");
        // fromType turns the record's raw status code into the enum before the switch.
        ApplyEntryStatus status = ApplyEntryStatus.fromType(enterpriseApplyEntryDTO.getStatus());
        if (status != null) {
            switch (status) {
                case PROCESSING:
                    viewHolder.status.setText("待处理");
                    break;
                case INVALID:
                    viewHolder.status.setText("已处理");
                    break;
                case RESIDED_IN:
                    viewHolder.status.setText("已处理");
                    break;
                default:
                    break;
            }
        }

        // Every field sets text on both branches, so a recycled row never shows the previous
        // record's values.
        if (!TextUtils.isEmpty(enterpriseApplyEntryDTO.getEnterpriseName())) {
            viewHolder.area.setText("企业：" + enterpriseApplyEntryDTO.getEnterpriseName());
        } else {
            viewHolder.area.setText("企业：无");
        }

        if (!TextUtils.isEmpty(enterpriseApplyEntryDTO.getApplyContact())) {
            viewHolder.phone.setText("电话：" + enterpriseApplyEntryDTO.getApplyContact());
        } else {
            viewHolder.phone.setText("电话：无");
        }

        // The null check keeps format from being called without a time; "无" is shown in that case.
        if (enterpriseApplyEntryDTO.getCreateTime() != null) {
            viewHolder.time.setText(format.format(enterpriseApplyEntryDTO.getCreateTime()));
        } else {
            viewHolder.time.setText("无");
        }
        return convertView;
    }

    /**
     * Creates the holder once per inflated row and caches it as the row's tag. Rebinding a
     * recycled row reuses the views already found.
     */
    private ViewHolder getHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    static class ViewHolder {
        private TextView name;
        private TextView status;
        private TextView area;
        private TextView phone;
        private TextView time;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            status = (TextView) view.findViewById(R.id.status);
            area = (TextView) view.findViewById(R.id.area);
            phone = (TextView) view.findViewById(R.id.phone);
            time = (TextView) view.findViewById(R.id.time);
        }
    }
}
