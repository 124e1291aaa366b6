/*
 * Shows a paged list of enterprise details for the current community, optionally filtered by
 * building name. onCreate wires the list view, an adapter over the shared mDtos list, a loading
 * footer and the scroll listener, then loads the first page. A user scroll that reaches the bottom
 * requests the next page with mPageAnchor. onRestComplete clears the list for a first-page
 * request, appends results, stores the next anchor and sets the footer state. The filter menu
 * opens a building chooser whose result resets the anchor and reloads, and tapping a row opens
 * EnterpriseDetailsActivity with the item serialized as JSON.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.entry.ListEnterpriseDetailsRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.communityenterprise.adapter.CommEnterpriseAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.expansion.EnterpriseDetailDTO;
import com.taltevo.rest.techpark.expansion.EntryListEnterpriseDetailsRestResponse;
import com.taltevo.rest.techpark.expansion.ListEnterpriseDetailCommand;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 物业服务-->园区企业
 */
@Router(value = {"park-service/enterprises"}, stringParams = {"displayName"})
public class CommunityEnterprisesActivity extends BaseFragmentActivity implements RestCallback, AbsListView.OnScrollListener {

    // Matched in onActivityResult to recognise the building chooser's result.
    public static final int REQUEST_CODE_BUILDING = 1;

    // Set as the id of every list request this screen sends.
    public static final int REST_ID_LOAD_LIST = 1;

    private ListView mListView;

    private CommEnterpriseAdapter mAdapter;

    // The adapter is built over this same list object, so additions and clears here appear after
    // notifyDataSetChanged.
    private List<EnterpriseDetailDTO> mDtos = new ArrayList<>();

    private LoadingFooter mLoadingFooter;

    // Null means no building filter has been chosen yet.
    private String mBuildingName = null;
    // Null means the next request asks for the first page, and onRestComplete then clears mDtos
    // before adding results.
    private Long mPageAnchor = null;

    // Set true when a touch scroll starts and false when scrolling goes idle. A fling leaves it
    // unchanged, so onScroll only loads pages during or after user-driven scrolling.
    private boolean isUserOperation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_enterprise);
        //Title
        if (getSupportActionBar() != null) {
            if (Utils.isNullString(mActionBarTitle)) {
                getSupportActionBar().setTitle(R.string.park_enterprise);
            } else {
                getSupportActionBar().setTitle(mActionBarTitle);
            }
        }
        mListView = (ListView)findViewById(R.id.list);
        mAdapter = new CommEnterpriseAdapter(this, mDtos);

        mListView.setAdapter(mAdapter);
        mLoadingFooter = new LoadingFooter(this);
        // The footer is added as not selectable, so taps on it do not reach the item click
        // listener.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(mOnMildItemClickListener);

        loadData();
    }

    //列表点击
    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {

            // ListView.getItemAtPosition accounts for header and footer views, so position maps
            // straight to the DTO in mDtos.
            EnterpriseDetailDTO detailDTO = (EnterpriseDetailDTO) parent.getItemAtPosition(position);
            EnterpriseDetailsActivity.actionActivity(CommunityEnterprisesActivity.this, GsonHelper.toJson(detailDTO));

        }
    };


    //初始化菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_filter:
                // Passes the current mBuildingName to the chooser and waits for a result under
                // REQUEST_CODE_BUILDING.
                startActivityForResult(CommBuildingChoosenFragment.buildIntent(this, mBuildingName), REQUEST_CODE_BUILDING);
                break;
            default:
                result = super.onOptionsItemMildSelected(item);
        }
        return result;
    }

    private void loadData() {
        ListEnterpriseDetailCommand command = new ListEnterpriseDetailCommand();
        //默认获取全部
        if (getString(R.string.all).equals(mBuildingName)) {

        } else {
            // Reached unless the name equals the localized "all" string, in which case no building
            // is set and the list is unfiltered. A null mBuildingName is passed through as null.
            command.setBuildingName(mBuildingName);
        }
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        // The anchor on the command is read back in onRestComplete to decide whether to clear or
        // append.
        command.setPageAnchor(mPageAnchor);
        ListEnterpriseDetailsRequest request = new ListEnterpriseDetailsRequest(this,command);
        request.setId(REST_ID_LOAD_LIST);
        request.setRestCallback(this);
        executeRequest(request.call());

    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE: // 滚动停止
                isUserOperation = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手指触摸滚动
                isUserOperation = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (!isUserOperation){
            return;
        }

        // Prevents a second page request while one is still in flight.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }

        // TheEnd is set when a page is empty or has no next anchor, which stops further paging.
        if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd ) {
            return;
        }

        // check if bottom has visible
        if ((firstVisibleItem + visibleItemCount < totalItemCount)
                ||totalItemCount == 0
                || totalItemCount == mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                || mAdapter.getCount() <= 0){
            return;
        }
        loadData();
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A request sent without an anchor is a fresh load, so its results replace the old list
        // instead of being appended.
        if (((ListEnterpriseDetailCommand) request.getCommand()).getPageAnchor() == null) {
            mDtos.clear();
        }

        mPageAnchor = ((EntryListEnterpriseDetailsRestResponse) response).getResponse().getNextPageAnchor();

        List<EnterpriseDetailDTO> enterpriseDetailDTOS = ((EntryListEnterpriseDetailsRestResponse) response).getResponse().getDetails();
        if (CollectionUtils.isEmpty(enterpriseDetailDTOS)) {
            // An empty page means no more data.
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            mDtos.addAll(enterpriseDetailDTOS);
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        }

        if (mPageAnchor == null) {
            // Even a non-empty page ends paging when the server returns no next anchor.
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Error is neither Loading nor TheEnd, so a later bottom scroll retries loadData.
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                // Loading makes onScroll ignore further bottom reaches until the request finishes.
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
            case QUIT:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or dataless results keep the current filter and list unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (data == null)
            return;

        switch (requestCode) {
            case REQUEST_CODE_BUILDING:
                // The new filter replaces the old one. Resetting the anchor makes the next
                // response clear the list instead of appending to it.
                mBuildingName = data.getExtras().getString("key_building_name");
                mPageAnchor = null;
                loadData();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }
}
