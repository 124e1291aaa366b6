/*
 * Shows a paged list of activities filtered by a tag and a category, fetched ten at a time through
 * a REST request. onCreateView builds the views, and initData then reads the arguments and sends
 * the first request. Between calls, nextPageAnchor carries the paging position. The LoadingFooter
 * state acts as a gate: loadData sends only when the footer is Idle, and the REST callbacks move
 * it through Loading, Idle, TheEnd and Error. A touch scroll to the bottom asks for the next page,
 * and a data-set observer switches the UiSceneView between its empty and loaded scenes.
 */
package com.taltevo.android.vendor.modual.communicationhall;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.adapter.ActivityShotsForEnterpriseAdapter;
import com.taltevo.android.rest.activity.ListActivitiesByNamespaceIdAndTagRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesByNamespaceIdAndTagCommand;
import com.taltevo.rest.activity.ListActivitiesByTagRestResponse;
import com.taltevo.rest.activity.ListActivitiesReponse;

import java.util.ArrayList;
import java.util.List;

public class CommunicationHallFragment extends BaseFragment implements
        AbsListView.OnScrollListener, RestCallback, UiSceneView.OnUiSceneRetryListener {

    public static final String KEY_TAG = "tag";
    public static final String KEY_CATEGORY_ID = "categoryId";

    private FrameLayout mFrameRoot;
    private UiSceneView mUiSceneView;

    ListView listView;
    private LoadingFooter loadingFooter;
    private ActivityShotsForEnterpriseAdapter adapter;

    private String tag;
    /**
     * Boxed so that reset can clear it to null, which sends a request with no category.
     */
    private Long categoryId;

    /**
     * Backing list shared by reference with the adapter, so changes here show up after
     * notifyDataSetChanged.
     */
    private List<ActivityDTO> activityDTOs = new ArrayList<>();
    /**
     * Null means the next request fetches the first page; onRestComplete relies on this to decide
     * whether to replace or append.
     */
    private Long nextPageAnchor = null;
    /**
     * True only between a touch-scroll start and the next idle state, so layout-driven onScroll
     * calls never trigger paging.
     */
    private boolean isUserOperation = false;

    /**
     * Stores the filter in the arguments bundle so initData can read it when the view is created.
     */
    public static CommunicationHallFragment newInstance(String tag, long categoryId) {
        CommunicationHallFragment fragment = new CommunicationHallFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TAG, tag);
        args.putLong(KEY_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public CommunicationHallFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activities, container, false);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        mFrameRoot = (FrameLayout) view.findViewById(R.id.frame_root);
        listView = (ListView) view.findViewById(R.id.list_activities);
        loadingFooter = new LoadingFooter(getActivity());
        listView.addFooterView(loadingFooter.getView());
        mUiSceneView = new UiSceneView(getActivity(), listView);
        mUiSceneView.setEmptyMsg(R.string.nearby_activity_empty_hint);
        mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        mUiSceneView.setOnRetryListener(this);
        mFrameRoot.addView(mUiSceneView.getView());

    }

    private void initData() {
        tag = getArguments().getString(KEY_TAG);
        // Bundle.getLong returns 0 when the key is absent; the value is boxed into categoryId.
        categoryId = getArguments().getLong(KEY_CATEGORY_ID);

        adapter = new ActivityShotsForEnterpriseAdapter(getActivity(), activityDTOs);
        // Every notifyDataSetChanged then runs emptyCheck through the observer.
        adapter.registerDataSetObserver(dataSetObserver);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(mOnMildItemClickListener);
        loadData();
    }

    private void loadData() {
        // Any state other than Idle blocks a new request: Loading prevents duplicate pages, and
        // TheEnd and Error stay until a reset or retry sets Idle again.
        if (loadingFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }

        ListActivitiesByNamespaceIdAndTagCommand cmd = new ListActivitiesByNamespaceIdAndTagCommand();
        cmd.setNamespaceId(999987);
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setTag(tag);
        cmd.setCategoryId(categoryId);
        cmd.setPageSize(10);
        // A null anchor asks for the first page; otherwise the value comes from the previous
        // response.
        cmd.setPageAnchor(nextPageAnchor);

        ListActivitiesByNamespaceIdAndTagRequest request = new ListActivitiesByNamespaceIdAndTagRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Does not clear activityDTOs itself; because the anchor is null, the response to this
     * first-page request clears the list before adding the new items.
     */
    public void resetFilter(String tag, Long categoryId) {
        this.tag = tag;
        this.categoryId = categoryId;
        nextPageAnchor = null;

        loadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    /**
     * Same as resetFilter but with both filters null, so the request carries no tag and no
     * category.
     */
    public void reset() {
        this.tag = null;
        this.categoryId = null;
        nextPageAnchor = null;
        loadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    @Override
    public void onUiSceneRetry() {
        // Clearing the anchor makes the next request a first page. The footer goes back to Idle,
        // or loadData would return early after the failed load.
        activityDTOs.clear();
        nextPageAnchor = null;
        loadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //非用户操作不加载
        if (!isUserOperation) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Continues only when the last row, counting the footer, is on screen; for example, rows 5
        // to 14 of 15 give 5+10=15, which is not below 15.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }

        if (totalItemCount == 0) {
            return;
        }

        // Stops when the list holds only header and footer views, such as the footer alone before
        // any data arrives.
        if (totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            return;
        }

        if (adapter.getCount() <= 0) {
            return;
        }

        loadData();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (response == null) {
            return true;
        }

        if (!(response instanceof ListActivitiesByTagRestResponse)) {
            return true;
        }

        ListActivitiesReponse resp = ((ListActivitiesByTagRestResponse) response).getResponse();
        if (resp == null) {
            return true;
        }

        // A null anchor from the server marks the last page and leads to TheEnd below.
        nextPageAnchor = resp.getNextPageAnchor();

        List<ActivityDTO> activities = resp.getActivities();
        ListActivitiesByNamespaceIdAndTagCommand cmd = (ListActivitiesByNamespaceIdAndTagCommand) request.getCommand();
        // A null anchor on the sent command means this was a first-page request, so old items are
        // dropped and an empty result shows the empty scene.
        if (cmd.getPageAnchor() == null) {
            activityDTOs.clear();
            if (activities == null) {
                emptyCheck();
            } else if (activities.size() == 0) {
                emptyCheck();
            }
        }

        if (activities == null) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            if (activities.size() > 0) {
                activityDTOs.addAll(activities);
                // For example, 10 items with anchor 42 leave the footer Idle so a further scroll
                // loads more; 10 items with a null anchor end paging.
                if (nextPageAnchor == null) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
            } else {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        }

        // The loaded state comes first: the change below runs emptyCheck, which shows the empty
        // hint for an empty list.
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        loadingFooter.setState(LoadingFooter.State.Error);
        // With rows already shown, only the footer reports the error and the list stays visible.
        if (adapter.getCount() == 0) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING marks the footer Loading, which makes both loadData and onScroll skip new
        // requests until the state changes.
        switch (state) {
            case RUNNING:
                loadingFooter.setState(LoadingFooter.State.Loading);
                if (adapter.getCount() == 0) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
                }
                break;
            case DONE:
                loadingFooter.setState(LoadingFooter.State.Idle);
                break;
            case QUIT:
                loadingFooter.setState(LoadingFooter.State.Error);
                // QUIT shows the full failed scene even when rows are already listed, unlike
                // onRestError.
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
        }
    }

    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer view was added without data, so a click on it returns null here and is
            // ignored.
            ActivityDTO activity = (ActivityDTO) listView.getItemAtPosition(position);
            if (activity == null) {
                return;
            }
            ActivityDetailActivity.actionActivity(getActivity(), GsonHelper.toJson(activity));
        }
    };

    /**
     * 检查是否显示Empty View
     */
    final void emptyCheck() {
        // Skips once the fragment is detached, since the observer can still fire from adapter
        // changes.
        if (!isAdded()) {
            return;
        }

        // While a request runs, the empty scene is held back so a first load does not flash the
        // empty hint.
        if (loadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (adapter.getCount() == 0) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
        } else {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        }
    }

    /**
     * Registered in initData and removed in onDestroyView so the adapter does not keep calling
     * into a destroyed view.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    @Override
    public void onDestroyView() {
        // Adapter is null only if initData never ran, so there is no observer to remove.
        if (adapter == null) {
            super.onDestroyView();
            return;
        }

        adapter.unregisterDataSetObserver(dataSetObserver);
        super.onDestroyView();
    }
}
