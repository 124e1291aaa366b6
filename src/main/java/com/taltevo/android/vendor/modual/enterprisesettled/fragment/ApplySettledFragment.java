/*
 * Shows a paged list of buildings for the current community and opens a building's detail screen
 * when a row is tapped. Once the view exists, initData wires the adapter to the shared dataList,
 * adds a loading footer and installs the scroll and click listeners, and then
 * loadFirstPageAndScrollToTop sends the first request. Each request carries mPageAnchor;
 * onRestComplete appends the returned buildings, stores the next anchor and picks the footer state
 * and the content scene. When the user scrolls to the bottom, loadData asks for the next page, and
 * the footer state set in onRestStateChanged keeps requests from overlapping.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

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
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.enterprisesettled.activity.BuildingDetailActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.adapter.EnterpriseSettledAdapter;
import com.taltevo.android.vendor.modual.enterprisesettled.rest.ListBuildingsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.BuildingDTO;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingCommandResponse;
import com.taltevo.rest.community.ListBuildingsRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 楼栋列表页面
 */
public class ApplySettledFragment extends BaseFragment implements AbsListView.OnScrollListener, RestCallback, UiSceneView.OnUiSceneRetryListener {
    private static final String TAG = ApplySettledFragment.class.getName();
    private FrameLayout mLayoutRoot;
    private UiSceneView mUiSceneView;
    private ListView mListView;
    EnterpriseSettledAdapter mAdapter;
    private LoadingFooter mLoadingFooter;
    /**
     * This is the same list instance the adapter is built with; onRestComplete clears or extends
     * it in place and then notifies the adapter.
     */
    private ArrayList<BuildingDTO> dataList = new ArrayList<>();
    /**
     * Null requests the first page; otherwise it holds the next-page anchor from the last
     * non-empty response, and it becomes null once the server returns none.
     */
    private Long mPageAnchor;
    /**
     * True from a touch-drag until the list goes idle; onScroll pages only while it is set, so
     * scroll callbacks caused by layout changes do not load.
     */
    private boolean isUserOperation;
    /**
     * Build type passed on to the detail screen; onCreate replaces this default with the rentType
     * argument.
     */
    String mActionType = "1";

    public ApplySettledFragment() {
    }

    public static ApplySettledFragment newInstance(String rentType) {
        ApplySettledFragment applySettledFragment = new ApplySettledFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rentType", rentType);
        applySettledFragment.setArguments(bundle);
        return applySettledFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActionType = this.getArguments().getString("rentType");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_settled_list, viewGroup, false);
        this.initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initData();
        this.loadFirstPageAndScrollToTop();
    }

    private void initViews(View view) {
        this.mLayoutRoot = (FrameLayout)view.findViewById(R.id.layout_root);
        this.mUiSceneView = new UiSceneView(this.getActivity(), view.findViewById(R.id.content_container));
        this.mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        this.mUiSceneView.setEmptyMsg("暂无内容，敬请期待");
        this.mUiSceneView.setEmptyOrFailedShowDelayMillis(0L);
        this.mLayoutRoot.addView(this.mUiSceneView.getView());
        this.mListView = (ListView)view.findViewById(R.id.list_shots);
        this.mUiSceneView.setOnRetryListener(this);
    }

    private void initData() {
        this.mAdapter = new EnterpriseSettledAdapter(this.getActivity(), this.dataList);
        this.mListView.setAdapter(this.mAdapter);
        this.mLoadingFooter = new LoadingFooter(this.getActivity());
        // The footer is added as non-selectable with no data object, so only adapter rows reach
        // the click listener, and with no header the position matches the adapter index.
        this.mListView.addFooterView(this.mLoadingFooter.getView(), null, false);
        this.mListView.setOnScrollListener(this);
        this.mListView.setOnItemClickListener(new OnMildItemClickListener(){
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                BuildingDTO dto = ApplySettledFragment.this.mAdapter.getItem(position);
                // The building is handed to the detail screen as a JSON string, together with the
                // build type.
                BuildingDetailActivity.actionActivity(ApplySettledFragment.this.getContext(), GsonHelper.toJson(dto), ApplySettledFragment.this.mActionType);
            }
        });
    }

    public void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(this.mListView);
        this.mLoadingFooter.setState(LoadingFooter.State.Idle);
        // Clearing the anchor marks the request as a first-page load, which makes onRestComplete
        // empty dataList before adding results.
        this.mPageAnchor = null;
        this.loadData();
    }

    public void loadData() {
        this.listBuildings();
    }

    private void listBuildings() {
        ListBuildingCommand cmd = new ListBuildingCommand();
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        // Null asks for the first page; a non-null anchor continues after the rows already shown.
        cmd.setPageAnchor(this.mPageAnchor);
        ListBuildingsRequest request = new ListBuildingsRequest(this.getContext(), cmd);
        // Results come back to this fragment through onRestStateChanged, onRestComplete and
        // onRestError.
        request.setRestCallback(this);
        this.executeRequest(request.call());
    }

    /**
     * A fling (SCROLL_STATE_FLING) leaves the flag as it was, so a fling that starts from a drag
     * can still trigger paging.
     */
    public void onScrollStateChanged(AbsListView view, int newState) {
        switch (newState) {
            case SCROLL_STATE_TOUCH_SCROLL: {
                this.isUserOperation = true;
                break;
            }
            case SCROLL_STATE_IDLE: {
                this.isUserOperation = false;
                break;
            }
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each guard returns early: paging needs a user scroll, no request in flight, more pages
        // left, the last item in view and at least one real row.
        if (!this.isUserOperation) {
            return;
        }
        if (this.mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
        if (this.mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // Example: with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15 (14 rows
        // plus the footer), 10 + 5 is not below 15, so the bottom has been reached and paging
        // continues.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        if (totalItemCount == 0) {
            return;
        }
        // totalItemCount counts the footer, so an empty list still reports 1; this check stops
        // paging when only header and footer views exist.
        if (totalItemCount == this.mListView.getHeaderViewsCount() + this.mListView.getFooterViewsCount()) {
            return;
        }
        if (this.mAdapter.getCount() <= 0) {
            return;
        }
        this.loadData();
    }

    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request == null) {
            return false;
        }
        if (response == null) {
            return false;
        }
        // The anchor sent with the request, not the current field, decides whether this is a
        // first-page reply, so a first page replaces the old rows.
        if (((ListBuildingCommand)request.getCommand()).getPageAnchor() == null) {
            this.dataList.clear();
            this.mAdapter.notifyDataSetChanged();
        }
        ListBuildingCommandResponse resp = ((ListBuildingsRestResponse)response).getResponse();
        // A null body or an empty building list adds nothing and leaves mPageAnchor and the footer
        // as they were.
        if (resp == null) {
        } else {
            List<BuildingDTO> dtos = resp.getBuildings();
            if (CollectionUtils.isNotEmpty(dtos)) {
                this.dataList.addAll(dtos);
                this.mAdapter.notifyDataSetChanged();
                // A null next anchor means this was the last page; the footer then shows the end
                // state, which onScroll treats as a stop.
                this.mPageAnchor = resp.getNextPageAnchor();
                if (this.mPageAnchor != null) {
                    this.mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    this.mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        }
        // A pending next page or any existing rows show the content; the empty scene appears only
        // when there is no next page and no rows.
        if (this.mPageAnchor != null) {
            this.mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        } else if (this.mAdapter.getCount() == 0) {
            this.mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
        } else {
            this.mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        }
        return true;
    }

    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        // The footer shows the failure. The rows already loaded stay, and with no rows the failed
        // scene offers a retry.
        this.mLoadingFooter.setState(LoadingFooter.State.Error);
        if (this.mAdapter.getCount() == 0) {
            this.mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        }
        return false;
    }

    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING: {
                // The Loading state makes onScroll ignore further bottom hits, so only one page
                // request runs at a time.
                this.mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            }
            case DONE: 
            case QUIT: {
                this.mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
            }
        }
    }

    public void onUiSceneRetry() {
        // Retry restarts from the first page without scrolling or resetting the footer.
        this.mPageAnchor = null;
        this.loadData();
    }

}
