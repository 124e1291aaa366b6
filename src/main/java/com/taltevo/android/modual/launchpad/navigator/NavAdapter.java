/*
 * Supplies the cells of a drag-and-drop launchpad grid from a list of LaunchpadItem objects.
 * getView inflates a cell layout chosen by the NavSupportType given at construction, sets the grid
 * span from the item, and binds text, background, icon and the delete and add badges through an
 * ItemViewHolder cached in the view's tag. The four badge flags are read only while binding, so a
 * setter change shows once the grid rebinds its cells. Clicks on a cell or a badge go through the
 * holder's listener to the OnNavItemDelete callback, using the item and position bound most
 * recently.
 */
package com.taltevo.android.modual.launchpad.navigator;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.launchpad.modual.LaunchpadItem;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.RoundRectangleImageView;
import com.taltevo.rest.launchpad.ScaleType;

import java.util.List;

public class NavAdapter extends ArrayAdapter<LaunchpadItem> implements SpanVariableGridView.CalculateChildrenPosition{
    private static final String TAG= NavAdapter.class.getName();

    private Context mContext= null;
    private LayoutInflater mLayoutInflater= null;

    private NavSupportType mType = NavSupportType.DEFAULT;
    private DragAndDropGridView mGridView;

    private boolean deleteSupport=false; //delete被支持或不支持
    private boolean deleteActive=false; //delete有效或无效
    private boolean addSupport=false;   //add被支持或不支持
    private boolean addActive=false;    //add有效或无效

    private OnNavItemDelete onNavItemDelete;


    /**
     * The layout resource passed to super is not used for cells here, because getView inflates its
     * own layout for every type.
     */
    public NavAdapter(Context context, DragAndDropGridView dragAndDropGridView
            , List<LaunchpadItem> items
            , NavSupportType type
            , OnNavItemDelete listener) {
        super(context, R.layout.navigator_item_metro, items);
        mContext= context;
        mLayoutInflater= LayoutInflater.from(mContext);
        mType = type;
        mGridView = dragAndDropGridView;
        onNavItemDelete = listener;
    }

    public void insertItem(LaunchpadItem item, int toPostion) {
        // Indices 0 to getCount() are accepted, so an insert at the end, or into an empty list,
        // appends the item.
        if (toPostion < 0 || toPostion > getCount()) {
            return;
        }
        insert(item, toPostion);
    }

    /**
     * ArrayAdapter.remove drops the first equal element if one exists, and this method reports
     * true whether or not anything was removed.
     */
    public boolean removeItem(LaunchpadItem item) {
        remove(item);
        return true;
    }

    //设置是否支持delete
    public void setDeleteSupport(boolean deleteSupport){
        this.deleteSupport = deleteSupport;
    }

    //设置deleteIcon有效无效
    public void setDeleteActive(boolean isActive){
        this.deleteActive = isActive;
    }

    //设置是否支持add
    public void setAddSupport(boolean addSupport){
        this.addSupport = addSupport;
    }

    //设置addIcon有效无效
    public void setAddActive(boolean isActive){
        this.addActive = isActive;
    }

    public boolean isAddActive() {
        return addActive;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a new view is inflated; a recycled convertView keeps the layout it was created
        // with, which matches because mType is set only in the constructor.
        if (null == convertView) {
            switch (mType) {
                case DEFAULT:
                    convertView= mLayoutInflater.inflate(R.layout.navigator_item_default, parent, false);
                    break;
                case METRO:
                    convertView= mLayoutInflater.inflate(R.layout.navigator_item_metro, parent, false);
                    break;
                case LIGHT:
                    convertView= mLayoutInflater.inflate(R.layout.navigator_item_light, parent, false);
                    break;
                case GALLERY:
                    convertView= mLayoutInflater.inflate(R.layout.navigator_item_gallery, parent, false);
                    break;
                default:
                    convertView= mLayoutInflater.inflate(R.layout.navigator_item_default, parent, false);
                    break;
            }
        }

        LaunchpadItem item= getItem(position);

        // A fresh SpanVariableGridView.LayoutParams copies the inflated width and height, so the
        // grid can read the item's span on every bind, recycled views included.
        SpanVariableGridView.LayoutParams layoutParams = new SpanVariableGridView.LayoutParams(convertView.getLayoutParams());
        layoutParams.span = item.navItem.spans;

        convertView.setLayoutParams(layoutParams);

        ItemViewHolder holder= getHolder(convertView, item, position, onNavItemDelete);

        // Gallery cells show only the image, with no description, background or badges, and the
        // image height follows its measured width.
        if (mType == NavSupportType.GALLERY) {
            updateItemHeight(holder.itemIcon, item.navItem.hwScale);
            holder.itemIcon.setImageMaxWidth(0);
            holder.itemIcon.setImageMaxHeight(0);
            RequestManager.applyPortrait(holder.itemIcon, item.launchPadItemDTO.getIconUrl());
        } else {
            holder.itemDescription.setText(item.navItem.desc);

            if(mType == null){
                holder.layoutContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_white));
            }else if(mType == NavSupportType.METRO){
                // A negative bgColor falls back to white; otherwise the index wraps, so with 5
                // colours in the table a bgColor of 7 picks entry 2.
                if(item.navItem.bgColor >= 0) {

                    holder.layoutContainer.setBackgroundColor(ContextCompat.getColor(mContext, Constant.BACKGROUND_COLOR_METRO[item.navItem.bgColor % Constant.BACKGROUND_COLOR_METRO.length]));
                }else{
                    holder.layoutContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_white));
                }
            }else{
                holder.layoutContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_white));
            }

            // TAILOR icons get the largest possible corner radius and all other scale types get
            // square corners.
            holder.itemIcon.setCorner(item.navItem.iconScaleType == ScaleType.TAILOR.getCode()? Integer.MAX_VALUE : 0);
            RequestManager.applyPortrait(holder.itemIcon, R.drawable.img_default_biz, item.launchPadItemDTO.getIconUrl());

            //delete图标
            if (deleteSupport) { //不需要delete时，无论delete是否有效都不显示
                if (deleteActive) {//需要delete时，delete不有效不显示
                    holder.imgDeletable.setVisibility(item.navItem.deletable ? View.VISIBLE : View.GONE);

                } else {
                    holder.imgDeletable.setVisibility(View.GONE);
                }
            } else { //不需要时不显示图标
                holder.imgDeletable.setVisibility(View.GONE);
            }

            //add图标
            if (addSupport) {//不需要add时，无论add是否有效都不显示
                if (addActive) {//需要add时，add不有效不显示
                    // The add badge depends on the item's editable flag, not on a separate addable
                    // flag.
                    holder.imgAddable.setVisibility(item.navItem.editable? View.VISIBLE: View.GONE);
                } else {
                    holder.imgAddable.setVisibility(View.GONE);
                }
            } else { //不需要时不显示图标
                holder.imgAddable.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void onCalculatePosition(View convertView, int position, int span, int row) {

    }

    /**
     * The holder is created once per view and stored in its tag, so the listener argument takes
     * effect only on that first creation.
     */
    public ItemViewHolder getHolder(View convertView, LaunchpadItem item, int position, OnNavItemDelete listener) {

        ItemViewHolder holder= (ItemViewHolder)convertView.getTag();
        if (null != holder) {
            // recycled view: bind to the current item and position
            holder.item = item;
            holder.position = position;
            return holder;
        }else {
            holder= new ItemViewHolder(convertView, item, position, listener);
            convertView.setTag(holder);

            return  holder;
        }

    }

    /**
     * The width is not known until layout, so the height is set in a pre-draw callback; a width of
     * 300 and a scale of 1.5 give a height of 450, and the int cast truncates 499.5 to 499.
     */
    private void updateItemHeight(View view, double scale) {
        if (view == null) {
            return;
        }

        // Each call adds its own listener, so a recycled view bound several times before measuring
        // runs several callbacks, and the last one to run sets the height.
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final int originalW = view.getMeasuredWidth();
                // Until the view has a positive width the listener stays registered and runs again
                // on the next pre-draw.
                if (originalW > 0) {
                    // New RelativeLayout.LayoutParams replace the inflated ones, so only the width
                    // and height are carried over.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(originalW, (int)(originalW * scale));
                    view.setLayoutParams(layoutParams);

                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the current frame draw even when no size has been set yet.
                return true;
            }
        });
    }

    /**
     * An inner class, so each holder reaches its adapter, and getHolder rebinds the item and
     * position fields on every bind.
     */
    final class ItemViewHolder {
        public View view;
        public TextView itemDescription;
        public RoundRectangleImageView itemIcon;
        public  RelativeLayout layoutContainer;

        public ImageView imgDeletable, imgAddable;
        public OnNavItemDelete listener;
        public LaunchpadItem item;
        public int position;

        /**
         * itemDescription and the badges may be absent from a layout and are null-checked, but
         * layoutContainer is used unchecked, so each cell layout must contain layout_container.
         */
        public ItemViewHolder(View convertView, LaunchpadItem item, int position, OnNavItemDelete listener) {
            itemDescription= (TextView)convertView.findViewById(R.id.tv_desc);
            itemIcon = (RoundRectangleImageView)convertView.findViewById(R.id.img);
            layoutContainer = (RelativeLayout) convertView.findViewById(R.id.layout_container);
            imgDeletable = (ImageView)convertView.findViewById(R.id.img_deletable);
            imgAddable = (ImageView)convertView.findViewById(R.id.img_addable);

            if (null != itemDescription) {
                itemDescription.setGravity(Gravity.CENTER);
            }

            view= convertView;
            this.item= item;
            this.position = position;
            this.listener = listener;

            layoutContainer.setOnClickListener(onClickListener);

            if (null != imgDeletable) {
                imgDeletable.setOnClickListener(onClickListener);
            }

            if (null != imgAddable) {
                imgAddable.setOnClickListener(onClickListener);
            }
        }

        /**
         * This field initializer runs before the constructor body, so the listener already exists
         * when it is attached. It reads item, position and listener only at click time, which
         * picks up rebinding of a recycled view.
         */
        MildClickListener onClickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                switch (v.getId()) {

                    case R.id.layout_container:
                        // A cell tap reports only the position, while the badge taps pass the item
                        // and the cell's root view.
                        listener.onItemClicked(position);
                        break;

                    case R.id.img_deletable:
                        listener.onDeleteItem(item, view);
                        break;

                    case R.id.img_addable:
                        listener.onAddItem(item, view);
                        break;

                    default:
                        break;
                }
            }
        };
    }


    /**
     * Implemented by the screen that owns the grid, which decides what a tap, a delete or an add
     * does to the adapter's data.
     */
    public interface OnNavItemDelete {
        public void onItemClicked(int position);
        public void onDeleteItem(LaunchpadItem item, View deleteView);
        public void onAddItem(LaunchpadItem item, View addView);
    }
}
