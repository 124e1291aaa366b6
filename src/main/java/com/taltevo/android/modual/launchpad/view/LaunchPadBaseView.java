package com.taltevo.android.modual.launchpad.view;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.taltevo.android.R;
import com.taltevo.android.events.launchpad.LaunchpadUpdateEvent;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.volley.vendor.RequestHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the launchpad widgets. Each widget fills one layout group: getView gives its frame (a
 * title, the subclass's own view and a status line), bindData hands it the group and binds it,
 * and updateStatus shows how its loading went. A widget is registered on the EventBus from
 * construction until onDestroy.
 */
public abstract class LaunchPadBaseView {

    public enum Status {
        IDLE, LOADING, LOAD_FINISHED, LOAD_FAILED, EMPTY
    }

    public interface OnDataLoadListener {
        void onDataLoadFinished(LaunchPadBaseView view);
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean isShown);
    }

    protected FragmentActivity mContext;
    protected Handler mHandler;
    protected RequestHandler mRequestHandler;
    protected LaunchPadLayoutGroupDTO mLayoutGroup;
    protected String mItemLocation;
    /** The frame that getView returns; the subclass's own view sits inside it. */
    protected ViewGroup mView;

    private TextView mTitleView;
    private TextView mStatusView;
    private OnDataLoadListener mOnDataLoadListener;
    private OnVisibilityChangedListener mOnVisibilityChangedListener;

    public LaunchPadBaseView(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
        mContext = context;
        mHandler = handler;
        mRequestHandler = requestHandler;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The subclass's own view. Called once, on the first getView, after construction has
     * finished.
     */
    public abstract View newView();

    /**
     * Fills the view from mLayoutGroup.
     */
    public abstract void bindView();

    /**
     * Reloads the widget's data. Subclasses load their own data after calling this.
     */
    public void updateData() {
        updateStatus(Status.LOADING);
    }

    /**
     * Stops loading. Subclasses cancel their own requests before calling this; the status line
     * goes away.
     */
    public void cancelUpdateData() {
        updateStatus(Status.IDLE);
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mOnDataLoadListener = null;
        mOnVisibilityChangedListener = null;
    }

    /**
     * The launchpad asks every widget to reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaunchpadUpdateEvent(LaunchpadUpdateEvent event) {
        updateData();
    }

    public View getView() {
        if (mView == null) {
            mView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.launchpad_base_view, null);
            mTitleView = (TextView) mView.findViewById(R.id.launchpad_title);
            mStatusView = (TextView) mView.findViewById(R.id.launchpad_status);
            View content = newView();
            if (content != null) {
                ((ViewGroup) mView.findViewById(R.id.launchpad_content)).addView(content);
            }
        }
        return mView;
    }

    public void bindData(LaunchPadLayoutGroupDTO layoutGroup, String itemLocation) {
        mLayoutGroup = layoutGroup;
        mItemLocation = itemLocation;
        getView();
        bindView();
    }

    public void setOnDataLoadListener(OnDataLoadListener listener) {
        mOnDataLoadListener = listener;
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListener = listener;
    }

    /**
     * Hides the whole widget, for a group this widget cannot show.
     */
    protected void hide() {
        setShown(false);
    }

    /**
     * Shows the group's name above the widget.
     */
    protected void configAndShowTitleView() {
        if (mTitleView == null || mLayoutGroup == null || mLayoutGroup.getGroupName() == null) {
            return;
        }
        mTitleView.setText(mLayoutGroup.getGroupName());
        mTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * LOADING and LOAD_FAILED show a status line, LOAD_FINISHED shows the content alone and EMPTY
     * hides the widget. Every state but LOADING and IDLE ends a load, which the data listener
     * hears.
     */
    protected void updateStatus(Status status) {
        if (mView == null) {
            return;
        }
        switch (status) {
            case LOADING:
                mStatusView.setText(R.string.launchpad_loading);
                mStatusView.setVisibility(View.VISIBLE);
                setShown(true);
                break;
            case LOAD_FAILED:
                mStatusView.setText(R.string.launchpad_load_failed);
                mStatusView.setVisibility(View.VISIBLE);
                setShown(true);
                break;
            case LOAD_FINISHED:
                mStatusView.setVisibility(View.GONE);
                setShown(true);
                break;
            case EMPTY:
                mStatusView.setVisibility(View.GONE);
                setShown(false);
                break;
            default:
                mStatusView.setVisibility(View.GONE);
                break;
        }
        if (status != Status.LOADING && status != Status.IDLE && mOnDataLoadListener != null) {
            mOnDataLoadListener.onDataLoadFinished(this);
        }
    }

    /**
     * The item group whose items this widget shows: the "itemGroup" of the group's instance
     * config, or else the group's name.
     */
    protected String parseTargetGroup(LaunchPadLayoutGroupDTO layoutGroup) {
        if (layoutGroup == null) {
            return null;
        }
        String config = LaunchPadLayoutUtils.getInstanceConfigString(layoutGroup);
        if (config != null) {
            JsonElement element = new JsonParser().parse(config);
            if (element.isJsonObject()) {
                JsonElement itemGroup = element.getAsJsonObject().get("itemGroup");
                if (itemGroup != null && !itemGroup.isJsonNull()) {
                    return itemGroup.getAsString();
                }
            }
        }
        return layoutGroup.getGroupName();
    }

    private void setShown(boolean shown) {
        int visibility = shown ? View.VISIBLE : View.GONE;
        if (mView.getVisibility() == visibility) {
            return;
        }
        mView.setVisibility(visibility);
        if (mOnVisibilityChangedListener != null) {
            mOnVisibilityChangedListener.onVisibilityChanged(shown);
        }
    }
}
