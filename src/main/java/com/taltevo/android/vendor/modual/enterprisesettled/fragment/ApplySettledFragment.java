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
import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * 楼栋列表页面
 */
public class ApplySettledFragment extends BaseFragment implements AbsListView.OnScrollListener, RestCallback, UiSceneView.OnUiSceneRetryListener {
    /**
     * Coverage probes, created lazily on first use and shared by every instance of this fragment.
     */
    private static transient boolean[] $jacocoData;
    private static final String TAG = ApplySettledFragment.class.getName();
    private FrameLayout mLayoutRoot;
    private UiSceneView mUiSceneView;
    private ListView mListView;
    EnterpriseSettledAdapter mAdapter;
    private LoadingFooter mLoadingFooter;
    private ArrayList<BuildingDTO> dataList = new ArrayList<>();
    /**
     * Null means the first page. Each successful non-empty response stores the server's next
     * anchor here, and a null next anchor means the last page was reached.
     */
    private Long mPageAnchor;
    /**
     * True only while the finger drags the list, so onScroll pages in more rows on user scrolls
     * and not on layout or programmatic scrolls.
     */
    private boolean isUserOperation;
    /**
     * This default lasts only until onCreate, which overwrites it with the "rentType" argument
     * even when that is null.
     */
    String mActionType = "1";

    static {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        probes[84] = true;
    }

    public ApplySettledFragment() {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        probes[0] = true;
        probes[1] = true;
    }

    /**
     * Use this factory: onCreate reads "rentType" from the arguments and fails if none were set.
     */
    public static ApplySettledFragment newInstance(String rentType) {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        ApplySettledFragment applySettledFragment = new ApplySettledFragment();
        probes[2] = true;
        Bundle bundle = new Bundle();
        probes[3] = true;
        bundle.putString("rentType", rentType);
        probes[4] = true;
        applySettledFragment.setArguments(bundle);
        probes[5] = true;
        return applySettledFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        super.onCreate(savedInstanceState);
        probes[6] = true;
        this.mActionType = this.getArguments().getString("rentType");
        probes[7] = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        View view = layoutInflater.inflate(R.layout.fragment_settled_list, viewGroup, false);
        probes[8] = true;
        this.initViews(view);
        probes[9] = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        super.onViewCreated(view, savedInstanceState);
        probes[10] = true;
        this.initData();
        probes[11] = true;
        this.loadFirstPageAndScrollToTop();
        probes[12] = true;
    }

    private void initViews(View view) {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        this.mLayoutRoot = (FrameLayout)view.findViewById(R.id.layout_root);
        probes[13] = true;
        this.mUiSceneView = new UiSceneView(this.getActivity(), view.findViewById(R.id.content_container));
        probes[14] = true;
        this.mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        probes[15] = true;
        this.mUiSceneView.setEmptyMsg("暂无内容，敬请期待");
        probes[16] = true;
        // Show the empty or failed scene at once, with no delay.
        this.mUiSceneView.setEmptyOrFailedShowDelayMillis(0L);
        probes[17] = true;
        this.mLayoutRoot.addView(this.mUiSceneView.getView());
        probes[18] = true;
        this.mListView = (ListView)view.findViewById(R.id.list_shots);
        probes[19] = true;
        this.mUiSceneView.setOnRetryListener(this);
        probes[20] = true;
    }

    private void initData() {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        this.mAdapter = new EnterpriseSettledAdapter(this.getActivity(), this.dataList);
        probes[21] = true;
        this.mListView.setAdapter(this.mAdapter);
        probes[22] = true;
        this.mLoadingFooter = new LoadingFooter(this.getActivity());
        probes[23] = true;
        // The footer is not selectable, and it is counted by getFooterViewsCount, which onScroll
        // uses to tell a list holding only the footer.
        this.mListView.addFooterView(this.mLoadingFooter.getView(), null, false);
        probes[24] = true;
        this.mListView.setOnScrollListener(this);
        probes[25] = true;
        this.mListView.setOnItemClickListener(new OnMildItemClickListener(){
            private boolean[] $jacocoData;

            {
                boolean[] probes = $jacocoInit();
                probes[0] = true;
            }

            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean[] probes = $jacocoInit();
                BuildingDTO dto = ApplySettledFragment.this.mAdapter.getItem(position);
                probes[1] = true;
                // The building is passed on as JSON together with the rent type this fragment was
                // created with.
                BuildingDetailActivity.actionActivity(ApplySettledFragment.this.getContext(), GsonHelper.toJson(dto), ApplySettledFragment.this.mActionType);
                probes[2] = true;
            }

            private boolean[] $jacocoInit() {
                boolean[] probes = this.$jacocoData;
                if (probes == null) {
                    probes = Offline.getProbes(-8339798468022844870L,
                            "com/taltevo/android/vendor/modual/enterprisesettled/fragment/ApplySettledFragment$1", 3);
                    this.$jacocoData = probes;
                }
                return probes;
            }
        });
        probes[26] = true;
    }

    public void loadFirstPageAndScrollToTop() {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        ListViewUtils.smoothScrollListViewToTop(this.mListView);
        probes[27] = true;
        // Reset from TheEnd or Error so paging can run again. The null anchor makes onRestComplete
        // clear the old rows before adding the first page.
        this.mLoadingFooter.setState(LoadingFooter.State.Idle);
        this.mPageAnchor = null;
        probes[28] = true;
        this.loadData();
        probes[29] = true;
    }

    public void loadData() {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        this.listBuildings();
        probes[30] = true;
    }

    private void listBuildings() {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        ListBuildingCommand cmd = new ListBuildingCommand();
        probes[31] = true;
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        probes[32] = true;
        cmd.setPageAnchor(this.mPageAnchor);
        probes[33] = true;
        ListBuildingsRequest request = new ListBuildingsRequest(this.getContext(), cmd);
        probes[34] = true;
        request.setRestCallback(this);
        probes[35] = true;
        this.executeRequest(request.call());
        probes[36] = true;
    }

    /**
     * A fling (SCROLL_STATE_FLING) leaves the flag as it was, so a fling that starts from a drag
     * can still trigger paging.
     */
    public void onScrollStateChanged(AbsListView view, int newState) {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        switch (newState) {
            case SCROLL_STATE_TOUCH_SCROLL: {
                this.isUserOperation = true;
                probes[38] = true;
                break;
            }
            case SCROLL_STATE_IDLE: {
                this.isUserOperation = false;
                probes[39] = true;
                break;
            }
            default: {
                probes[37] = true;
            }
        }
        probes[40] = true;
    }

    /**
     * Loads the next page when the user has scrolled to the bottom. Example: first 10, visible 5,
     * total 15 gives 15, not below 15, so it loads. At first 9 it gives 14 and stops. No request
     * is made while Loading or at TheEnd, and none when only header and footer rows exist. Error
     * does not block, so scrolling again retries.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        if (!this.isUserOperation) {
            probes[41] = true;
            return;
        }
        if (this.mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            probes[42] = true;
            probes[44] = true;
            return;
        }
        if (this.mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            probes[43] = true;
            probes[44] = true;
            return;
        }
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
            probes[45] = true;
            probes[51] = true;
            return;
        }
        if (totalItemCount == 0) {
            probes[46] = true;
            probes[51] = true;
            return;
        }
        if (totalItemCount == this.mListView.getHeaderViewsCount() + this.mListView.getFooterViewsCount()) {
            probes[47] = true;
            probes[51] = true;
            return;
        }
        // Paging never starts from an empty list. The first page must come from
        // loadFirstPageAndScrollToTop or a retry.
        if (this.mAdapter.getCount() <= 0) {
            probes[48] = true;
            probes[51] = true;
            return;
        }
        probes[49] = true;
        this.loadData();
        probes[50] = true;
        probes[51] = true;
    }

    /**
     * Clears the list only when the finished request asked for the first page, so refreshes
     * replace rows and later pages append. An empty or missing page leaves mPageAnchor and the
     * footer state unchanged.
     */
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        if (request == null) {
            probes[52] = true;
            probes[54] = true;
            return false;
        }
        if (response == null) {
            probes[53] = true;
            probes[54] = true;
            return false;
        }
        if (((ListBuildingCommand)request.getCommand()).getPageAnchor() == null) {
            probes[56] = true;
            this.dataList.clear();
            probes[57] = true;
            this.mAdapter.notifyDataSetChanged();
            probes[58] = true;
        } else {
            probes[55] = true;
        }
        ListBuildingCommandResponse resp = ((ListBuildingsRestResponse)response).getResponse();
        if (resp == null) {
            probes[59] = true;
        } else {
            probes[60] = true;
            List<BuildingDTO> dtos = resp.getBuildings();
            probes[61] = true;
            if (CollectionUtils.isNotEmpty(dtos)) {
                probes[63] = true;
                this.dataList.addAll(dtos);
                probes[64] = true;
                this.mAdapter.notifyDataSetChanged();
                probes[65] = true;
                this.mPageAnchor = resp.getNextPageAnchor();
                if (this.mPageAnchor != null) {
                    probes[66] = true;
                    this.mLoadingFooter.setState(LoadingFooter.State.Idle);
                    probes[67] = true;
                } else {
                    this.mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    probes[68] = true;
                }
            } else {
                probes[62] = true;
            }
        }
        // A remaining anchor, or any rows, counts as success. Only a finished last page with no
        // rows shows the empty scene.
        if (this.mPageAnchor != null) {
            probes[69] = true;
            this.mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            probes[73] = true;
        } else if (this.mAdapter.getCount() == 0) {
            probes[71] = true;
            this.mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
            probes[72] = true;
        } else {
            probes[70] = true;
            this.mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
            probes[73] = true;
        }
        probes[74] = true;
        return true;
    }

    public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        // The footer shows the failure. The rows already loaded stay, and with no rows the failed
        // scene offers a retry.
        this.mLoadingFooter.setState(LoadingFooter.State.Error);
        probes[75] = true;
        if (this.mAdapter.getCount() == 0) {
            this.mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        }
        return false;
    }

    /**
     * Loading while a request runs is what stops onScroll from sending a second request for the
     * same page.
     */
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        switch (state) {
            case RUNNING: {
                this.mLoadingFooter.setState(LoadingFooter.State.Loading);
                probes[77] = true;
                break;
            }
            case DONE: 
            case QUIT: {
                this.mLoadingFooter.setState(LoadingFooter.State.Idle);
                probes[78] = true;
                break;
            }
            default: {
                probes[76] = true;
            }
        }
        probes[79] = true;
    }

    /**
     * Restarts from the first page. Unlike loadFirstPageAndScrollToTop, it keeps the footer state
     * and the scroll position.
     */
    public void onUiSceneRetry() {
        boolean[] probes = ApplySettledFragment.$jacocoInit();
        this.mPageAnchor = null;
        probes[80] = true;
        this.loadData();
        probes[81] = true;
    }

    static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(6370522561802848517L,
                    "com/taltevo/android/vendor/modual/enterprisesettled/fragment/ApplySettledFragment", 85);
            $jacocoData = probes;
        }
        return probes;
    }

}
