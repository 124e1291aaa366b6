/*
 * Adapts a list of EnterpriseDetailDTO owned by the caller to rows that show avatar, name, address
 * and phone. getView inflates a row only when none is recycled, and it keeps the row's child views
 * in a ViewHolder stored as the view's tag, so a reused row skips findViewById. The address and
 * phone views hide when their text is null or empty.
 */
package com.taltevo.android.vendor.modual.communityenterprise.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.rest.techpark.expansion.EnterpriseDetailDTO;

import java.util.List;

/**
 * 园区企业列表：头像、企业名称、地址和联系电话。
 */
public class CommEnterpriseAdapter extends BaseAdapter {
    private Context mContext;
    private List<EnterpriseDetailDTO> mDtos;

    /**
     * The list is kept by reference, so the caller's later edits show after notifyDataSetChanged.
     */
    public CommEnterpriseAdapter(Context context, List<EnterpriseDetailDTO> dtos) {
        mContext = context;
        mDtos = dtos;
    }

    @Override
    public int getCount() {
        return mDtos.size();
    }

    @Override
    public EnterpriseDetailDTO getItem(int position) {
        return mDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_comm_enterprise, parent, false);
        }
        // The holder is looked up apart from the inflation: a new view has a null tag, and any
        // view without a holder gets one made and attached here.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        EnterpriseDetailDTO dto = getItem(position);
        // All four fields are set on every call, because a recycled row still carries the values
        // of the item it showed before.
        RequestManager.applyPortrait(holder.avatar, dto.getAvatarUrl());
        holder.name.setText(dto.getEnterpriseName());
        setOptionalText(holder.address, dto.getAddress());
        setOptionalText(holder.phone, dto.getContactPhone());
        return convertView;
    }

    private static void setOptionalText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds the four child views of one row, found once when the row's holder is made.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView address;
        TextView phone;

        ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.img_avatar);
            name = (TextView) view.findViewById(R.id.tv_name);
            address = (TextView) view.findViewById(R.id.tv_address);
            phone = (TextView) view.findViewById(R.id.tv_phone);
        }
    }
}
