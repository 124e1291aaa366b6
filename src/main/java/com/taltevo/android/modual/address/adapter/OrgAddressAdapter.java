/*
 * Lists OrganizationEntity rows, each bound through a Holder kept in the row's tag. On every bind
 * the Holder parses the entity's JSON as an OrganizationDTO, sets the name, and uses the member
 * status to choose which of the status line, the leave option and the reverify option are shown. A
 * tap on either option goes to the OrgAddressHandler with the row's current entity and an
 * AllAddressFragment option code. The adapter itself never changes its list.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.modual.address.model.OrganizationEntity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.List;

/**
 * The companies the user belongs to or has applied to: name, review state, and the option that
 * fits it. An active or waiting member can leave the company; a refused one can apply again.
 */
public class OrgAddressAdapter extends BaseAdapter {

    private Context mContext;
    private AllAddressFragment.OrgAddressHandler mHandler;
    private List<OrganizationEntity> mItems;

    public OrgAddressAdapter(Context context, AllAddressFragment.OrgAddressHandler handler, List<OrganizationEntity> items) {
        mContext = context;
        mHandler = handler;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public OrganizationEntity getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A null entity id becomes 0, so several rows without ids all share the id 0.
        Long id = getItem(position).getEntityId();
        return id == null ? 0 : id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A Holder is made only for a new view and recycled views keep theirs, so the click
            // listener is attached once per view, not once per bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_org_address, parent, false);
            convertView.setTag(new Holder(convertView));
        }
        ((Holder) convertView.getTag()).bindData(getItem(position));
        return convertView;
    }

    class Holder {
        TextView tvName;
        TextView tvStatus;
        TextView tvLeave;
        TextView tvReverify;
        /**
         * The entity bound last. The click listener reads it at click time, so a recycled row
         * reports the company it shows now, not the one it was first built for.
         */
        OrganizationEntity entity;

        /**
         * Sends AllAddressFragment.OPTION_LEAVE_COMPANY or OPTION_REVERTIFY for the company the
         * row shows now.
         */
        private MildClickListener mMildClickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                switch (v.getId()) {
                    case R.id.option_leave_company:
                        mHandler.onOrgAddressOption(entity, AllAddressFragment.OPTION_LEAVE_COMPANY);
                        break;
                    case R.id.option_reverify:
                        mHandler.onOrgAddressOption(entity, AllAddressFragment.OPTION_REVERTIFY);
                        break;
                    default:
                        break;
                }
            }
        };

        Holder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_org_name);
            tvStatus = (TextView) view.findViewById(R.id.tv_org_status);
            tvLeave = (TextView) view.findViewById(R.id.option_leave_company);
            tvReverify = (TextView) view.findViewById(R.id.option_reverify);
            tvLeave.setOnClickListener(mMildClickListener);
            tvReverify.setOnClickListener(mMildClickListener);
        }

        void bindData(OrganizationEntity entity) {
            this.entity = entity;
            // The JSON is parsed again on each bind. When it yields no DTO, the name is blank and
            // the status is null, which falls through to the refused branch below.
            OrganizationDTO dto = GsonHelper.fromJson(entity.getEntityJson(), OrganizationDTO.class);
            tvName.setText(dto == null ? "" : dto.getName());
            GroupMemberStatus status = dto == null ? null : GroupMemberStatus.fromCode(dto.getMemberStatus());
            // Each branch sets the visibility of all three views because rows are reused. ACTIVE
            // hides the status and offers leave. Either waiting state shows authstr and offers
            // leave. Anything else, including an unknown or missing code, shows authstr_refused
            // and offers reverify.
            if (status == GroupMemberStatus.ACTIVE) {
                tvStatus.setVisibility(View.GONE);
                tvLeave.setVisibility(View.VISIBLE);
                tvReverify.setVisibility(View.GONE);
            } else if (status == GroupMemberStatus.WAITING_FOR_APPROVAL || status == GroupMemberStatus.WAITING_FOR_ACCEPTANCE) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.authstr);
                tvLeave.setVisibility(View.VISIBLE);
                tvReverify.setVisibility(View.GONE);
            } else {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.authstr_refused);
                tvLeave.setVisibility(View.GONE);
                tvReverify.setVisibility(View.VISIBLE);
            }
        }
    }
}
