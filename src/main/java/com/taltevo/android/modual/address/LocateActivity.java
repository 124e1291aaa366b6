/*
 * Lets the user pick a residential community and returns it to the calling activity as a result.
 * At start it takes the region from the intent extras or from the user's own city. With a region
 * id it locates the device and lists nearby communities page by page; with none it opens region
 * selection first. Typing in the search box switches to keyword search within the region. Both
 * modes share one list, one loading footer and their own page counters, and scrolling to the
 * bottom asks the current mode for its next page. A chosen community is saved into a short history
 * in shared preferences and sent back with RESULT_OK.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.address.adapter.CommunityListAdapter;
import com.taltevo.android.modual.address.adapter.SimpleListAdapter;
import com.taltevo.android.modual.address.fragment.AddCommunityFragment;
import com.taltevo.android.modual.region.RegionActivity;
import com.taltevo.android.rest.address.ListNearbyCommunitiesRequest;
import com.taltevo.android.rest.address.SearchCommunitiesRequest;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.address.ListNearbyCommunitiesRestResponse;
import com.taltevo.rest.address.ListNearbyCommunityCommand;
import com.taltevo.rest.address.SearchCommunitiesRestResponse;
import com.taltevo.rest.address.SearchCommunityCommand;
import com.taltevo.rest.community.CommunityDoc;
import com.taltevo.rest.community.CommunityType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the pull-to-refresh listener and as the REST callback for both kinds of request it
 * sends, telling their responses apart by the id set on each request.
 */
public class LocateActivity extends BaseFragmentActivity implements
        SwipeRefreshLayout.OnRefreshListener, RestCallback {

    private static final String TAG = LocateActivity.class.getSimpleName();
    /**
     * These two keys are read as incoming arguments, where they fix the region and turn off city
     * choice, and are also written as extras of the returned result.
     */
    public static final String KEY_CITY_NAME = "city-communityName";
    public static final String KEY_CITY_ID = "city-communityId";
    /**
     * Preference file and key for the history: a single string of HistoryItem.toString entries
     * joined with ";".
     */
    private static final String PREF_KEY_COMMUNITY = "pref_key_community";
    private static final String PREF_KEY_LOCATION = "pref_key_location";
    /**
     * Request codes checked in onActivityResult to tell the region picker's result from the
     * add-community screen's result.
     */
    public static final int REQUEST_CODE_REGION = 20002;
    public static final int REQUEST_CODE_SEARCH_RESULT = 20001;
    public static final int REQUEST_CODE_COMMUNITY_ADD = 20004;
    /**
     * Ids set on each REST request so that onRestComplete can cast the response to the right type.
     */
    private static final int REST_SEARCH_COMMUNITY = 2;
    private static final int REST_COMMUNITY_NEARBY = 1;
    /**
     * Decides what loadData and onRefresh fetch: the nearby list or the keyword search.
     */
    private static final int MODE_NEARBY = 1;
    private static final int MODE_SEARCH = 2;
    /**
     * Boolean argument; when true, an empty result shows the add-community button instead of the
     * text hint.
     */
    public static final String KEY_SUPPORT_COMMUNITY_ADD = "key_support_community_add";

    EditText etSearch;
    private TextView mCityView;
    private TextView blankHint;
    private LinearLayout blankLayout;
    CommunityListAdapter mAdapter;
    String mKeyword;
    long mRegionId;
    String mRegionName;
    private MapHelper mMapHelper;
    int mCurrentMode = MODE_NEARBY;
    /**
     * Stays null until the locate callback fires, and loadCommunitiesNearby sends nothing while it
     * is null.
     */
    LocationMsg mLocationMsg;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list shared with mAdapter by both modes; a response for page 1 replaces its contents
     * and later pages append to it.
     */
    private List<CommunityDTO> mCommunityDTOs = new ArrayList<>();
    /**
     * Page counters are raised before each request, so the first request after a reset sends page
     * 1; onRestComplete relies on the value 1 to know it must clear the list.
     */
    private long mNearbyPageOffset = 0;
    private int mSearchPageOffset = 0;
    LoadingFooter mLoadingFooter;
    ListView mListView;
    /**
     * False when the caller fixed the city through the arguments, which makes taps on the city
     * view do nothing.
     */
    boolean isCitySelecteEnable = true;
    LinearLayout mHistoryLayout;
    private ListView mHistoryListView;
    private SimpleListAdapter mHistoryAdapter;
    /**
     * The community to hand back; it must be set before resultCommunity runs.
     */
    private HistoryItem mHistoryItem;
    private Button btnAddCommunity;
    private boolean isSupportCommunityAdd = false;

    public LocateActivity() {
        mNearbyPageOffset = 0;
    }

    /**
     * 选择地址
     */
    public static void actionActivityForResult(Activity activity, Bundle bundle, int requestCode) {
        // Extras in the bundle may carry KEY_CITY_ID with KEY_CITY_NAME and
        // KEY_SUPPORT_COMMUNITY_ADD; the choice comes back to the caller's onActivityResult under
        // requestCode.
        Intent intent = new Intent(activity, LocateActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate);
        // Arguments must be read before initLocate, which branches on mRegionId.
        parseArguments();
        initView();
        initLocate();
        initListeners();
    }

    /**
     * Only when both city keys are present is the region fixed and city choice turned off;
     * otherwise the user's own city from EntityHelper is used and stays changeable.
     */
    public void parseArguments() {
        Bundle arguments = getIntent().getExtras();

        isSupportCommunityAdd = arguments.getBoolean(KEY_SUPPORT_COMMUNITY_ADD, false);

        if (arguments != null && arguments.containsKey(KEY_CITY_ID) && arguments.containsKey(KEY_CITY_NAME)) {
            mRegionId = arguments.getLong(KEY_CITY_ID);
            mRegionName = arguments.getString(KEY_CITY_NAME);
            isCitySelecteEnable = false;
        } else {
            mRegionId = EntityHelper.getMyCityId();
            mRegionName = EntityHelper.getMyCityName();
        }
    }

    private void initView() {

        blankLayout = (LinearLayout) findViewById(R.id.blank);
        blankHint = (TextView) findViewById(R.id.blank_hint);
        etSearch = (EditText) findViewById(R.id.txt_search);
        // Each edit of the search text restarts the search from its first page through
        // mTextWatcher.
        etSearch.addTextChangedListener(mTextWatcher);
        btnAddCommunity = (Button) findViewById(R.id.btn_add_community);

        mListView = (ListView) findViewById(R.id.list_search_result);
        mAdapter = new CommunityListAdapter(this, mCommunityDTOs);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mCommunityItemClickListener);
        mListView.setOnScrollListener(mListScrollListener);
        mLoadingFooter = new LoadingFooter(this);
        // The footer is added as not selectable, and it still counts in the totalItemCount seen by
        // onScroll.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(
                R.id.swipe_refresh_layout);
        mSwipeRefreshLayout
                .setColorSchemeResources(R.color.swiperefresh_color_scheme);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        initHistory();
    }

    /**
     * Fills the history list from loadHistory. Entries that are null or have no city name are
     * skipped, and mShownHistoryItems keeps the same order as the displayed strings so a clicked
     * position maps back to its item. For example, Garden in Shenzhen shows as "Garden(Shenzhen)".
     */
    private void initHistory() {
        mHistoryLayout = (LinearLayout) findViewById(R.id.layout_history);
        Button clearView = (Button) findViewById(R.id.clear_history);

        loadHistory();
        ArrayList<String> historyItems = new ArrayList<>();
        for (int i = 0; i < mHistoryItems.size(); i++) {
            HistoryItem item = mHistoryItems.get(i);
            if(item == null)
                continue;

            if(TextUtils.isEmpty(item.cityName))
                continue;

            historyItems.add(item.communityName + "(" + item.cityName + ")");
            mShownHistoryItems.add(item);
        }
        mHistoryAdapter = new SimpleListAdapter(this, historyItems);
        mHistoryListView = (ListView) findViewById(R.id.list_history);
        mHistoryListView.setAdapter(mHistoryAdapter);
        mHistoryListView.setOnItemClickListener(mHistoryItemClickListener);
        // With nothing to show, the history section is hidden from the start.
        if (historyItems.size() == 0) {
            mHistoryLayout.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        findViewById(R.id.btn_add_community).setOnClickListener(mMildClickListener);
        findViewById(R.id.clear_history).setOnClickListener(mMildClickListener);
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.btn_add_community:
                    // Pre-fills the add screen with the current search text, or with an empty name
                    // when the box is empty.
                    String communityName = "";
                    if (!TextUtils.isEmpty(etSearch.getText())) {
                        communityName = etSearch.getText().toString();
                    }
                    AddCommunityFragment.request(LocateActivity.this, mRegionName, mRegionId, communityName, REQUEST_CODE_COMMUNITY_ADD);
                    break;
                case R.id.clear_history:
                    // Removes the stored history string, empties the in-memory list and hides the
                    // section.
                    SharedPreferences prefs = getSharedPreferences(PREF_KEY_LOCATION, Context.MODE_PRIVATE);
                    prefs.edit().remove(PREF_KEY_COMMUNITY).apply();
                    mHistoryItems.clear();
                    mHistoryLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Every loaded entry, with the current community first when present; cacheHistoryCommunity
     * reads it to rebuild the stored string.
     */
    ArrayList<HistoryItem> mHistoryItems;
    private ArrayList<HistoryItem> mShownHistoryItems = new ArrayList<>();

    /**
     * Builds mHistoryItems: first the user's current community and city when the member is active,
     * then each stored entry in stored order. An entry with fewer than four comma-separated
     * fields, or with a non-numeric id, makes the HistoryItem(String) constructor throw.
     */
    private void loadHistory() {
        mHistoryItems = new ArrayList<>();
        if (EntityHelper.isCurrentMemberActive()) {
            HistoryItem historyItem = new HistoryItem(EntityHelper.getCurrentCommunityName(),
                    EntityHelper.getCurrentCommunityId(), EntityHelper.getMyCityName(), EntityHelper.getMyCityId());
            mHistoryItems.add(historyItem);
        }

        SharedPreferences prefs = getSharedPreferences(PREF_KEY_LOCATION, Context.MODE_PRIVATE);
        String communityHistory = prefs.getString(PREF_KEY_COMMUNITY, "");
        ELog.d(TAG, "loadHistory " + communityHistory);
        if (!Utils.isNullString(communityHistory)) {
            String[] communities = communityHistory.split(";");
            for (int i = 0; i < communities.length; i++) {
                mHistoryItems.add(new HistoryItem(communities[i]));
            }
        }
    }

    /**
     * With a region, the device is located and the callback loads the first nearby page. It also
     * sets the mode back to nearby, so a location that arrives after typing has started switches
     * the list back to nearby results. Without a region, the region picker opens instead.
     */
    private void initLocate() {
        mCurrentMode = MODE_NEARBY;
        mMapHelper = new MapHelper(this);
        if (mRegionId != 0) {
            mMapHelper.locate(new LocateResultListener() {
                @Override
                public void locateResult(LocationMsg result) {
                    mCurrentMode = MODE_NEARBY;
                    mLocationMsg = result;
                    loadCommunitiesNearby();
                }
            });
        } else {
            selectCity();
        }

    }

    final void selectCity() {
        RegionActivity.request(this, REQUEST_CODE_REGION);
    }

    /**
     * The order matters: the item is stored for resultCommunity, the history is written while the
     * activity is still alive, and then the result is returned and the activity finishes.
     */
    final void selectCommunity(HistoryItem item) {
        mHistoryItem = item;
        cacheHistoryCommunity(item);
        resultCommunity();
    }

    /**
     * Leaves the history untouched when the chosen community is the user's current one. Otherwise
     * it writes the chosen item first, then the other items, leaving out the current community and
     * the chosen one, up to five entries in all. For example, choosing C from [current, A, B, C,
     * D, E, F] stores "C;A;B;D;E".
     */
    private void cacheHistoryCommunity(HistoryItem item) {

        long currentCommunityId = EntityHelper.getCurrentCommunityId();
        if (currentCommunityId == item.communityId)
            return;

        SharedPreferences prefs = getSharedPreferences(PREF_KEY_LOCATION, Context.MODE_PRIVATE);
        StringBuffer communityHistory = new StringBuffer();
        // Appending the item uses HistoryItem.toString, the same form the string constructor
        // parses back.
        communityHistory.append(item);
        communityHistory.append(";");
        int count = 1;

        // 最多保存5条历史记录，跳过当前小区和重复项
        for (int i = 0; i < mHistoryItems.size(); i++) {
            HistoryItem historyItem = mHistoryItems.get(i);
            if(historyItem.communityId == currentCommunityId) {
                continue;
            }
            if (item.communityId == historyItem.communityId) {
                continue;
            }

            communityHistory.append(historyItem);
            communityHistory.append(";");
            count++;
            // count starts at 1 for the chosen item, so the loop stops after four more entries.
            if (count >= 5) {
                break;
            }
        }

        // Each entry is followed by ";", so the string always ends with one, and it is removed
        // here so that split(";") in loadHistory sees no trailing separator.
        if (communityHistory.lastIndexOf(";") == communityHistory.length() - 1) {
            communityHistory.deleteCharAt(communityHistory.length() - 1);
        }

        ELog.d(TAG, "cacheHistoryCommunity " + communityHistory);
        prefs.edit().putString(PREF_KEY_COMMUNITY, communityHistory.toString()).apply();
    }

    /**
     * Packs the community and city of mHistoryItem into the result extras, using KEY_CITY_NAME and
     * KEY_CITY_ID for the city, and then closes the activity.
     */
    private void resultCommunity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("key_community_id", mHistoryItem.communityId);
        bundle.putLong("key_community_id", mHistoryItem.communityId);
        bundle.putString("key_community_name", mHistoryItem.communityName);
        bundle.putString(KEY_CITY_NAME, mHistoryItem.cityName);
        bundle.putLong(KEY_CITY_ID, mHistoryItem.cityId);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Does nothing before the adapter exists or once the activity is finishing.
     */
    private void updateUI() {
        if (null == mAdapter || isFinishing()) {
            return;
        }

        ELog.d(TAG, "updateUI, mAdapter = " + mAdapter.getCount());

        if (mAdapter.getCount() == 0) {
            blankLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            
            // Only without add support is the hint text updated: a generic empty message when the
            // search box is empty, otherwise the search text wrapped between the two string
            // resources.
            if (isSupportCommunityAdd) {
                btnAddCommunity.setVisibility(View.VISIBLE);
            } else {
                btnAddCommunity.setVisibility(View.GONE);
                
                if (TextUtils.isEmpty(etSearch.getText())) {
                    blankHint.setText(R.string.empty_result);
                } else {
                    blankHint.setText(getString(R.string.search_blank_start) + etSearch.getText().toString()
                            + getString(R.string.search_blank_end));
                }
            }
        } else {
            blankLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // The adapter wraps mCommunityDTOs, so only a notify is needed to show rows that
            // onRestComplete has already added.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locate, menu);
        // The city view lives in the menu item's action view, so mCityView stays null until the
        // menu is created; onActivityResult writes to it later.
        MenuItem menuItem = menu.findItem(R.id.meun_locate);
        View view = menuItem.getActionView();
        mCityView = (TextView) view.findViewById(R.id.tv_city);

        mCityView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (!isCitySelecteEnable) {
                    return;
                } else {
                    selectCity();
                }

            }
        });

        // An empty region name falls back to a generic label.
        if (TextUtils.isEmpty(mRegionName)) {
            mCityView.setText(R.string.city_of_mine);
        } else {
            mCityView.setText(mRegionName);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMapHelper == null) {
            return;
        }
        // Stops the location helper when the activity leaves the screen; if onCreate never ran far
        // enough to create it, this is skipped.
        mMapHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled child activity or one without data changes nothing.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_REGION:
                mRegionName = data.getExtras().getString(
                        "region_name");
                mRegionId = data.getExtras().getLong(
                        "region_id");

                if (TextUtils.isEmpty(mRegionName)) {
                    mCityView.setText(R.string.city_of_mine);
                } else {
                    mCityView.setText(mRegionName);
                }
                // Restarts the search within the new region; with an empty keyword this only
                // refreshes the blank or list view.
                resetSearch();
                break;
            case REQUEST_CODE_COMMUNITY_ADD:
                // A community created on the add screen is returned right away, without being
                // written into the history.
                mHistoryItem = new HistoryItem(data.getExtras().getString("key_result_community_name"),
                        data.getExtras().getLong("key_result_community_id"),
                        data.getExtras().getString("key_result_region_name"),
                        data.getExtras().getLong("key_result_region_id"));
                resultCommunity();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the next page of whichever mode is active; onScroll calls it when the bottom is
     * reached.
     */
    final void loadData() {
        switch (mCurrentMode) {
            case MODE_NEARBY:
                loadCommunitiesNearby();
                break;
            case MODE_SEARCH:
                search();
                break;
        }
    }

    final void loadCommunitiesNearby() {
        // The Idle check keeps a second request from starting while one is loading or after the
        // last page; a reset sets the footer to Idle first so this check passes.
        if (mLocationMsg != null && mLoadingFooter.getState() == LoadingFooter.State.Idle) {
            mNearbyPageOffset++;
            ListNearbyCommunityCommand cmd = new ListNearbyCommunityCommand();
            cmd.setLongitude(mLocationMsg.getLongitude());
            cmd.setLatigtue(mLocationMsg.getLatitude());
            cmd.setPageOffset(mNearbyPageOffset);
            // Both modes ask only for residential communities.
            cmd.setCommunityType(CommunityType.RESIDENTIAL.getCode());
            ListNearbyCommunitiesRequest request = new ListNearbyCommunitiesRequest(this, cmd);
            request.setId(REST_COMMUNITY_NEARBY);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    private void search() {
        // An empty keyword sends no request and only refreshes the empty or list view.
        if (!Utils.isNullString(mKeyword) && mLoadingFooter.getState() == LoadingFooter.State.Idle) {
            updateUI();
            // Hides the history once a real search starts, so the results can use the space.
            mHistoryLayout.setVisibility(View.GONE);

            mSearchPageOffset++;
            SearchCommunityCommand searchCommunityCommand = new SearchCommunityCommand();
            searchCommunityCommand.setRegionId(mRegionId);
            searchCommunityCommand.setKeyword(mKeyword);
            searchCommunityCommand.setPageOffset(mSearchPageOffset);
            searchCommunityCommand.setCommunityType(CommunityType.RESIDENTIAL.getCode());
            SearchCommunitiesRequest searchCommunitiesRequest = new SearchCommunitiesRequest(this, searchCommunityCommand);
            searchCommunitiesRequest.setId(REST_SEARCH_COMMUNITY);
            searchCommunitiesRequest.setRestCallback(this);
            executeRequest(searchCommunitiesRequest.call());
        } else {
            updateUI();
        }
    }

    private void resetNearby() {
        // The footer goes back to Idle before loading, because loadCommunitiesNearby and search
        // refuse to run from TheEnd or Loading.
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mCurrentMode = MODE_NEARBY;
        mNearbyPageOffset = 0;
        loadCommunitiesNearby();
    }

    final void resetSearch() {
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mCurrentMode = MODE_SEARCH;
        mSearchPageOffset = 0;
        search();
    }


    @Override
    public void onRefresh() {
        mLoadingFooter.setState(LoadingFooter.State.Idle);

        switch (mCurrentMode) {
            case MODE_NEARBY:
                resetNearby();
                break;
            case MODE_SEARCH:
                resetSearch();
                break;
        }
    }

    /**
     * A response for page 1 replaces the list and any later page appends to it. A null or empty
     * page marks the footer TheEnd, which stops onScroll from asking for more. The spinner is
     * stopped first in every case.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        mSwipeRefreshLayout.setRefreshing(false);
        List<CommunityDTO> communitiesDTOs = null;
        switch (request.getId()) {
            case REST_COMMUNITY_NEARBY:
                ListNearbyCommunitiesRestResponse nearbyResponse = (ListNearbyCommunitiesRestResponse) response;
                communitiesDTOs = nearbyResponse.getResponse();

                if (mNearbyPageOffset == 1) {
                    mCommunityDTOs.clear();
                }
                if (communitiesDTOs == null) {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                } else if (0 == communitiesDTOs.size()) {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    mCommunityDTOs.addAll(communitiesDTOs);
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }

                updateUI();
                break;
            case REST_SEARCH_COMMUNITY:
                SearchCommunitiesRestResponse searchResponse = (SearchCommunitiesRestResponse) response;
                List<CommunityDoc> communityDocs = searchResponse.getResponse();

                if (mSearchPageOffset == 1) {
                    mCommunityDTOs.clear();
                }
                if (communityDocs == null) {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                } else if (0 == communityDocs.size()) {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    // Search hits come back in another type, so each one is copied into a
                    // CommunityDTO carrying only id, name, city id and city name, and the adapter
                    // sees a single type.
                    for (CommunityDoc communityDoc : communityDocs) {
                        CommunityDTO communityDTO = new CommunityDTO();
                        communityDTO.setId(communityDoc.getId());
                        communityDTO.setName(communityDoc.getName());
                        communityDTO.setCityId(communityDoc.getCityId());
                        communityDTO.setCityName(communityDoc.getCityName());
                        mCommunityDTOs.add(communityDTO);
                    }
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                }
                updateUI();
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // While a request runs, the footer shows Loading, which also blocks further loads from
        // onScroll and the load methods; when it is done or stopped, the footer returns to Idle.
        switch (state) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
            case QUIT:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Only stops the refresh spinner; the footer is left to onRestStateChanged.
        mSwipeRefreshLayout.setRefreshing(false);
        return false;
    }

    private AdapterView.OnItemClickListener mHistoryItemClickListener = new OnMildItemClickListener() {

        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mShownHistoryItems, which holds only the entries that were
            // displayed, in display order.
            selectCommunity(mShownHistoryItems.get(position));
        }
    };

    private AdapterView.OnItemClickListener mCommunityItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mAdapter.getCount() == 0) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // The row's community and city are copied into a HistoryItem so that history
                // saving and the result follow the same path as a history click.
                CommunityDTO dto = (CommunityDTO) mListView.getItemAtPosition(position);
                selectCommunity(new HistoryItem(dto.getName(), dto.getId(), dto.getCityName(), dto.getCityId()));
            }
        }
    };

    private AbsListView.OnScrollListener mListScrollListener = new OnScrollListener() {

        // Set on a touch drag and cleared only at idle, so a fling that follows a drag can still
        // load more, while onScroll calls from layout changes alone cannot.
        private boolean isUserOperation;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // The first drag of the result list hides the history section.
            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    && mHistoryLayout.isShown()) {
                mHistoryLayout.setVisibility(View.GONE);
            }

            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    isUserOperation = false;
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isUserOperation = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            if (!isUserOperation) {
                return;
            }
            // -- 第一种情况，如果正在加载更多
            if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
                return;
            }

            // -- 第二种情况，已经到底，没有更多
            if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                return;
            }

            // -- 第三种情况，滑动到底部，加载更多
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                if (totalItemCount == 0) {
                    return;
                }
                if (totalItemCount == mListView.getHeaderViewsCount()
                        + mListView.getFooterViewsCount()) {
                    return;
                }

                if (mAdapter.getCount() <= 0) {
                    return;
                }

                loadData();
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change, including clearing the box, restarts the search from page 1; an empty
            // keyword then sends no request.
            mKeyword = s != null ? s.toString() : "";
            resetSearch();
        }
    };

    /**
     * A community together with its city; instances are shown in the history list, saved through
     * toString and returned by resultCommunity.
     */
    class HistoryItem {
        String communityName;
        long communityId;
        String cityName;
        long cityId;

        public HistoryItem(String communityName, long communityId, String cityName, long cityId) {
            this.communityName = communityName;
            this.communityId = communityId;
            this.cityName = cityName;
            this.cityId = cityId;
        }

        /**
         * Parses one stored entry in the form written by toString:
         * name,communityId,cityName,cityId, the names URI-encoded so that a "," or ";" in them
         * stays inside its field. For "Garden,12,Shenzhen,3" this gives the name
         * "Garden", id 12, city "Shenzhen" and city id 3. The field order here and in toString
         * must stay the same, because stored history is read back only through this constructor.
         */
        public HistoryItem(String s) {
            String[] strings = s.split(",");
            communityName = Uri.decode(strings[0]);
            communityId = Long.valueOf(strings[1]);
            cityName = Uri.decode(strings[2]);
            cityId = Long.valueOf(strings[3]);
        }

        @Override
        public String toString() {
            // Ids are written as plain numbers and names are URI-encoded, so a name such as "A,B"
            // is stored as "A%2CB" and does not add a field.
            return Uri.encode(communityName) + "," + communityId + "," + Uri.encode(cityName) + "," + cityId ;
        }
    }

}
