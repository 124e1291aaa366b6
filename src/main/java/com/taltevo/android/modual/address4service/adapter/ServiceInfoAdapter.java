/*
 * Feeds a list of ServiceInfoItem entries into a list view, showing each one's name, cellphone and
 * address in a reusable row. Each row's Holder is cached as the view's tag and rebound on every
 * getView call, so a recycled row picks up the item at its new position. Two pieces of adapter
 * state drive every row: edit mode, which shows a delete icon whose clicks go to the OnItemDelete
 * callback, and the current item, which decides where the check mark appears outside edit mode.
 */
package com.taltevo.android.modual.address4service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.address4service.ServiceInfoItem;
import com.taltevo.android.sdk.widget.MildClickListener;

import java.util.List;

public class ServiceInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<ServiceInfoItem> items;
    private LayoutInflater inflater;
    private OnItemDelete onItemDelete;
    private ServiceInfoItem currentItem;
    /**
     * Shared by all holders and read only inside bindView; setEditMode changes it together with a
     * redraw of the list.
     */
    private boolean isEditMode = false;

    public ServiceInfoAdapter(Context context, List<ServiceInfoItem> items, OnItemDelete onItemDelete) {
        this.mContext = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.onItemDelete = onItemDelete;
    }

    public void setCurrentItem(ServiceInfoItem item) {
        this.currentItem = item;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        // Rebinds the visible rows, because a row picks up the mode only when bindView runs for
        // it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ServiceInfoItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        ServiceInfoItem item = getItem(i);
        // A null entry maps to id 0; otherwise the id is the item's targetId, so two items with
        // the same targetId also share an id.
        return item == null ? 0 : item.targetId;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_service_info, viewGroup, false);
        }

        Holder holder = getHolder(convertView);
        ServiceInfoItem item = getItem(i);
        holder.bindView(item);

        return convertView;
    }

    public Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if(holder == null) {
            holder = new Holder(view, onItemDelete);
            view.setTag(holder);
        }
        return holder;
    }

    class Holder {
        public TextView tvName;
        public TextView tvCellphone;
        public TextView tvAddress;
        public ImageView imgChecked;
        public ImageView imgDeletable;
        public OnItemDelete onItemDelete;
        public ServiceInfoItem item;

        public Holder(View view, OnItemDelete onItemDelete) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvCellphone = (TextView) view.findViewById(R.id.tv_cellphone);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            imgChecked = (ImageView) view.findViewById(R.id.img_checked);
            imgDeletable = (ImageView) view.findViewById(R.id.img_deletable);

            this.onItemDelete = onItemDelete;

            // The listener reads the holder's item field at click time, so after a recycled row is
            // rebound, a click deletes the newly bound item rather than the one present when the
            // holder was built.
            imgDeletable.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    onItemDelete.onDelete(item);
                }
            });
        }

        public void bindView(ServiceInfoItem item) {
            this.item = item;
            tvName.setText(item.name);
            tvCellphone.setText(item.cellphone);
            tvAddress.setText(item.address);

            if(isEditMode) {
                imgChecked.setVisibility(View.GONE);
                // Items whose sourceType is 2 hide the delete icon with INVISIBLE, which keeps its
                // space so the row lays out like deletable rows.
                if(item.sourceType == 2) {
                    imgDeletable.setVisibility(View.INVISIBLE);
                } else {
                    imgDeletable.setVisibility(View.VISIBLE);
                }
            } else {
                imgDeletable.setVisibility(View.GONE);
                // A row is checked only when a current item is set and matches it on both
                // sourceType and targetId; for example, a row with targetId 7 and a different
                // sourceType from a current item with targetId 7 stays unchecked.
                if(currentItem == null) {
                    imgChecked.setVisibility(View.INVISIBLE);
                } else if(currentItem.sourceType != item.sourceType) {
                    imgChecked.setVisibility(View.INVISIBLE);
                } else {
                    if(currentItem.targetId == item.targetId) {
                        imgChecked.setVisibility(View.VISIBLE);
                    } else {
                        imgChecked.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    public interface OnItemDelete {
        void onDelete(ServiceInfoItem pos);
    }
}
