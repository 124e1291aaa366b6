/*
 * Feeds a RecyclerView with one row per BroadcastDTO. onCreateViewHolder inflates the broadcast
 * row layout, and the ViewHolder looks up its four TextViews once. onBindViewHolder takes the item
 * at the position and lets bindView copy the title, formatted create time, creator name and
 * content into those views.
 */
package com.taltevo.android.group.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.rest.group.BroadcastDTO;

import java.util.ArrayList;
import java.util.List;

public class BroadcastAdapter extends RecyclerView.Adapter<BroadcastAdapter.ViewHolder> {

    private List<BroadcastDTO> mBroadcastDTOs;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show up here once the RecyclerView is notified.
     */
    public BroadcastAdapter(List<BroadcastDTO> broadcastDTOs) {
        mBroadcastDTOs = new ArrayList<>();
        this.mBroadcastDTOs = broadcastDTOs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_broadcast, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BroadcastDTO broadcastDTO = mBroadcastDTOs.get(position);
        holder.bindView(broadcastDTO);
    }

    @Override
    public int getItemCount() {
        return mBroadcastDTOs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mContent;
        TextView mCreateTime;
        TextView mCreator;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mCreateTime = (TextView) itemView.findViewById(R.id.create_time);
            mCreator = (TextView) itemView.findViewById(R.id.creator);
        }

        /**
         * Overwrites all four views on each call, so a recycled holder keeps nothing from its
         * previous item; getCreateTime() must not be null here.
         */
        public void bindView(BroadcastDTO broadcastDTO) {
            mTitle.setText(broadcastDTO.getTitle());
            mCreateTime.setText(DateUtils.formatTime(broadcastDTO.getCreateTime().getTime(), mCreateTime.getContext()));
            mCreator.setText(broadcastDTO.getCreatorName());
            mContent.setText(broadcastDTO.getContent());
        }
    }
}
