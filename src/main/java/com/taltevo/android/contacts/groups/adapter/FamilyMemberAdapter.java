/*
 * Shows family members in a plain one-line list, each row with the member's nickname. The list
 * passed in is kept as it is, not copied, so later changes to it appear after
 * notifyDataSetChanged.
 */
package com.taltevo.android.contacts.groups.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.rest.family.FamilyMemberDTO;

import java.util.ArrayList;

/**
 * The members of a family, one name per row.
 */
public class FamilyMemberAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FamilyMemberDTO> mMembers;

    public FamilyMemberAdapter(Context context, ArrayList<FamilyMemberDTO> members) {
        mContext = context;
        mMembers = members;
    }

    @Override
    public int getCount() {
        return mMembers.size();
    }

    @Override
    public FamilyMemberDTO getItem(int position) {
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A member without a uid gets id 0, so several such rows can share that id.
        Long uid = getItem(position).getMemberUid();
        return uid == null ? 0 : uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated only when the list view offers none to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getMemberNickName());
        return convertView;
    }
}
