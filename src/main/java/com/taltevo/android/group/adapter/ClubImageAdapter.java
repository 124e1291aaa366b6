/*
 * Shows group avatars as square image rows. Each row holds a single NetworkImageView whose size
 * comes from a dimension resource and whose margins depend on the row's position. Its picture is
 * loaded through RequestManager.applyPortrait from the group's avatar URL.
 */
package com.taltevo.android.group.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.group.GroupDTO;

import java.util.ArrayList;
import java.util.List;

public class ClubImageAdapter extends RecyclerView.Adapter<ClubImageAdapter.ViewHolder> {

    private List<GroupDTO> mGroupDTOs;

    /**
     * Holds the caller's list itself, so the item count and binding follow its current contents.
     */
    public ClubImageAdapter(List<GroupDTO> groupDTOs) {
        mGroupDTOs = new ArrayList<>();
        this.mGroupDTOs = groupDTOs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_my_club, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupDTO groupDTO = mGroupDTOs.get(position);

        // New layout params are built on every bind and replace whatever a recycled holder
        // carried, so margins from an earlier position never carry over to this one.
        int itemWidth = holder.mIcon.getContext().getResources().getDimensionPixelSize(R.dimen.post_attach_img_square);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
        int marginDefault = holder.mIcon.getContext().getResources().getDimensionPixelSize(R.dimen.sdk_spacing_tiny);
        int marginSmall = holder.mIcon.getContext().getResources().getDimensionPixelSize(R.dimen.sdk_spacing_medium);
        int marginLarge = holder.mIcon.getContext().getResources().getDimensionPixelSize(R.dimen.sdk_spacing_xl);

        // Only the outer edges get the xl spacing: with three items, position 0 gets xl on the
        // left, position 2 gets xl on the right and position 1 gets tiny on both sides, while top
        // and bottom use medium. A single item matches position 0 first, so only its left side is
        // widened.
        if (position == 0) {
            layoutParams.setMargins(marginLarge, marginSmall, marginDefault, marginSmall);
        } else {
            if (position == getItemCount() - 1) {
                layoutParams.setMargins(marginDefault, marginSmall, marginLarge, marginSmall);
            } else {
                layoutParams.setMargins(marginDefault, marginSmall, marginDefault, marginSmall);
            }
        }

        holder.mIcon.setLayoutParams(layoutParams);
        RequestManager.applyPortrait(holder.mIcon, groupDTO.getAvatarUrl());
    }

    @Override
    public int getItemCount() {
        return mGroupDTOs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView mIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = (NetworkImageView) itemView.findViewById(R.id.icon);
        }
    }
}
