/*
 * Lets a user pick one of the current community's parking lots, enter a plate number, and then
 * recharge a parking card, view recharge records, apply for a card or lock and unlock a car.
 * onCreate builds the views and starts the lot-list request. onRestComplete routes each reply by
 * the id set on its request: 999 for lots, 1002 for cards, 9998 for lock info. The chosen lot
 * lives in parkingLotDTO, and its flow mode and lock flag set isAvailable and isLockable, which
 * initGrid turns into a layout of two, three or four action cards. The chosen lot id and the last
 * full plate are saved to preferences and restored on the next visit.
 */
package com.taltevo.android.vendor.modual.park;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.park.ListParkingCardsRequest;
import com.taltevo.android.rest.techpark.park.ListParkingLotsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.park.adapter.CardAdapter;
import com.taltevo.android.vendor.modual.park.adapter.ParkPopupAdapter;
import com.taltevo.android.vendor.modual.park.rest.GetParkingCarLockInfoRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.parking.GetParkingCarLockInfoCommand;
import com.taltevo.rest.parking.GetParkingCarLockInfoRestResponse;
import com.taltevo.rest.parking.ListParkingCardsCommand;
import com.taltevo.rest.parking.ListParkingCardsRestResponse;
import com.taltevo.rest.parking.ListParkingLotsCommand;
import com.taltevo.rest.parking.ListParkingLotsRestResponse;
import com.taltevo.rest.parking.ParkingCarLockInfoDTO;
import com.taltevo.rest.parking.ParkingCardDTO;
import com.taltevo.rest.parking.ParkingConfigFlag;
import com.taltevo.rest.parking.ParkingLotDTO;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingRequestFlowType;
import com.taltevo.rest.parking.ParkingTempFeeFlag;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 停车充值/停车缴费/临时停车缴费/补卡
 */
@Router(value = {"parking/query", "park-service/parking-recharge"}, stringParams = {"displayName"})
public class ParkActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, RestCallback, UiSceneView.OnUiSceneRetryListener {

    // First plate character, chosen from a grid dialog. The full plate is always this text, then
    // the area code, then the typed part, joined with no separator.
    TextView mTvCarAreaPrefix;
    // Second plate character, chosen from the alphabet grid dialog.
    TextView mTvCarAreaCode;
    EditText mEtCarNo;
    TextView mTvTitle;
    // Holds the four action cards; initGrid resets its column count and each card's cell whenever
    // the selected lot changes.
    private GridLayout mGridLayout;

    private CardView mRechargeContainer;
    private CardView mRechargeRecordContainer;
    private CardView mApplyCardContainer;
    private CardView mLockContainer;

    // Lot the actions apply to. It is null until the lot list arrives with at least one entry, and
    // each card action checks it before doing anything.
    ParkingLotDTO parkingLotDTO;
    // Replaced by the server's list in the lot-list callback; the title click uses it to find
    // which popup row to highlight.
    List<ParkingLotDTO> parkingLotDTOs = new ArrayList<>();
    // Preference key under which the selected lot id is stored; a stored 0 is read as "no saved
    // lot".
    private static final String PREF_KEY_LOT_PREFERENCE = "parking_lot";

    // Lot selector. It is created only when a non-empty lot list arrives, so while it is null a
    // tap on the title does nothing.
    PopupWindow mPopupWindow;
    ParkPopupAdapter mParkPopupAdapter;

    // Overlays loading, empty and failed states on mContentLayout; its retry button calls
    // onUiSceneRetry.
    private UiSceneView mUiSceneView;
    private FrameLayout mLayoutRoot;
    private LinearLayout mContentLayout;//隐藏的自带的布局
    private LayoutInflater mInflater;

    // False only when the lot's flow mode equals the FORBIDDEN code, and a null mode counts as
    // true; it decides whether the apply-card action is shown.
    private boolean isAvailable;
    // True only when the lot's lock flag equals the SUPPORT code, and a null flag counts as false;
    // it decides whether the lock action is shown.
    private boolean isLockable;

    // Static, so it is shared across instances and readable by other classes. It holds the
    // selected lot's flow mode, or 0 when the lot has none.
    public static int parkinglotMode;

    // Opens this screen with the category passed as the displayName extra.
    public static void actionActivity(Context context, String category) {
        Intent intent = new Intent(context, ParkActivity.class);
        intent.putExtra("displayName", category);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before the init methods look up views. Listeners are
        // attached only after initView has filled the fields, and loadData runs last so its
        // callback finds every view ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park);
        initActionBar();
        initView();
        initListener();
        loadData();
    }

    private void initActionBar() {
        // The scene view is added into the root frame above the content layout and stays in
        // LOADING until the lot request succeeds, fails or quits.
        mLayoutRoot =  (FrameLayout)findViewById(R.id.frame_root);
        mContentLayout = (LinearLayout) findViewById(R.id.rl_root);
        mUiSceneView = new UiSceneView(this, mContentLayout);
        mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        mUiSceneView.setEmptyOrFailedShowDelayMillis(300);
        mLayoutRoot.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        mInflater = LayoutInflater.from(this);
        //find toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title inherited from the base activity is applied only when it is not empty.
        if(!Utils.isNullString(mActionBarTitle)){
            toolbar.setTitle(mActionBarTitle);
        }
        mTvTitle = (TextView) findViewById(R.id.text_title);
        // The title text is also the button that opens the lot selector.
        mTvTitle.setOnClickListener(mMildClickListener);
        // Without a support action bar, the bar styling below is skipped; the title listener has
        // already been attached.
        if(getSupportActionBar() == null){
            return;
        }
        // The built-in title is hidden so that only mTvTitle, which shows the lot name, is
        // visible.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.sdk_color_002)));
        getSupportActionBar().setElevation(1.0F);
    }

    private void initView() {
        mTvCarAreaPrefix = (TextView) findViewById(R.id.tv_car_area_prefix);
        mTvCarAreaCode = (TextView) findViewById(R.id.tv_car_area_code);
        mEtCarNo = (EditText) findViewById(R.id.et_car_no);
        // 车牌输入自动转为大写
        mEtCarNo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        mGridLayout = (GridLayout) findViewById(R.id.grid_layout);
        mRechargeContainer = (CardView) findViewById(R.id.recharge_container);
        mRechargeRecordContainer = (CardView) findViewById(R.id.recharge_record_container);
        mApplyCardContainer = (CardView) findViewById(R.id.apply_card_container);
        mLockContainer = (CardView) findViewById(R.id.lock_container);
    }

    private void initListener(){
        // Each click is routed through the one shared listener, which switches on the view id.
        mUiSceneView.setOnRetryListener(this);
        mTvCarAreaPrefix.setOnClickListener(mMildClickListener);
        mTvCarAreaCode.setOnClickListener(mMildClickListener);
        mRechargeContainer.setOnClickListener(mMildClickListener);
        mRechargeRecordContainer.setOnClickListener(mMildClickListener);
        mApplyCardContainer.setOnClickListener(mMildClickListener);
        mLockContainer.setOnClickListener(mMildClickListener);
    }

    private void loadData() {

        // 上次填写的车牌
        String plateNumber = LocalPreferences.getString(this, "pref_key_plate_number", "");
        // A saved plate is split back into its three parts, reversing the join done when an action
        // saved it. For example, a saved "XA12345" gives prefix "X", area code "A" and typed part
        // "12345".
        if(TextUtils.isEmpty(plateNumber)){
            // nothing
        }else{
            mTvCarAreaPrefix.setText(plateNumber.substring(0, 1));
            mTvCarAreaCode.setText(plateNumber.substring(1, 2));
            mEtCarNo.setText(plateNumber.substring(2, plateNumber.length()));
        }

        // The lot list (id 999) is the only request made at start; its callback chooses a lot and
        // builds the grid.
        listParkingLots(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Called when a row in the lot popup is tapped. It repeats the selection steps of the
        // lot-list callback: store the lot, remember its id for the next visit, show its name, and
        // recompute both flags before rebuilding the grid.
        parkingLotDTO = (ParkingLotDTO) adapterView.getItemAtPosition(position);
        // A lot without a flow mode is treated as mode 0.
        parkinglotMode = parkingLotDTO.getFlowMode()==null?0:parkingLotDTO.getFlowMode();

        // Saved so the lot-list callback can select this lot again on the next visit.
        Preferences.saveLong(this, PREF_KEY_LOT_PREFERENCE, parkingLotDTO.getId());

        mTvTitle.setText(parkingLotDTO.getName());
        mTvTitle.setVisibility(View.VISIBLE);

        if (parkingLotDTO.getFlowMode() != null) {
            // Example: a flow mode equal to the FORBIDDEN code gives false, which hides apply-card
            // in initGrid; any other mode gives true.
            isAvailable = !ParkingRequestFlowType.FORBIDDEN.getCode().equals(parkingLotDTO.getFlowMode());
        } else {
            isAvailable = true;
        }
        if (parkingLotDTO.getLockCarFlag() != null) {
            // The flag is compared as a byte against the SUPPORT code, so any other value, or no
            // value, means the lock action is hidden.
            isLockable = ParkingConfigFlag.SUPPORT.getCode() == parkingLotDTO.getLockCarFlag().byteValue();
        } else {
            isLockable = false;
        }

        // The grid has to be rebuilt after both flags change, because it chooses its layout from
        // them.
        initGrid();

        if(mPopupWindow == null){
            return;
        }
        // Closes the selector once the choice has been applied.
        mPopupWindow.dismiss();
    }

    private void initPopupWindow(List<ParkingLotDTO> parkingLotDTOs){
        // Built only once. A later call, for example after a retry, returns at once, so the
        // adapter keeps the list it was first given.
        if(mPopupWindow != null){
            return;
        }
        View layout = mInflater.inflate(R.layout.group_list, null);
        ListView lvGroup = (ListView) layout.findViewById(R.id.lv_group);
        mParkPopupAdapter = new ParkPopupAdapter(parkingLotDTOs);
        lvGroup.setAdapter(mParkPopupAdapter);
        // The last argument makes the popup focusable. Together with outside touch and a set
        // background, a tap outside the popup closes it.
        mPopupWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.Animation_Dialog);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Row taps go to this activity's onItemClick.
        lvGroup.setOnItemClickListener(this);
    }

    // Shows a bottom dialog holding a grid of single choices. Tapping an item writes it into the
    // given TextView and closes the dialog.
    private void showDialog(final TextView textView, final String[] items) {
        final Dialog dialog = new Dialog(this, R.style.DataSheet);
        GridView contentView = (GridView) mInflater.inflate(R.layout.dialog_car_prefix, null);
        // The large minimum width stretches the grid across the dialog. Each column is one eighth
        // of the screen width, so a 1080 px screen gives 135 px columns.
        contentView.setMinimumWidth(10000);
        contentView.setColumnWidth(getResources().getDisplayMetrics().widthPixels / 8);
        contentView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                textView.setText(items[i]);
                dialog.dismiss();
            }
        });
        contentView.setAdapter(new ArrayAdapter<String>(this,
                R.layout.grid_item_car_prefix, items));
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;//设置x坐标
        params.y = -1000;//设置y坐标
        // Anchors the sheet to the bottom of the screen.
        params.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();
    }

    // Used when the plate has more than one card. Confirm opens the recharge screen for each
    // checked row, passing that card serialized to JSON.
    private void showCardListDialog(final List<ParkingCardDTO> parkingCardDTOList) {
        final Dialog dialog = new Dialog(this, R.style.WaitingDialog);
        View contentView = mInflater.inflate(R.layout.dialog_card_list, null);
        final ListView list = (ListView) contentView.findViewById(R.id.list);
        TextView confirm = (TextView) contentView.findViewById(R.id.text_confirm);
        confirm.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Keys are row positions and values say whether the row is checked. Only true
                // entries are used, because unchecked rows can remain in the array with false.
                SparseBooleanArray checkedPositions = list.getCheckedItemPositions();
                for (int i = 0; i < checkedPositions.size(); i++) {
                    if (checkedPositions.valueAt(i)) {
                        // The adapter is built from this same list, so a row position is also the
                        // index into parkingCardDTOList.
                        ParkingCardDTO parkingCardDTO = parkingCardDTOList.get(checkedPositions.keyAt(i));
                        String json = GsonHelper.toJson(parkingCardDTO);
                        CardRechargeActivity.actionActivity(ParkActivity.this, json);
                        dialog.dismiss();
                    }
                }

            }
        });

        CardAdapter cardAdapter = new CardAdapter(parkingCardDTOList);
        list.setAdapter(cardAdapter);

        dialog.setContentView(contentView);
        dialog.show();
    }

    // Handles every clickable view on the screen, switching on the view id.
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.tv_car_area_prefix:
                    showDialog(mTvCarAreaPrefix, getResources().getStringArray(R.array.car_prefix_items));
                    break;
                case R.id.tv_car_area_code:
                    showDialog(mTvCarAreaCode, getResources().getStringArray(R.array.alphabet_items));
                    break;
                case R.id.text_title:
                    // The popup is null when no lots were returned, so there is nothing to choose.
                    if(mPopupWindow == null){
                        return;
                    }
                    if(mPopupWindow.isShowing()){
                        return;
                    }
                    // Places the popup just under the toolbar. The y offset is status bar height
                    // plus toolbar height minus a small spacing; for example 72 + 168 - 8 = 232
                    // px.
                    int statusBarHeight = DensityUtils.getStatusBarHeight(ParkActivity.this);
                    int toolbarHeight = getSupportActionBar().getHeight();
                    int dis = getResources().getDimensionPixelSize(R.dimen.sdk_spacing_tiny);
                    int yOffset = statusBarHeight + toolbarHeight - dis;
                    if(CollectionUtils.isNotEmpty(parkingLotDTOs)){
                        // indexOf compares with equals. If the current lot is not in the list, the
                        // highlight is left as it was.
                        if(parkingLotDTOs.indexOf(parkingLotDTO) != -1){
                            mParkPopupAdapter.setHighlight(parkingLotDTOs.indexOf(parkingLotDTO));
                        }

                    }
                    mPopupWindow.showAtLocation(mTvTitle, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
                    break;
                case R.id.recharge_container:

                    // Recharge needs both a selected lot and a typed plate; if either is missing,
                    // a toast is shown and nothing else happens.
                    if(parkingLotDTO == null){
                        ToastManager.showToastShort(ParkActivity.this, R.string.park_lot_select_error);
                        break;
                    }

                    String plateNo = mEtCarNo.getText().toString().trim();
                    if (Utils.isNullString(plateNo)) {
                        ToastManager.showToastShort(ParkActivity.this, R.string.car_no_input_tips);
                        break;
                    }

                    // Builds the full plate from its three parts; for example "X", "A" and "12345"
                    // give "XA12345".
                    plateNo = mTvCarAreaPrefix.getText().toString().trim() + mTvCarAreaCode.getText().toString().trim() + plateNo;

                    // The organization is parsed from the current scene's entity JSON so its id
                    // can be sent with the card query.
                    OrganizationDTO organizationDTO = GsonHelper.fromJson(SceneHelper.getEntityContent(), OrganizationDTO.class);

                    // Saved before the request is sent, so loadData restores this plate on the
                    // next visit even if the query fails.
                    LocalPreferences.saveString(ParkActivity.this, "pref_key_plate_number", plateNo);

                    // Card query with id 1002. Its callback opens recharge for a single card, a
                    // card picker for several cards, or the no-card paths.
                    listParkingCards(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), parkingLotDTO.getId(), plateNo, organizationDTO.getId());
                    break;

                case R.id.recharge_record_container:
                    // Records need only a lot; with none selected, the tap does nothing and shows
                    // no message.
                    if(parkingLotDTO == null){
                        break;
                    }
                    RechargeRecordActivity.actionActivity(ParkActivity.this, parkingLotDTO.getId());

                    break;

                case R.id.apply_card_container:  //申请月卡
                    // Access is checked before the lot. A failed check leaves the handling to
                    // AccessController.verify and stops here.
                    if (!AccessController.verify(ParkActivity.this, new Access[]{Access.AUTH, Access.SERVICE})) {
                        break;
                    }

                    if(parkingLotDTO == null){
                        break;
                    }
                    // The plate is optional for applying. An empty typed part passes an empty
                    // string and leaves the saved plate unchanged.
                    String plateNumber = "";
                    String plateNo2 = mEtCarNo.getText().toString().trim();
                    if (!Utils.isNullString(plateNo2)) {
                        plateNumber = mTvCarAreaPrefix.getText().toString().trim() + mTvCarAreaCode.getText().toString().trim() + plateNo2;
                        // 保存车牌号码
                        LocalPreferences.saveString(ParkActivity.this, "pref_key_plate_number", plateNumber);
                    }
                    // A lot without a flow mode is passed as mode 0.
                    int flowMode = parkingLotDTO.getFlowMode()==null?0:parkingLotDTO.getFlowMode();
                    ApplyCardActivity.actionActivity(ParkActivity.this, parkingLotDTO.getId(), parkingLotDTO.getName(), plateNumber, flowMode);
                    break;

                case R.id.lock_container: //锁车/解锁
                    // Lock needs the same lot and plate checks as recharge, and saves the full
                    // plate the same way.
                    if(parkingLotDTO == null){
                        ToastManager.showToastShort(ParkActivity.this, R.string.park_lot_select_error);
                        break;
                    }
                    String plateNo3 = mEtCarNo.getText().toString().trim();
                    if (Utils.isNullString(plateNo3)) {
                        ToastManager.showToastShort(ParkActivity.this, R.string.car_no_input_tips);
                        break;
                    }
                    plateNo3 = mTvCarAreaPrefix.getText().toString().trim() + mTvCarAreaCode.getText().toString().trim() + plateNo3;
                    LocalPreferences.saveString(ParkActivity.this, "pref_key_plate_number", plateNo3);
                    // Lock-info query with id 9998; a progress indicator is shown while it runs.
                    getParkingCarLockInfo(plateNo3, parkingLotDTO.getId());

                    break;
            }
        }
    };

    private void listParkingLots(String parkingOwnerType, Long parkingOwnerId){
        ListParkingLotsCommand cmd = new ListParkingLotsCommand();
        cmd.setOwnerType(parkingOwnerType);
        cmd.setOwnerId(parkingOwnerId);
        // Id 999 is what onRestComplete, onRestError and onRestStateChanged switch on to recognise
        // this reply.
        ListParkingLotsRequest request = new ListParkingLotsRequest(this, cmd);
        request.setId(999);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // The sent command travels with the request. The 1002 callback reads the plate and lot id back
    // from it, so it uses the values that were queried, not whatever the fields hold now.
    final void listParkingCards(String parkingOwnerType, Long parkingOwnerId, Long parkingLotId, String plateNumber, Long organizationId) {
        ListParkingCardsCommand cmd = new ListParkingCardsCommand();
        cmd.setOwnerType(parkingOwnerType);
        cmd.setOwnerId(parkingOwnerId);
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setOrganizationId(organizationId);
        ListParkingCardsRequest request = new ListParkingCardsRequest(this, cmd);
        request.setId(1002);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // Looks up the lock state for this plate in this lot of the current community.
    final void getParkingCarLockInfo(String plateNumber, Long parkingLotId) {
        GetParkingCarLockInfoCommand cmd = new GetParkingCarLockInfoCommand();
        cmd.setPlateNumber(plateNumber);
        cmd.setParkingLotId(parkingLotId);
        cmd.setOwnerType(ParkingOwnerType.COMMUNITY.getCode());
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());// 小区Id
        // An entity context id of 0 leaves the organization id unset in the command.
        if (EntityHelper.getEntityContextId() != 0) {
            cmd.setOrganizationId(EntityHelper.getEntityContextId()); // 加入的公司id
        }
        GetParkingCarLockInfoRequest request = new GetParkingCarLockInfoRequest(this, cmd);
        // Id 9998 drives both the progress indicator in onRestStateChanged and the result branch
        // in onRestComplete.
        request.setId(9998);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        // Returns true for the three request ids it handles and false for any other.
        switch (restRequestBase.getId()) {

            case 999://查询停车场
                // Replaces the lot list; a null or empty reply takes the empty branch below.
                parkingLotDTOs = ((ListParkingLotsRestResponse) restResponseBase).getResponse();
                if(CollectionUtils.isNotEmpty(parkingLotDTOs)) {
                    initPopupWindow(parkingLotDTOs);

                    // 0 means no lot was saved. Each lot whose id matches is selected, so if ids
                    // repeat, the last match wins.
                    long savedParkingId = Preferences.getLong(this, PREF_KEY_LOT_PREFERENCE, 0);
                    if (savedParkingId != 0) {
                        for (ParkingLotDTO dto : parkingLotDTOs) {
                            if (dto.getId() == savedParkingId) {
                                parkingLotDTO = dto;

                                parkinglotMode = parkingLotDTO.getFlowMode()==null?0:parkingLotDTO.getFlowMode();

                                mTvTitle.setText(parkingLotDTO.getName());
                                mTvTitle.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // 没有保存的停车场或保存的停车场不在列表中时，默认选第一个
                    if (parkingLotDTO == null) {
                        // Example: with no saved id, or a saved id missing from the reply, the
                        // first lot in the reply is selected.
                        parkingLotDTO = parkingLotDTOs.get(0);

                        parkinglotMode = parkingLotDTO.getFlowMode()==null?0:parkingLotDTO.getFlowMode();

                        mTvTitle.setText(parkingLotDTO.getName());
                        mTvTitle.setVisibility(View.VISIBLE);
                    }

                    // The flags are computed exactly as in onItemClick and must stay in step with
                    // it, since initGrid depends on them.
                    if (parkingLotDTO.getFlowMode() != null) {
                        isAvailable = !ParkingRequestFlowType.FORBIDDEN.getCode().equals(parkingLotDTO.getFlowMode());
                    } else {
                        isAvailable = true;
                    }
                    if (parkingLotDTO.getLockCarFlag() != null) {
                        isLockable = ParkingConfigFlag.SUPPORT.getCode() == parkingLotDTO.getLockCarFlag().byteValue();
                    } else {
                        isLockable = false;
                    }
                    initGrid();
                    // The content is shown only after the grid has its final layout.
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                }else{
                    // 没有停车场，显示默认标题和空页面
                    mTvTitle.setVisibility(View.VISIBLE);
                    // Removes the title's drawables and aligns it left, because there is no lot to
                    // choose.
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    mTvTitle.setText(R.string.title_parking_card_recharge);

                    Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Gravity.LEFT);
                    mTvTitle.setLayoutParams(layoutParams);

                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                }


                return true;
            case 1002:// 查询卡列表

                ListParkingCardsRestResponse parkingCardsResponse = (ListParkingCardsRestResponse) restResponseBase;
                List<ParkingCardDTO> parkingCardDTOList = parkingCardsResponse.getResponse();
                if (CollectionUtils.isNotEmpty(parkingCardDTOList)) {
                    if (parkingCardDTOList.size() == 1) { // 仅一张卡，直接跳到充值页面
                        ParkingCardDTO parkingCardDTO = parkingCardDTOList.get(0);
                        String json = GsonHelper.toJson(parkingCardDTO);
                        CardRechargeActivity.actionActivity(ParkActivity.this, json);
                    } else { // 弹出卡列表对话框
                        showCardListDialog(parkingCardDTOList);
                    }
                } else { // 无卡：不支持临时缴费时弹出开卡提示，否则跳到临时缴费页面
                    // The command is read back from the request so the plate and lot id match what
                    // was queried.
                    ListParkingCardsCommand cmd = (ListParkingCardsCommand) restRequestBase.getCommand();

                    // If the lot does not support temporary fees, the user is offered card
                    // application; otherwise the temporary-payment screen opens for that plate and
                    // lot.
                    if(parkingLotDTO.getTempfeeFlag() == ParkingTempFeeFlag.NOTSUPPORT.getCode()){
                        showConfirmDialog(cmd.getPlateNumber());
                    }else{
                        TempCardRechargeActivity.actionActivity(ParkActivity.this, cmd.getParkingLotId(), cmd.getPlateNumber());
                    }

                }

                return true;
            case 9998:// 查询锁车信息
                GetParkingCarLockInfoRestResponse response = (GetParkingCarLockInfoRestResponse) restResponseBase;
                ParkingCarLockInfoDTO parkingCarLockInfoDTO = response.getResponse();
                // When lock info is present, it is passed as JSON to the lock screen. A null reply
                // means the car is not in the lot, and an alert says so.
                if (parkingCarLockInfoDTO != null) {
                    String json = GsonHelper.toJson(parkingCarLockInfoDTO);
                    LockActivity.actionActivity(this, json);
                } else {
                    // 车辆不在场
                    final AlertDialog alertDialog = new AlertDialog.Builder(ParkActivity.this).setTitle(R.string.dialog_title_hint).setMessage(
                            "该车当前不在场，无法进行锁车/解锁操作").setPositiveButton(
                            R.string.dialog_ok_button_text, null).create();
                    alertDialog.show();
                }
                return true;
        }
        return false;
    }

    // Offered when a plate has no card and temporary fees are not supported. Cancel only closes
    // the dialog; confirm re-checks access and the lot, then opens card application for the plate
    // that found no cards.
    private void showConfirmDialog(final String plateNumber) {
        AlertDialog confirmDialog = new AlertDialog.Builder(ParkActivity.this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.dialog_open_card_msg)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(R.string.dialog_open_card_confirm_tips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (!AccessController.verify(ParkActivity.this, new Access[]{Access.AUTH, Access.SERVICE})) {
                            return;
                        }
                        if(parkingLotDTO == null){
                            return;
                        }
                        ApplyCardActivity.actionActivity(ParkActivity.this, parkingLotDTO.getId(), parkingLotDTO.getName(), plateNumber, parkingLotDTO.getFlowMode());

                    }
                }).create();
        confirmDialog.show();

    }


    /**
     * 初始化grid布局
     */
    private void initGrid() {
        // itemW is half of the screen width minus the layout gap and the 16 px space between
        // columns; itemWidth is a full row; height is 9/16 of itemW. For example, with a 1080 px
        // screen and a 32 px gap: itemW = (1080 - 32 - 16) / 2 = 516, itemWidth = 1048, itemHeight
        // = 516 * 9 / 16 = 290.
        int itemW = (DensityUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.parking_grid_layout_gap) - 16) / 2;
        int itemWidth = DensityUtils.getScreenWidth(this) - getResources().getDimensionPixelOffset(R.dimen.parking_grid_layout_gap);
        int itemHeight = itemW * 9 / 16;

        ELog.d("aaa", isAvailable + "," + isLockable);
        // Two cards, recharge and records, stacked in one column at full row width.
        if (!isAvailable && !isLockable) { // 只显示充值和充值记录
            mApplyCardContainer.setVisibility(View.GONE);
            mLockContainer.setVisibility(View.GONE);

            // GridLayout refuses one column while a card (hidden ones too) still holds a cell of
            // the second, as every card does once laid out: each card is placed afresh first.
            for (int i = 0; i < mGridLayout.getChildCount(); i++) {
                mGridLayout.getChildAt(i).setLayoutParams(new GridLayout.LayoutParams());
            }
            mGridLayout.setColumnCount(1);
            mGridLayout.setRowCount(2);
            mGridLayout.setOrientation(GridLayout.HORIZONTAL);

            GridLayout.LayoutParams layoutParams;
            layoutParams = new GridLayout.LayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            layoutParams.setGravity(Gravity.FILL_HORIZONTAL);
            mRechargeContainer.setLayoutParams(layoutParams);

            layoutParams = new GridLayout.LayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            // Puts 16 px between the two stacked cards.
            layoutParams.topMargin = 16;
            layoutParams.setGravity(Gravity.FILL_HORIZONTAL);
            mRechargeRecordContainer.setLayoutParams(layoutParams);
        } else if (!isLockable) {   // 显示除了锁车解锁以外所有的按钮
            mApplyCardContainer.setVisibility(View.VISIBLE);
            mLockContainer.setVisibility(View.GONE);

            mGridLayout.setColumnCount(2);
            mGridLayout.setRowCount(2);
            mGridLayout.setOrientation(GridLayout.HORIZONTAL);

            GridLayout.LayoutParams layoutParams;
            layoutParams = new GridLayout.LayoutParams();
            // spec(start, size, weight): a weight of 1 on both columns lets them share any extra
            // width equally.
            layoutParams.columnSpec = GridLayout.spec(0, 1, 1);
            layoutParams.rowSpec = GridLayout.spec(0, 1);
            layoutParams.height = itemHeight;
            layoutParams.width = itemW;
            layoutParams.rightMargin = 16;
            layoutParams.setGravity(Gravity.FILL_HORIZONTAL);
            mRechargeContainer.setLayoutParams(layoutParams);

            layoutParams = new GridLayout.LayoutParams();
            layoutParams.columnSpec = GridLayout.spec(1, 1, 1);
            layoutParams.rowSpec = GridLayout.spec(0, 1);
            layoutParams.height = itemHeight;
            layoutParams.width = itemW;
            layoutParams.setGravity(Gravity.FILL_HORIZONTAL);
            mRechargeRecordContainer.setLayoutParams(layoutParams);

            layoutParams = new GridLayout.LayoutParams();
            // Starts at column 0 and spans both columns, so this card takes the full second row.
            layoutParams.columnSpec = GridLayout.spec(0, 2, 1);
            layoutParams.rowSpec = GridLayout.spec(1, 1);
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            layoutParams.setGravity(Gravity.FILL_HORIZONTAL);
            layoutParams.topMargin = 16;
            mApplyCardContainer.setLayoutParams(layoutParams);
        } else if (!isAvailable) { // 显示除了申请月卡以外所有的按钮
            mApplyCardContainer.setVisibility(View.GONE);
            mLockContainer.setVisibility(View.VISIBLE);

            mGridLayout.setColumnCount(2);
            mGridLayout.setRowCount(2);
            mGridLayout.setOrientation(GridLayout.HORIZONTAL);

            GridLayout.LayoutParams layoutParams;
            layoutParams = new GridLayout.LayoutParams();
            layoutParams.columnSpec = GridLayout.spec(0, 1, 1);
            layoutParams.rowSpec = GridLayout.spec(0, 1);
            layoutParams.height = itemHeight;
            layoutParams.width = itemW;
            layoutParams.rightMargin = 16;
            layoutParams.setGravity(Gravity.FILL_HORIZONTAL);
            mRechargeContainer.setLayoutParams(layoutParams);

            layoutParams = new GridLayout.LayoutParams();
            layoutParams.columnSpec = GridLayout.spec(1, 1, 1);
            layoutParams.rowSpec = GridLayout.spec(0, 1);
            layoutParams.height = itemHeight;
            layoutParams.width = itemW;
            layoutParams.setGravity(Gravity.FILL_HORIZONTAL);
            mRechargeRecordContainer.setLayoutParams(layoutParams);

            layoutParams = new GridLayout.LayoutParams();
            layoutParams.columnSpec = GridLayout.spec(0, 2, 1);
            layoutParams.rowSpec = GridLayout.spec(1, 1);
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            layoutParams.setGravity(Gravity.FILL_HORIZONTAL);
            layoutParams.topMargin = 16;
            mLockContainer.setLayoutParams(layoutParams);
        } else {  // 显示全部按钮
            mApplyCardContainer.setVisibility(View.VISIBLE);
            mLockContainer.setVisibility(View.VISIBLE);
            mGridLayout.setColumnCount(2);
            mGridLayout.setRowCount(2);
            mGridLayout.setOrientation(GridLayout.HORIZONTAL);

            GridLayout.LayoutParams layoutParams;
            layoutParams = new GridLayout.LayoutParams();
            layoutParams.columnSpec = GridLayout.spec(0, 1, 1);
            layoutParams.rowSpec = GridLayout.spec(0, 1);
            layoutParams.height = itemHeight;
            layoutParams.width = itemW;
            layoutParams.rightMargin = 16;
            mRechargeContainer.setLayoutParams(layoutParams);

            layoutParams = new GridLayout.LayoutParams();
            layoutParams.columnSpec = GridLayout.spec(1, 1, 1);
            layoutParams.rowSpec = GridLayout.spec(0, 1);
            layoutParams.height = itemHeight;
            layoutParams.width = itemW;
            mRechargeRecordContainer.setLayoutParams(layoutParams);

            layoutParams = new GridLayout.LayoutParams();
            layoutParams.columnSpec = GridLayout.spec(0, 1, 1);
            layoutParams.rowSpec = GridLayout.spec(1, 1);
            layoutParams.height = itemHeight;
            layoutParams.width = itemW;
            layoutParams.topMargin = 16;
            layoutParams.rightMargin = 16;
            mApplyCardContainer.setLayoutParams(layoutParams);

            layoutParams = new GridLayout.LayoutParams();
            layoutParams.columnSpec = GridLayout.spec(1, 1, 1);
            layoutParams.rowSpec = GridLayout.spec(1, 1);
            layoutParams.height = itemHeight;
            layoutParams.width = itemW;
            layoutParams.topMargin = 16;
            mLockContainer.setLayoutParams(layoutParams);

        }


    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String errorDescription) {
        // Only the lot-list error is handled. It clears the loading overlay and leaves the content
        // shown without a selected lot; other ids return false.
        switch (restRequestBase.getId()) {
            case 999:// 查询停车场
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                return true;

        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
        // A progress indicator is shown while the lock query (9998) runs and hidden when it
        // finishes. Only a QUIT of the lot-list request (999) switches the scene to the failed
        // state with its retry button.
        switch (restState) {
            case DONE:
                switch (restRequestBase.getId()) {
                    case 9998:// 查询锁车信息*因该接口查询需要点击查询锁车状态，故显示/隐藏progressDialog
                        hideProgress();
                        break;
                }
                break;
            case RUNNING:
                switch (restRequestBase.getId()) {
                    case 9998:// 查询锁车信息
                        showProgress("查询中");
                        break;
                }
                break;
            case QUIT:
                switch (restRequestBase.getId()) {
                    case 999:// 查询停车场
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                        break;
                }
                break;
        }
    }

    @Override
    public void onUiSceneRetry() {
        // Retry repeats the start-up lot request. initPopupWindow will not rebuild a popup that
        // already exists.
        listParkingLots(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId());
    }
}
