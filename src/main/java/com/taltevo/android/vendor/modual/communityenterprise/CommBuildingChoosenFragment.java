/*
 * Shows a paged list of the current community's buildings so the user can pick one, then returns
 * the chosen building name to the caller as an activity result. buildIntent launches the screen
 * through FragmentLaunch and passes the currently checked name. onViewCreated wires up the list,
 * adapter and loading footer, then requests the first page. Each REST response fills mDtos, the
 * list shared with the adapter, and stores the next page anchor in mPageAnchor for the following
 * request. A touch scroll that reaches the bottom asks for another page unless the footer shows
 * Loading or TheEnd.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.modual.communityenterprise.adapter.CommBuildingAdapter;
import com.taltevo.android.vendor.modual.enterprisesettled.rest.ListBuildingsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.BuildingDTO;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingsRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class CommBuildingChoosenFragment extends BaseFragment implements RestCallback,
        AbsListView.OnScrollListener{
    /**
     * Intent extra holding the previously selected name; buildIntent writes it and initData reads
     * it back for the adapter.
     */
    private static final String KEY_CHECKED = "key_checked";

    ListView mListView;
    private String mChecked;

    private CommBuildingAdapter mAdapter;
    private LoadingFooter mLoadingFooter;

    /**
     * Set by onScrollStateChanged: true after a touch scroll starts, false once the list is idle,
     * and unchanged during a fling. While it is false, onScroll returns early and loads nothing.
     */
    private boolean isUserOperation;

    /**
     * Backing list handed to the adapter. onRestComplete changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<BuildingDTO> mDtos = new ArrayList<>();
    /**
     * Null asks for the first page; onRestComplete replaces it with each response's next anchor.
     */
    private Long mPageAnchor = null;

    /**
     * Result extra carrying the picked building's name back to the calling activity.
     */
    public static final String KEY_BUILDING_NAME = "key_building_name";

    public static Intent buildIntent(Context context, String checked) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", CommBuildingChoosenFragment.class.getName());
        intent.putExtra(KEY_CHECKED, checked);
        return intent;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_category_choosen, container, false);
        mListView = (ListView) v.findViewById(R.id.list_categories);
        setTitle(R.string.category_filter);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        loadData();
    }

    private void initData() {
        mChecked = getActivity().getIntent().getStringExtra(KEY_CHECKED);

        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter, which older ListView versions require.
        mListView.addFooterView(mLoadingFooter.getView());
        mAdapter = new CommBuildingAdapter(getActivity(), mDtos);
        mAdapter.setChecked(mChecked);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnMildItemClickListener);
        mListView.setOnScrollListener(this);
    }

    private void loadData() {
        ListBuildingCommand cmd = new ListBuildingCommand();
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        // A null anchor makes onRestComplete rebuild the list from scratch instead of appending.
        cmd.setPageAnchor(mPageAnchor);
        ListBuildingsRequest request = new ListBuildingsRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState){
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
        if(!isUserOperation)
            return;

        // Returning while a request is running prevents a second request for the same page.
        if(mLoadingFooter.getState() == LoadingFooter.State.Loading)
            return;

        if(mLoadingFooter.getState() ==  LoadingFooter.State.TheEnd)
            return;

        //尚未到底
        if(firstVisibleItem + visibleItemCount < totalItemCount)
            return;

        //Footer消失
        if(0 == totalItemCount ||
                totalItemCount == mListView.getHeaderViewsCount()
                        + mListView.getFooterViewsCount())
            return;

        //已加载数据为空
        if(mAdapter.getCount() <= 0)
            return;

        // Reached only at the bottom. For example, firstVisibleItem 10 plus visibleItemCount 5
        // against totalItemCount 16 returns early, while a total of 15 gets here, provided real
        // rows exist beyond the header and footer.
        loadData();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A first-page response clears old rows and puts a placeholder first that has only the
        // localized "all" name. Picking it returns that string as the building name.
        if(((ListBuildingCommand)request.getCommand()).getPageAnchor() == null) {
            mDtos.clear();
            BuildingDTO buildingDTO = new BuildingDTO();
            buildingDTO.setBuildingName(getString(R.string.all));
            mDtos.add(0, buildingDTO);
        }
        // The response is cast to ListBuildingsRestResponse, the type a ListBuildingsRequest
        // produces.
        mPageAnchor = ((ListBuildingsRestResponse)response).getResponse().getNextPageAnchor();
        List<BuildingDTO> dtos = ((ListBuildingsRestResponse)response).getResponse().getBuildings();
        if(CollectionUtils.isEmpty(dtos)) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }else {
            mDtos.addAll(dtos);
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }

        // A null next anchor overrides the Idle set above, so a final page with items still stops
        // further loading.
        if(null == mPageAnchor){
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        mAdapter.notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        // Error is neither Loading nor TheEnd, so onScroll will request the same anchor again on
        // the next scroll to the bottom.
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // onScroll relies on the Loading state set here to avoid issuing overlapping requests.
        switch (restState) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
            case QUIT:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
            default:
                break;
        }
    }

    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            BuildingDTO buildingDTO = (BuildingDTO)mListView.getItemAtPosition(position);
            // The loading footer has no data item
            if(buildingDTO == null)
                return;
            // The name goes back in a result bundle, and the hosting activity closes so the
            // caller's onActivityResult receives it.
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putString(KEY_BUILDING_NAME, buildingDTO.getBuildingName());
            intent.putExtras(extras);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };
}
