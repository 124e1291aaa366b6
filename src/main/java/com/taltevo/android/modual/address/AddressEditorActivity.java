/*
 * Collects a postal address by having the user pick a city and a community on other screens, then
 * type a building and an apartment with keyword suggestions fetched from the server. The static
 * launchers claim, get and modify put the starting values and an action type into the Intent.
 * parseArguments reads them back into fields, and initViews shows them and opens a picker for
 * whatever is missing. Text watchers keep mBuilding and mApt in step with the edit texts and start
 * keyword searches. onRestComplete routes every response by request id: search results refill the
 * suggestion lists, while claim and modify results update the entity cache and close the screen.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.adapter.AptAdapter;
import com.taltevo.android.modual.address.adapter.BuildingAdapter;
import com.taltevo.android.modual.region.RegionActivity;
import com.taltevo.android.rest.address.ClaimAddressRequest;
import com.taltevo.android.rest.address.ListApartmentsByKeywordRequest;
import com.taltevo.android.rest.address.ListBuildingsByKeywordRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.address.BuildingDTO;
import com.taltevo.rest.address.ClaimAddressCommand;
import com.taltevo.rest.address.ClaimAddressV2RestResponse;
import com.taltevo.rest.address.ListApartmentsByKeywordRestResponse;
import com.taltevo.rest.address.ListBuildingByKeywordCommand;
import com.taltevo.rest.address.ListBuildingsByKeywordRestResponse;
import com.taltevo.rest.address.ListPropApartmentsByKeywordCommand;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.user.UserCurrentEntityType;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every request started here sets this activity as its RestCallback, so all responses come back to
 * onRestComplete and onRestStateChanged and are told apart only by the id given to setId.
 */
public class AddressEditorActivity extends BaseFragmentActivity implements RestCallback {

    private static final String TAG = AddressEditorActivity.class.getName();

    /********************************************* Key for arguments *****************************************************/
    /**
     * The currently edit action type. Including 1.claim, 2.modified address, 3.get address. Default is claim. {@link #ACTION_ADD_ADDRESS}
     */
    private static final String KEY_ACTION_TYPE = "key_action_type";
    public static final String KEY_CITY_ID = "key_city_id";
    public static final String KEY_CITY_NAME = "key_city_name";
    public static final String KEY_COMMUNITY_ID = "key_community_id";
    public static final String KEY_COMMUNITY_NAME = "key_community_name";
    public static final String KEY_BUILDING_NAME = "key_building_name";
    public static final String KEY_APT_NAME = "key_apt_name";
    private static final String KEY_REPLACED_ADDRESS_ID = "key_replaced_address_id";
    private static final String KEY_ORIGINAL_FAMILY = "key_original_family";
    public static final String KEY_ADDRESS = "key_address";

    /**
     * Read in parseArguments and dispatched in onEditDone, where any value other than these three
     * falls through to the claim path.
     */
    private static final int ACTION_ADD_ADDRESS = 1;
    private static final int ACTION_MODIFIED = 2;
    private static final int ACTION_GET_ADDRESS = 3;
    private int mActionType = ACTION_ADD_ADDRESS;

    /**
     * Request codes for the city and community pickers, handled in onActivityResult.
     */
    private static final int REQUEST_CODE_CITY = 1;
    private static final int REQUEST_CODE_COMMUNITY = 2;

    /**
     * Ids given to each request with setId and switched on in onRestComplete; a response with any
     * other id takes the default branch there.
     */
    private static final int REST_CLAIM_ADDRESS = 1;
    private static final int REST_MODIFIED_ADDRESS = 2;
    private static final int REST_SEARCH_BUILDING = 3;
    private static final int REST_SEARCH_APARTMENT = 4;

    /**
     * The current selection; picking a new city clears the community, building and apartment,
     * because they belong to the old city.
     */
    private long mCityId = 0;
    String mCityName = "";
    private long mCommunityId = 0;
    private String mCommunityName = "";
    String mBuilding = "";
    String mApt = "";
    /**
     * Zero means no address is being replaced; modifiedAddress sends it as null in that case.
     */
    private long mReplacedAddressId = 0;
    /**
     * Replaced in parseArguments by the JSON form of the family passed to modify; read by
     * isModified, modifiedAddress and onRestComplete, and isModified treats null as unmodified.
     */
    private FamilyDTO originalFamilyDTO = new FamilyDTO();

    private View mRoot;
    private View mInputView;
    private LinearLayout mLayoutCity;
    private LinearLayout mLayoutCommunity;
    private LinearLayout mLayoutBuilding;
    private LinearLayout mLayoutApt;
    private TextView mTvCity;
    private TextView mTvCommunity;
    EditText mEtBuilding;
    EditText mEtApartment;
    ListView mBuildingListView;
    BuildingAdapter mBuildingAdapter;
    List<BuildingDTO> mBuildingDTOs = new ArrayList<>();
    ListView mAptListView;
    AptAdapter mAptAdapter;
    List<ApartmentDTO> mAptList = new ArrayList<>();
    /**
     * Shared by both searches and holds whichever keyword was sent last.
     */
    private String mKeyWord;
    /**
     * Measured lazily by getStatusBarHeight; zero means not measured yet.
     */
    private int mStatusBarHeight;
    /**
     * Window Y of the building and apartment rows, recorded once in onWindowFocusChanged; zero
     * means not measured, and the focus listeners then skip shifting the form.
     */
    private int mBuildingLayoutPosition_Y = 0;
    private int mAptLayoutPosition_Y = 0;

    /**
     * Prefills the city and community from the cached user info and starts without expecting a
     * result, so success only finishes this screen.
     */
    public static void claim(Context context) {
        UserInfo userInfo = UserCacheSupport.get(context);

        Intent intent = new Intent(context, AddressEditorActivity.class);
        intent.putExtra(KEY_ACTION_TYPE, ACTION_ADD_ADDRESS);
        intent.putExtra(KEY_CITY_ID, userInfo.getRegionId());
        intent.putExtra(KEY_CITY_NAME, userInfo.getRegionName());
        intent.putExtra(KEY_COMMUNITY_ID, userInfo.getCommunityId());
        intent.putExtra(KEY_COMMUNITY_NAME, userInfo.getCommunityName());
        context.startActivity(intent);
    }

    /**
     * Opens the editor in get-address mode.
     */
    public static void get(Activity context, int requestCode) {
        // Uses startActivityForResult so the extras set by returnAddress reach the caller's
        // onActivityResult under requestCode.
        UserInfo userInfo = UserCacheSupport.get(context);

        Intent intent = new Intent(context, AddressEditorActivity.class);
        intent.putExtra(KEY_ACTION_TYPE, ACTION_GET_ADDRESS);
        intent.putExtra(KEY_CITY_ID, userInfo.getRegionId());
        intent.putExtra(KEY_CITY_NAME, userInfo.getRegionName());
        intent.putExtra(KEY_COMMUNITY_ID, userInfo.getCommunityId());
        intent.putExtra(KEY_COMMUNITY_NAME, userInfo.getCommunityName());
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Prefills every field from the family being edited and also sends the whole DTO as JSON, so
     * isModified can compare against it and modifiedAddress can reuse its id and membership
     * status.
     */
    public static void modify(Context context, FamilyDTO dto) {
        Intent intent = new Intent(context, AddressEditorActivity.class);
        intent.putExtra(KEY_ACTION_TYPE, ACTION_MODIFIED);
        intent.putExtra(KEY_CITY_ID, dto.getCityId());
        intent.putExtra(KEY_CITY_NAME, dto.getCityName());
        intent.putExtra(KEY_COMMUNITY_ID, dto.getCommunityId());
        intent.putExtra(KEY_COMMUNITY_NAME, dto.getCommunityName());
        intent.putExtra(KEY_REPLACED_ADDRESS_ID, dto.getAddressId());
        intent.putExtra(KEY_BUILDING_NAME, dto.getBuildingName());
        intent.putExtra(KEY_APT_NAME, dto.getApartmentName());
        if (dto != null) {
            String serialize = GsonHelper.toJson(dto);
            intent.putExtra(KEY_ORIGINAL_FAMILY, serialize);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // parseArguments must run before initViews, because update() pushes the parsed fields into
        // the views that initViews finds.
        setContentView(R.layout.activity_address_editor);
        parseArguments();
        initViews();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Row positions are only known once layout has run, so they are measured here rather than
        // in onCreate; getLocationInWindow writes [x, y], and only index 1 is kept, and only the
        // first nonzero value.
        getStatusBarHeight();
        int[] location = new int[2];
        if(mBuildingLayoutPosition_Y == 0) {
            mLayoutBuilding.getLocationInWindow(location);
            mBuildingLayoutPosition_Y = location[1];
        }
        if(mAptLayoutPosition_Y == 0) {
            mLayoutApt.getLocationInWindow(location);
            mAptLayoutPosition_Y = location[1];
        }
    }

    private void parseArguments() {
        // Parse arguments.
        mActionType = getIntent().getIntExtra(KEY_ACTION_TYPE, ACTION_ADD_ADDRESS);
        mCityId = getIntent().getLongExtra(KEY_CITY_ID, 0);
        mCityName = getIntent().getStringExtra(KEY_CITY_NAME);
        mCommunityId = getIntent().getLongExtra(KEY_COMMUNITY_ID, 0);
        mCommunityName = getIntent().getStringExtra(KEY_COMMUNITY_NAME);
        mBuilding = getIntent().getStringExtra(KEY_BUILDING_NAME);
        mApt = getIntent().getStringExtra(KEY_APT_NAME);
        mReplacedAddressId = getIntent().getLongExtra(KEY_REPLACED_ADDRESS_ID, 0);
        String deserialize = getIntent().getStringExtra(KEY_ORIGINAL_FAMILY);
        originalFamilyDTO = GsonHelper.fromJson(deserialize, FamilyDTO.class);

        if (mActionType == ACTION_ADD_ADDRESS) {
            setTitle(R.string.addr_fill_in);
        } else if (mActionType == ACTION_MODIFIED) {
            setTitle(R.string.addr_modified);
        }
    }

    private void initViews() {

        mRoot = findViewById(R.id.root);
        mInputView = findViewById(R.id.input_view);
        mLayoutCity = (LinearLayout) findViewById(R.id.layout_city);
        mLayoutCommunity = (LinearLayout) findViewById(R.id.layout_community);
        mLayoutBuilding = (LinearLayout) findViewById(R.id.layout_building);
        mLayoutApt = (LinearLayout) findViewById(R.id.layout_apt);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mTvCommunity = (TextView) findViewById(R.id.tv_community);
        mEtBuilding = (EditText) findViewById(R.id.et_building);
        mEtApartment = (EditText) findViewById(R.id.et_apt);
        mBuildingListView = (ListView) findViewById(R.id.list_building);
        // Each adapter wraps the same list object that the search code clears and fills, so any
        // change to the list must be followed by notifyDataSetChanged.
        mBuildingAdapter = new BuildingAdapter(this, mBuildingDTOs);
        mBuildingListView.setAdapter(mBuildingAdapter);
        mAptListView = (ListView) findViewById(R.id.list_apartment);
        mAptAdapter = new AptAdapter(this, mAptList);
        mAptListView.setAdapter(mAptAdapter);

        // Listeners are attached before update(), so update's setText on the edit texts fires the
        // watchers; a prefilled building therefore starts a search, whose result is dropped unless
        // the field has focus.
        initListener();
        update();
        autoRun();
    }

    private void initListener() {

        //input view
        mLayoutCity.setOnClickListener(mMildClickListener);
        mLayoutCommunity.setOnClickListener(mMildClickListener);
        mEtBuilding.addTextChangedListener(mBuildingTextWatcher);
        mEtApartment.addTextChangedListener(mApartmentTextWatcher);
        mBuildingListView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A chosen building fills the field with its watcher detached, so the selection
                // does not start another search. clearFocus then runs the focus listener, which
                // puts the form back.
                BuildingDTO item = (BuildingDTO)mBuildingListView.getItemAtPosition(position);
                if(null != item&&!Utils.isNullString(item.getBuildingName())){
                    mBuilding = item.getBuildingName();

                    mEtBuilding.removeTextChangedListener(mBuildingTextWatcher);
                    mEtBuilding.setText(item.getBuildingName());
                    mEtBuilding.setSelection(mEtBuilding.getText().length());
                    mEtBuilding.addTextChangedListener(mBuildingTextWatcher);
                    mEtBuilding.clearFocus();

                    // 清除门牌号
                    mApt = "";
                    // An apartment belongs to one building, so it is cleared. This setText fires
                    // the apartment watcher, which resets mApt and clears that list without a
                    // request because the keyword is empty.
                    mEtApartment.setText("");
                }
                // The list is emptied even when the item has no name, so any tap closes the
                // suggestions.
                mBuildingDTOs.clear();
                mBuildingAdapter.notifyDataSetChanged();
            }

        });

        mAptListView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent,View v, int position, long id) {

                // Same pattern as the building list: the watcher is detached while the chosen name
                // is written, then the suggestions are closed.
                ApartmentDTO item = (ApartmentDTO)mAptListView.getItemAtPosition(position);
                if(null != item&&!Utils.isNullString(item.getApartmentName())){
                    mApt = item.getApartmentName();
                    mEtApartment.removeTextChangedListener(mApartmentTextWatcher);
                    mEtApartment.setText(item.getApartmentName());
                    mEtApartment.setSelection(mEtApartment.getText().length());
                    mEtApartment.addTextChangedListener(mApartmentTextWatcher);
                    mEtApartment.clearFocus();
                }
                mAptList.clear();
                mAptAdapter.notifyDataSetChanged();
            }
        });

        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEtBuilding.clearFocus();
                mEtApartment.clearFocus();
                mRoot.requestFocus();
                SmileyUtils.hideSoftInput(AddressEditorActivity.this, mEtBuilding);
                return true;
            }
        });

        mEtBuilding.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getStatusBarHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mInputView.getLayoutParams();
                if(hasFocus) {
                    if(mBuildingLayoutPosition_Y != 0) {
                        layoutParams.topMargin = -mBuildingLayoutPosition_Y + getSupportActionBar().getHeight() + mStatusBarHeight;
                    }
                }else{
                    layoutParams.topMargin = 0;
                }
                mInputView.setLayoutParams(layoutParams);
            }
        });

        mEtApartment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getStatusBarHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mInputView.getLayoutParams();
                if(hasFocus) {
                    if(mAptLayoutPosition_Y != 0) {
                        layoutParams.topMargin = -mAptLayoutPosition_Y + getSupportActionBar().getHeight() + mStatusBarHeight;
                    }
                }else{
                    layoutParams.topMargin = 0;
                }
                mInputView.setLayoutParams(layoutParams);
            }
        });

    }

    /**
     * The top of the window's visible frame is taken as the status bar height; it is measured
     * until a nonzero value is found and then reused.
     */
    private synchronized void getStatusBarHeight(){
        if(mStatusBarHeight == 0) {
           Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            mStatusBarHeight = rect.top;
        }
    }

    private MildClickListener mMildClickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            // The community picker needs a city, but only null is refused here; an empty city name
            // still opens the picker.
            if (v.getId() == R.id.layout_city) {
                needCity();
            } else if (v.getId() == R.id.layout_community) {
                if(mCityName == null) {
                    ToastManager.showToastShort(AddressEditorActivity.this, getString(R.string.add_addr_hint_no_city));
                    return;
                }
                needCommunity();
            }
        }
    };

    /**
     * Null fields leave their view as it is. setError(null) clears any error marker left by
     * check().
     */
    private void update() {
        if (mCityName != null) {
            mTvCity.setText(mCityName);
            mTvCity.setError(null);
        }
        if (mCommunityName != null) {
            mTvCommunity.setText(mCommunityName);
            mTvCommunity.setError(null);
        }
        if (mBuilding != null) {
            mEtBuilding.setText(mBuilding);
            mEtBuilding.setError(null);
        }
        if (mApt != null) {
            mEtApartment.setText(mApt);
            mEtApartment.setError(null);
        }
    }

    private void autoRun() {
        // Opens at most one picker; after a city is chosen, onActivityResult goes on to the
        // community picker.
        if(TextUtils.isEmpty(mCityName)){
            needCity();
        }else if(TextUtils.isEmpty(mCommunityName)){
            needCommunity();
        }
    }

    final void needCity() {
        RegionActivity.request(this, REQUEST_CODE_CITY);
    }

    final void needCommunity() {
        Bundle bundle = new Bundle();
        // These bundle keys are the ones LocateActivity uses; the city is passed under the
        // community keys, community creation is turned off, and the same keys are read back in
        // onActivityResult.
        bundle.putBoolean("key_support_community_add", false);
        bundle.putLong("city-communityId", mCityId);
        bundle.putString("city-communityName", mCityName);
        LocateActivity.actionActivityForResult(this, bundle, REQUEST_CODE_COMMUNITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the previous selection in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CITY:
                if (data == null) {
                    return;
                }
                // A new city clears everything below it. update() then empties the edit texts,
                // whose watchers clear both suggestion lists, and the community picker opens next.
                mCityId = data.getExtras().getLong("region_id");
                mCityName = data.getExtras().getString("region_name");
                mCommunityId = 0;
                mCommunityName = "";
                mBuilding = "";
                mApt = "";
                update();
                needCommunity();
                break;
            case REQUEST_CODE_COMMUNITY:
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                // The community picker also returns the city, so both are taken from its result,
                // with defaults 0 and "" for missing keys.
                mCityId = bundle.getLong("city-communityId", 0);
                mCityName = bundle.getString("city-communityName", "");
                mCommunityId = bundle.getLong("key_community_id", 0);
                mCommunityName = bundle.getString("key_community_name", "");
                mBuilding = "";
                mApt = "";
                update();
                break;
            default:
                break;
        }
    }

    /**
     * menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_action_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {

        // Done submits through onEditDone and Home goes through onBackPressed so the discard
        // prompt applies; the base class still gets the item afterwards.
        if (item.getItemId() == R.id.menu_action_done) {
            onEditDone();

        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onBackPressed() {
        // if building & apt is not empty
        if (!TextUtils.isEmpty(mBuilding) || !TextUtils.isEmpty(mApt)) {
            // if modified.
            if (!isModified()) {
                super.onBackPressed();
                return;
            }

            // prompt
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.prompt_dialog_title)
                    .setMessage(getString(R.string.addr_give_up, getAddress()))
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            onEditDone();
                        }
                    }).create();
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private boolean isModified() {
        // Compares the city id, community id, building and apartment with the original family in
        // that order. For example, original "3"/"101" against current "3"/"102" passes the
        // building test, fails the apartment match and reaches return true. With no original
        // family it always reports false, so back leaves at once.
        if (originalFamilyDTO == null) {
            return false;
        } else if (originalFamilyDTO.getCityId() != mCityId) {
            return true;
        } else if (originalFamilyDTO.getCommunityId() != mCommunityId) {
            return true;
        } else if (!originalFamilyDTO.getBuildingName().equals(mBuilding)) {
            return true;
        } else if (originalFamilyDTO.getApartmentName().equals(mApt)) {
            return false;
        }
        return true;
    }

    private String getAddress() {
        // Text for the discard prompt; community "Park", building "3" and apartment "101" give
        // "Park 3 101".
        return mCommunityName + " " + mBuilding + " " + mApt;
    }

    private void onEditDone() {
        // Nothing is sent or returned until check() passes; an unknown action type is treated as a
        // claim.
        if (!check()) {
            return;
        }
        switch (mActionType) {
            case ACTION_ADD_ADDRESS:
                claimAddress();
                break;
            case ACTION_MODIFIED:
                modifiedAddress();
                break;
            case ACTION_GET_ADDRESS:
                returnAddress();
                break;
            default:
                claimAddress();
                break;
        }
    }

    /**
     * Marks only the first missing field, checked in the order city, community, building,
     * apartment; names are checked, not ids, so a community with id 0 but a name still passes.
     */
    private boolean check() {
        boolean result = false;
        if (TextUtils.isEmpty(mCityName)) {
            mTvCity.setError(getString(R.string.add_addr_hint_no_city));
        } else if (TextUtils.isEmpty(mCommunityName)) {
            mTvCommunity.setError(getString(R.string.add_addr_hint_no_community));
        } else if (TextUtils.isEmpty(mBuilding)) {
            mEtBuilding.setError(getString(R.string.building_empty_hint));
        } else if (TextUtils.isEmpty(mApt)) {
            mEtApartment.setError(getString(R.string.apt_empty_hint));
        } else {
            result = true;
        }
        return result;
    }

    private void claimAddress() {
        // Only the community id and the two typed names are sent; the city is not part of the
        // command.
        ClaimAddressCommand cmd = new ClaimAddressCommand();
        cmd.setCommunityId(mCommunityId);
        cmd.setBuildingName(mBuilding);
        cmd.setApartmentName(mApt);
        ClaimAddressRequest request = new ClaimAddressRequest(this, cmd);
        request.setId(REST_CLAIM_ADDRESS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void returnAddress() {
        Intent intent = new Intent();
        intent.putExtra(KEY_CITY_ID, mCityId);
        intent.putExtra(KEY_CITY_NAME, mCityName);
        intent.putExtra(KEY_COMMUNITY_ID, mCommunityId);
        intent.putExtra(KEY_COMMUNITY_NAME, mCommunityName);
        // The combined address has no separators, unlike getAddress: city "A", community "B",
        // building "3" and apartment "101" give "AB3101". Building and apartment are not returned
        // as separate extras.
        intent.putExtra(KEY_ADDRESS, mCityName+mCommunityName+mBuilding+mApt);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void modifiedAddress() {
        ClaimAddressCommand cmd = new ClaimAddressCommand();
        cmd.setCommunityId(mCommunityId);
        cmd.setBuildingName(mBuilding);
        cmd.setApartmentName(mApt);
        // The history id is sent only when the original membership status maps to INACTIVE.
        cmd.setReplacedAddressId(mReplacedAddressId == 0 ? null : mReplacedAddressId);
        if (GroupMemberStatus.INACTIVE == GroupMemberStatus.fromCode(originalFamilyDTO.getMembershipStatus())) {
            cmd.setHistoryId(originalFamilyDTO.getId());
        }
        ClaimAddressRequest request = new ClaimAddressRequest(this, cmd);
        request.setId(REST_MODIFIED_ADDRESS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_CLAIM_ADDRESS:
            case REST_MODIFIED_ADDRESS: {
                // Claim and modify share this path: the cached family entry for the original id is
                // removed, the returned address is stored as an entity, and the screen finishes
                // with RESULT_OK.
                if (originalFamilyDTO != null && originalFamilyDTO.getId() != null) {
                    EntityCache.delete(AddressEditorActivity.this, UserCurrentEntityType.FAMILY.getCode(), originalFamilyDTO.getId());
                }
                if (response != null && response instanceof ClaimAddressV2RestResponse) {
                    EntityCache.update(AddressEditorActivity.this, Entity.toEntity(((ClaimAddressV2RestResponse) response).getResponse()));
                }
                setResult(RESULT_OK);
                finish();
                break;
            }
            case REST_SEARCH_BUILDING: {
                // A result that arrives after the field lost focus is dropped, so a late response
                // cannot reopen the list after a selection or after leaving the field. The list is
                // cleared first, so it holds only the newest response.
                if(!mEtBuilding.isFocused()){
                    return true;
                }
                mBuildingDTOs.clear();
                ListBuildingsByKeywordRestResponse listBuildingsByKeywordRestResponse = (ListBuildingsByKeywordRestResponse)response;
                List<BuildingDTO> searchBuildingDDTOs = listBuildingsByKeywordRestResponse.getResponse();
                if(null == searchBuildingDDTOs|| searchBuildingDDTOs.size()==0){
                    mBuildingAdapter.notifyDataSetChanged();
                    return true;
                }
                mBuildingDTOs.addAll(searchBuildingDDTOs);
                mBuildingAdapter.notifyDataSetChanged();
                break;
            }
            case REST_SEARCH_APARTMENT: {
                // Same rule as for buildings: apartment results are used only while the apartment
                // field has focus, and they replace the previous list.
                if(!mEtApartment.isFocused()){
                    return true;
                }
                mAptList.clear();
                ListApartmentsByKeywordRestResponse listApartmentsByKeywordRestResponse = (ListApartmentsByKeywordRestResponse)response;
                List<ApartmentDTO> searchApartmentDTOs = listApartmentsByKeywordRestResponse.getResponse();
                if(null == searchApartmentDTOs || searchApartmentDTOs.size() == 0){
                    mAptAdapter.notifyDataSetChanged();
                    return true;
                }
                mAptList.addAll(searchApartmentDTOs);
                mAptAdapter.notifyDataSetChanged();
                break;
            }
            default:
                // Starts an address sync and finishes; none of the four ids set in this class
                // reach this branch.
                DataSync.startService(this, DataSync.TYPE_ADDRESS);
                setResult(RESULT_OK);
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The waiting dialog is shown for every request, keyword searches included, and hidden on
        // QUIT or DONE.
        switch (state) {
            case RUNNING:
                showWaitingDialog();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;

            default:
                break;
        }
    }

    TextWatcher mBuildingTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so each keystroke updates mBuilding and starts a new search.
            String searchName =  s != null ? s.toString() : "";

            mBuilding = searchName;
            searchBuildingData(searchName);
        }
    };

    TextWatcher mApartmentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 需要先选择楼号，再填门牌号
            if(Utils.isNullString(mEtBuilding.getText().toString())&& !Utils.isNullString(mEtApartment.getText().toString())){
                ToastManager.showToastShort(AddressEditorActivity.this,R.string.toast_address_editor_building_num_empty);
                mEtApartment.setText("");
                return;
            }

            String searchName =  s != null ? s.toString() : "";
            mApt = searchName;
            searchApartmentData(searchName);
        }
    };

    /**
     * network
     */
    private void searchBuildingData(String keyWord) {
        // An empty keyword clears the suggestions locally and sends no request; otherwise the
        // search is limited to the current community.
        mKeyWord = keyWord;
        if(TextUtils.isEmpty(keyWord)){
            mBuildingDTOs.clear();
            mBuildingAdapter.notifyDataSetChanged();
            return;
        }

        ListBuildingByKeywordCommand cmd = new ListBuildingByKeywordCommand();
        cmd.setCommunityId(mCommunityId);
        cmd.setKeyword(mKeyWord);
        ListBuildingsByKeywordRequest listBuildingsByKeywordRequest = new ListBuildingsByKeywordRequest(this, cmd);
        listBuildingsByKeywordRequest.setId(REST_SEARCH_BUILDING);
        listBuildingsByKeywordRequest.setRestCallback(this);
        executeRequest(listBuildingsByKeywordRequest.call());
    }

    private void searchApartmentData(String keyWord) {
        // Apartment search is limited to the current community and to the building in mBuilding;
        // an empty keyword clears the list without a request.
        mKeyWord = keyWord;
        if(TextUtils.isEmpty(keyWord)){
            mAptList.clear();
            mAptAdapter.notifyDataSetChanged();
            return;
        }

        ListPropApartmentsByKeywordCommand cmd = new ListPropApartmentsByKeywordCommand();
        cmd.setCommunityId(mCommunityId);
        cmd.setBuildingName(mBuilding);
        cmd.setKeyword(mKeyWord);
        ListApartmentsByKeywordRequest listApartmentsByKeywordRequest = new ListApartmentsByKeywordRequest(AddressEditorActivity.this, cmd);
        listApartmentsByKeywordRequest.setId(REST_SEARCH_APARTMENT);
        listApartmentsByKeywordRequest.setRestCallback(this);
        executeRequest(listApartmentsByKeywordRequest.call());
    }
}
