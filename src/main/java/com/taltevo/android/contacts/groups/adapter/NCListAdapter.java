/*
 * Backs a list view of groups. Each row is filled from a GroupDTO with its name, a member-count
 * line and an avatar loaded from the group's url. The list given to the constructor is kept, not
 * copied, so the caller changes rows by editing it and calling notifyDataSetChanged.
 */
package com.taltevo.android.contacts.groups.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.rest.group.GroupDTO;

import java.util.ArrayList;

/**
 * Private groups, one per row: avatar, name and member count.
 */
public class NCListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GroupDTO> mGroups;

    public NCListAdapter(Context context, ArrayList<GroupDTO> groups) {
        mContext = context;
        mGroups = groups;
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public GroupDTO getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A group without an id reports 0.
        Long id = getItem(position).getId();
        return id == null ? 0 : id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_nc, parent, false);
        }
        GroupDTO group = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_display_name)).setText(group.getName());
        // A missing member count shows as 0 in the nc_member_count text. Unboxing a null Long into
        // long would throw.
        long count = group.getMemberCount() == null ? 0 : group.getMemberCount();
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(mContext.getString(R.string.nc_member_count, count));
        // The avatar is applied on every bind, because a recycled row still shows the previous
        // group's image.
        RequestManager.applyPortrait((ImageView) convertView.findViewById(R.id.img_avatar),
                R.drawable.default_avatar_forum_community_around, group.getAvatarUrl());
        return convertView;
    }
}
