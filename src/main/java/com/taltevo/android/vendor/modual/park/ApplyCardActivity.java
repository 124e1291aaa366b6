/*
 * Lets a user apply for a monthly parking card at one parking lot, building a plate number from a
 * picked region prefix, a picked area letter and a typed suffix, plus an optional car brand,
 * series and color. On creation it reads the lot, flow mode and an optional plate from the intent,
 * then fetches the user's organization contact (to fill in the name) and the lot's card-request
 * config (tip text and agreement settings). Pressing apply first lists existing card requests for
 * the assembled plate, and only an empty result opens a confirmation dialog. The dialog's confirm
 * branch, chosen by the flow mode, either submits the request directly or hands off to an
 * agreement or ID-upload screen. Every REST result comes back through the RestCallback methods,
 * keyed by request id, and the EventBus registration made in onCreate is undone in onDestroy.
 */
package com.taltevo.android.vendor.modual.park;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.propertyrepair.rest.ListOrganizationContactRequest;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.park.GetParkingRequestCardConfigRequest;
import com.taltevo.android.rest.techpark.park.ListParkingCardRequestsRequest;
import com.taltevo.android.rest.techpark.park.RequestParkingCardRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.ValidatorUtil;
import com.taltevo.android.vendor.modual.park.event.GetBrandEvent;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.ListOrganizationContactCommand;
import com.taltevo.rest.organization.ListOrganizationMemberCommandResponse;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.organization.admin.OrgListOrganizationPersonnelsRestResponse;
import com.taltevo.rest.parking.AttachmentDescriptor;
import com.taltevo.rest.parking.GetParkingRequestCardConfigCommand;
import com.taltevo.rest.parking.GetParkingRequestCardConfigRestResponse;
import com.taltevo.rest.parking.ListParkingCardRequestsCommand;
import com.taltevo.rest.parking.ListParkingCardRequestsRestResponse;
import com.taltevo.rest.parking.ParkingCardRequestDTO;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingRequestCardConfigDTO;
import com.taltevo.rest.parking.ParkingRequestFlowType;
import com.taltevo.rest.parking.ParkingSupportRequestConfigStatus;
import com.taltevo.rest.parking.RequestParkingCardCommand;
import com.taltevo.rest.parking.RequestParkingCardRestResponse;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyCardActivity extends BaseFragmentActivity implements RestCallback {
    /**
     * Intent extra keys that actionActivity writes and loadData reads back, so a key changed in
     * one place must change in the other.
     */
    private static final String FLOW_ID_EXTRA_NAME = "flowId";
    private static final String PARKING_LOT_ID_EXTRA_NAME = "parkingLotId";
    private static final String PARKING_LOT_NAME_EXTRA_NAME = "parkingLotName";
    private static final String PARKING_PLATE_NUMBER = "parkingPlateNumber";

    /**
     * Ids tell the four requests apart inside the shared callbacks onRestComplete, onRestError and
     * onRestStateChanged, so each must stay distinct.
     */
    private static final int REQUEST_PARKING_CARD_REQUEST_ID = 2000;
    private static final int GET_PARKING_REQUEST_CARD_CONFIG_REQUEST_ID = 2001;
    private static final int LIST_PARKING_CARD_REQUESTS_REQUEST_ID = 2002;
    private static final int LIST_ORGANIZATION_PERSONNELS_REQUEST_ID = 2003;

    private FrameLayout mApplicationProgressContainer;
    private SubmitButton mBtnApply;
    private TextView mTvParkingLot;
    private TextView mTvCompanyName;
    private TextView mTvUserName;
    private TextView mTvMobile;

    /**
     * Together these three views hold the plate: a prefix picked from car_prefix_items, an area
     * letter picked from alphabet_items, and a typed suffix.
     */
    TextView mTvCarAreaPrefix;
    TextView mTvCarAreaCode;
    EditText mEtCarNo;

    private LinearLayout mBrandContainer;
    private TextView mTvCardRequestTip;
    private TextView mTvBrand;
    EditText mEtColor;

    /**
     * Comes from the intent and is 0 when the extra is missing; it is sent with the config and
     * duplicate-check requests and passed on to the next screens.
     */
    long mParkingLotId;

    /**
     * Read from mEtColor when apply is pressed, before the duplicate check, so the dialog and the
     * submitted request use the color as it was at that tap.
     */
    String carColor;
    /**
     * Set only by onGetBrandEvent; until a brand is chosen these stay null and carSeriesId stays
     * 0, which requestParkingCard treats as not chosen and leaves out of the command.
     */
    private String carBrand;
    private String carSeriesName;
    private long carSeriesId;

    /**
     * Parsed in loadData from the scene's entity content; its id and name go into the contact
     * lookup, the card request and the next screens.
     */
    private OrganizationDTO mOrganizationDTO;
    /**
     * Stays null until the config response arrives, and the confirm dialog treats null as no
     * agreement, so a confirm before the config loads goes straight to ID upload.
     */
    private ParkingRequestCardConfigDTO mParkingRequestCardConfigDTO;

    private String mParkingLotName;
    private String mParkingPlateNumber;
    /**
     * Flow code from the intent, 0 when absent; the confirm dialog maps it with
     * ParkingRequestFlowType.fromCode to pick what happens next.
     */
    private int mFlowMode;

    /**
     * The plate number, if given, must be prefix character, area letter, then suffix, because
     * loadData splits it at positions 1 and 2.
     */
    public static void actionActivity(Context context, long parkingLotId, String parkingLotName, String parkingPlateNumber, int flowMode) {
        Intent intent = new Intent(context, ApplyCardActivity.class);
        intent.putExtra(PARKING_LOT_ID_EXTRA_NAME, parkingLotId);
        intent.putExtra(PARKING_LOT_NAME_EXTRA_NAME, parkingLotName);
        intent.putExtra(PARKING_PLATE_NUMBER, parkingPlateNumber);
        intent.putExtra(FLOW_ID_EXTRA_NAME, flowMode);
        context.startActivity(intent);
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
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
                case R.id.brand_container:
                    //选择车品牌
                    BrandActivity.actionActivity(ApplyCardActivity.this);
                    break;
                case R.id.btn_apply:
                    // An empty suffix after trimming only shows a toast; no request is sent.
                    String plateNumberSuffix = mEtCarNo.getText().toString().trim();
                    carColor = mEtColor.getText().toString().trim();

                    if (TextUtils.isEmpty(plateNumberSuffix)) {
                        ToastManager.showToastShort(ApplyCardActivity.this, R.string.please_enter_license_plate_number);
                    } else {
                        // Example: prefix "X", area letter "B" and suffix "12345" give "XB12345".
                        // The prefix and letter are not checked, so whatever text those views hold
                        // is used.
                        StringBuilder sb = new StringBuilder();
                        sb.append(mTvCarAreaPrefix.getText().toString().trim());//车牌前缀
                        sb.append(mTvCarAreaCode.getText().toString().trim());//车牌区号
                        sb.append(plateNumberSuffix);//编号
                        String plateNumber = sb.toString();

                        // The plate goes to the server duplicate check instead of straight to the
                        // dialog; onRestComplete later reads it back from the request's command.
                        listParkingCardRequests(mParkingLotId, plateNumber);
                    }
                    break;
                case R.id.application_progress_container:
                    //申请进度界面
                    ApplyProgressActivity.actionActivity(ApplyCardActivity.this, mParkingLotId);
                    // The progress screen slides in from the bottom while this screen uses
                    // nothing_anim.
                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing_anim);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_card);

        // The guard keeps a second register call away, since EventBus refuses to register the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: listeners need the views found by initView, and loadData writes into
        // those views and starts the requests last.
        initView();
        initListener();
        loadData();
    }

    private void initView() {
        mTvParkingLot = (TextView) findViewById(R.id.tv_parking_lot);
        mTvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvCarAreaPrefix = (TextView) findViewById(R.id.tv_car_area_prefix);
        mTvCarAreaCode = (TextView) findViewById(R.id.tv_car_area_code);
        mEtCarNo = (EditText) findViewById(R.id.et_car_no);
        mBtnApply = (SubmitButton) findViewById(R.id.btn_apply);
        mApplicationProgressContainer = (FrameLayout) findViewById(R.id.application_progress_container);
        // The AllCaps filter turns the typed suffix into capitals, so plates are checked and sent
        // in upper case; setFilters replaces any filters set earlier.
        mEtCarNo.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        mBrandContainer = (LinearLayout) findViewById(R.id.brand_container);
        mTvCardRequestTip = (TextView) findViewById(R.id.tv_card_request_tip);
        mTvBrand = (TextView) findViewById(R.id.tv_brand);
        mEtColor = (EditText) findViewById(R.id.et_color);
    }

    private void initListener() {
        mTvCarAreaPrefix.setOnClickListener(mMildClickListener);
        mTvCarAreaCode.setOnClickListener(mMildClickListener);
        mBtnApply.setOnClickListener(mMildClickListener);
        mApplicationProgressContainer.setOnClickListener(mMildClickListener);
        mBrandContainer.setOnClickListener(mMildClickListener);
        // Called with a limit of 10 and a message saying the color may not exceed 10 characters.
        ValidatorUtil.lengthFilter(this,mEtColor,10,"颜色字数不超过10个字符");
        mEtColor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                // Removes line breaks from the color. setText fires afterTextChanged again, but
                // that pass finds no newline and stops, and the cursor is moved to the end because
                // setText resets it.
                if (str.contains("\n")){
                    str = str.replaceAll("\n", "");
                    mEtColor.setText(str);
                    mEtColor.setSelection(str.length());
                }
            }
        });
    }

    private void loadData() {
        // mOrganizationDTO is used right after this without a null check, in the contact lookup
        // below.
        mOrganizationDTO = GsonHelper.fromJson(SceneHelper.getEntityContent(), OrganizationDTO.class);
        Intent intent = getIntent();
        mParkingLotId = intent.getLongExtra(PARKING_LOT_ID_EXTRA_NAME, 0L);
        mFlowMode = intent.getIntExtra(FLOW_ID_EXTRA_NAME, 0);
        mParkingLotName = intent.getStringExtra(PARKING_LOT_NAME_EXTRA_NAME);
        // Without a lot name in the intent the view keeps its layout text.
        if(!TextUtils.isEmpty(mParkingLotName)) {
            mTvParkingLot.setText(mParkingLotName);
        }

        mTvCompanyName.setText(EntityHelper.getEntityContextDisplay());
        // The stored account is shown as the mobile number and is also the keyword for the contact
        // lookup below.
        mTvMobile.setText(LocalPreferences.getAccount(this));
        mParkingPlateNumber = intent.getStringExtra(PARKING_PLATE_NUMBER);
        // A given plate must have at least two characters. Example: "XB12345" fills prefix "X",
        // area letter "B" and suffix "12345", with the cursor placed after the suffix.
        if (!TextUtils.isEmpty(mParkingPlateNumber)) {
            mTvCarAreaPrefix.setText(mParkingPlateNumber.substring(0, 1));
            mTvCarAreaCode.setText(mParkingPlateNumber.substring(1, 2));
            mEtCarNo.setText(mParkingPlateNumber.substring(2, mParkingPlateNumber.length()));
            mEtCarNo.setSelection(mEtCarNo.getText().length());
        }

        // Page size 1 with the account as keyword means only the first matching contact can supply
        // the user name in onRestComplete.
        listOrganizationContact(mOrganizationDTO.getId(), LocalPreferences.getAccount(this), 1);
        // Sent right after the contact lookup, so the two responses may arrive in either order;
        // each one updates only its own views and fields.
        getParkingRequestCardConfig(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), mParkingLotId, mFlowMode);
    }

    /**
     * A null page anchor asks for the first page; onRestComplete only checks whether any request
     * exists for this plate.
     */
    final void listParkingCardRequests(long parkingLotId, String plateNumber) {
        ListParkingCardRequestsCommand command = new ListParkingCardRequestsCommand();
        command.setOwnerType(ParkingOwnerType.COMMUNITY.getCode());
        command.setOwnerId(EntityHelper.getCurrentCommunityId());
        command.setParkingLotId(parkingLotId);
        command.setPageAnchor(null);
        command.setPlateNumber(plateNumber);

        ListParkingCardRequestsRequest request = new ListParkingCardRequestsRequest(this, command);
        request.setId(LIST_PARKING_CARD_REQUESTS_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 展示确认信息
     *
     * @param plateNumber
     */
    private void showConfirmDialog(final String plateNumber, final long carSeriesId, final String carSeriesName, final String carBrand, final String carColor) {
        // The plate is shown in orange through Html.fromHtml. Cancel does nothing beyond the
        // dialog closing itself.
        AlertDialog confirmDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(Html.fromHtml("请确认您的车牌号<font color='#f58f3e'>" + plateNumber + "</font>，提交后不可修改。"))
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // FORBIDDEN does nothing; QUEQUE submits at once with the cached nickname,
                        // the account phone and no attachments; SEMI_AUTOMATIC and INTELLIGENT go
                        // through the agreement check below.
                        switch (ParkingRequestFlowType.fromCode(mFlowMode)) {
                            case FORBIDDEN://禁用
                                break;
                            case QUEQUE:
                                requestParkingCard(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), mParkingLotId,
                                        mOrganizationDTO.getId(), plateNumber, mOrganizationDTO.getName(), UserCacheSupport.get(ApplyCardActivity.this).getNickName(),
                                        LocalPreferences.getAccount(ApplyCardActivity.this), carSeriesId, carSeriesName, carBrand, carColor, null);
                                break;
                            case SEMI_AUTOMATIC://半自动
                            case INTELLIGENT://智能
                                // Only a SUPPORT flag together with a non-empty agreement URL
                                // opens AgreementActivity; a null config, a null or other flag, or
                                // an empty URL all fall through to UploadIDActivity.
                                if (mParkingRequestCardConfigDTO == null) {
                                    //直接上传身份证
                                } else if (mParkingRequestCardConfigDTO.getCardAgreementFlag() == null) {
                                    //直接上传身份证
                                } else if (mParkingRequestCardConfigDTO.getCardAgreementFlag() == ParkingSupportRequestConfigStatus.SUPPORT.getCode()) {
                                    if (TextUtils.isEmpty(mParkingRequestCardConfigDTO.getCardAgreementUrl())) {
                                        //直接上传身份证
                                    } else {
                                        //协议
                                        AgreementActivity.actionActivity(ApplyCardActivity.this, mParkingLotId, mOrganizationDTO.getId(),
                                                plateNumber, mOrganizationDTO.getName(), carSeriesId, carSeriesName, carBrand, carColor, mFlowMode, mParkingRequestCardConfigDTO.getCardAgreementUrl());
                                        // Leaving the switch here keeps the ID-upload screen from
                                        // also being opened after the agreement screen.
                                        break;
                                    }
                                }
                                // Reached for every SEMI_AUTOMATIC or INTELLIGENT case that did
                                // not open the agreement screen.
                                UploadIDActivity.actionActivity(ApplyCardActivity.this, mParkingLotId, mOrganizationDTO.getId(),
                                        plateNumber, mOrganizationDTO.getName(), carSeriesId, carSeriesName, carBrand, carColor, mFlowMode);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create();
        confirmDialog.show();
    }

    /**
     * Shows the given items as a grid sheet at the bottom of the screen and writes the tapped item
     * into textView.
     */
    private void showDialog(final TextView textView, final String[] items) {
        final Dialog dialog = new Dialog(this, R.style.DataSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GridView view = (GridView) inflater.inflate(R.layout.dialog_car_prefix, null);
        // A minimum width larger than any screen makes the grid take all the width the dialog
        // allows. Columns are one eighth of the screen, so a 1080-pixel-wide display gives
        // 135-pixel columns.
        view.setMinimumWidth(10000);
        view.setColumnWidth(getResources().getDisplayMetrics().widthPixels / 8);
        view.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same items array the adapter was built from, so the text
                // always matches the tapped cell.
                textView.setText(items[position]);
                dialog.dismiss();
            }
        });
        view.setAdapter(new ArrayAdapter<String>(ApplyCardActivity.this, R.layout.grid_item_car_prefix, items));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        // Bottom gravity anchors the sheet to the lower edge; tapping outside closes it without
        // changing the text.
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 申请月卡
     *
     * @param plateOwnerType          车牌所有者的类型
     * @param plateOwnerId            车牌所有者id
     * @param parkingLotId            停车场Id
     * @param enterpriseId            企业id（个人则不传）
     * @param plateNumber             车牌号
     * @param plateOwnerEntperiseName 企业名称
     * @param plateOwnerName          车主姓名
     * @param plateOwnerPhone         车主电话
     * @param attachments             附件
     */
    private void requestParkingCard(String plateOwnerType, Long plateOwnerId, Long parkingLotId, Long enterpriseId,
        String plateNumber, String plateOwnerEntperiseName, String plateOwnerName, String plateOwnerPhone,
        Long carSeriesId, String carSeriesName, String carBrand, String carColor, List<AttachmentDescriptor> attachments) {

        RequestParkingCardCommand command = new RequestParkingCardCommand();
        command.setOwnerType(plateOwnerType);
        command.setOwnerId(plateOwnerId);
        command.setParkingLotId(parkingLotId);
        command.setRequestorEnterpriseId(enterpriseId);
        command.setPlateNumber(plateNumber);
        command.setPlateOwnerEntperiseName(plateOwnerEntperiseName);
        command.setPlateOwnerName(plateOwnerName);
        command.setPlateOwnerPhone(plateOwnerPhone);
        // A series id of 0 means no series was chosen, so it is left out; series name and brand
        // are sent only when non-empty, while color is sent even when empty.
        if (carSeriesId != 0) {
            command.setCarSerieId(carSeriesId);
        }
        if (!TextUtils.isEmpty(carSeriesName)) {
            command.setCarSerieName(carSeriesName);
        }
        if (!TextUtils.isEmpty(carBrand)) {
            command.setCarBrand(carBrand);
        }
        command.setCarColor(carColor);
        command.setAttachments(attachments);

        // Runs under REQUEST_PARKING_CARD_REQUEST_ID, whose success opens the result screen in
        // onRestComplete.
        RequestParkingCardRequest request = new RequestParkingCardRequest(this, command);
        request.setId(REQUEST_PARKING_CARD_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void getParkingRequestCardConfig(String ownerType, long ownerId, long parkingLotId, int flowMode) {
        GetParkingRequestCardConfigCommand command = new GetParkingRequestCardConfigCommand();
        command.setOwnerType(ownerType);
        command.setOwnerId(ownerId);
        command.setParkingLotId(parkingLotId);

        // The response lands in onRestComplete, which stores the config and may show the tip.
        GetParkingRequestCardConfigRequest request = new GetParkingRequestCardConfigRequest(this, command);
        request.setId(GET_PARKING_REQUEST_CARD_CONFIG_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void listOrganizationContact(Long organizationId, String keywords, Integer pageSize) {
        ListOrganizationContactCommand command = new ListOrganizationContactCommand();
        command.setOrganizationId(organizationId);
        command.setKeywords(keywords);
        command.setPageSize(pageSize);

        // Answered under LIST_ORGANIZATION_PERSONNELS_REQUEST_ID, which onRestComplete reads as a
        // personnel response.
        ListOrganizationContactRequest request = new ListOrganizationContactRequest(this, command);
        request.setId(LIST_ORGANIZATION_PERSONNELS_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Each branch casts the response to the type that matches its request id, so an id paired
        // with a different request would fail at the cast.
        switch (request.getId()) {
            case REQUEST_PARKING_CARD_REQUEST_ID:
                ParkingCardRequestDTO dto = ((RequestParkingCardRestResponse) response).getResponse();
                // The ranking from the server is passed on as text; for example ranking 5 becomes
                // "5".
                ParkApplyResultActivity.actionActivity(this, String.valueOf(dto.getRanking()));
                break;
            case GET_PARKING_REQUEST_CARD_CONFIG_REQUEST_ID:
                // Stored even when null, replacing any earlier config; the confirm dialog reads
                // this field later.
                mParkingRequestCardConfigDTO = ((GetParkingRequestCardConfigRestResponse) response).getResponse();
                // The tip appears only when the flag equals SUPPORT and the tip text is non-empty;
                // in every other case the view keeps its layout text.
                if (mParkingRequestCardConfigDTO == null) {
                    //不显示TIP
                } else if (mParkingRequestCardConfigDTO.getCardRequestTipFlag() == null) {
                    //不显示TIP
                } else if (mParkingRequestCardConfigDTO.getCardRequestTipFlag() == ParkingSupportRequestConfigStatus.SUPPORT.getCode()) {
                    if (TextUtils.isEmpty(mParkingRequestCardConfigDTO.getCardRequestTip())) {
                        //不显示TIP
                    } else {
                        //显示TIP
                        mTvCardRequestTip.setText(mParkingRequestCardConfigDTO.getCardRequestTip());
                    }
                } else {
                    //不显示TIP
                }
                break;
            case LIST_PARKING_CARD_REQUESTS_REQUEST_ID:
                //查询所有已申请的车辆申请信息，如果车辆已申请月卡则无法再次申请
                ListParkingCardRequestsRestResponse r = (ListParkingCardRequestsRestResponse) response;

                // Any existing request for this plate blocks a new one, and the toast shows the
                // plate read back from the command that was sent.
                if (CollectionUtils.isNotEmpty(r.getResponse().getRequests())) {
                    // 车辆已申请月卡，则无法再次申请
                    ToastManager.showToastShort(this, "车牌为" + ((ListParkingCardRequestsCommand) request.getCommand()).getPlateNumber() + "的车辆已申请月卡，无法重复申请。");
                } else {
                    // The brand fields passed here are the ones current when the response arrives,
                    // not when apply was pressed.
                    showConfirmDialog(((ListParkingCardRequestsCommand) request.getCommand()).getPlateNumber(), carSeriesId, carSeriesName, carBrand, carColor);
                }
                break;
            case LIST_ORGANIZATION_PERSONNELS_REQUEST_ID:
                ListOrganizationMemberCommandResponse listOrganizationMemberCommandResponse = ((OrgListOrganizationPersonnelsRestResponse) response).getResponse();
                // Only the first member counts, and its contact name replaces the shown name only
                // when non-empty.
                if (CollectionUtils.isNotEmpty(listOrganizationMemberCommandResponse.getMembers())) {
                    if (!TextUtils.isEmpty(listOrganizationMemberCommandResponse.getMembers().get(0).getContactName())) {
                        mTvUserName.setText(listOrganizationMemberCommandResponse.getMembers().get(0).getContactName());
                    }
                }
                break;
        }
        // Every request id returns true here, while onRestError returns false.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            case REQUEST_PARKING_CARD_REQUEST_ID:
                break;
            case GET_PARKING_REQUEST_CARD_CONFIG_REQUEST_ID:
                break;
            case LIST_PARKING_CARD_REQUESTS_REQUEST_ID:
                // Restores the apply button when the duplicate check fails. STATE_RUNNING is set
                // while the check runs, and STATE_ENABLED when it ends.
                mBtnApply.updateState(SubmitButton.STATE_ENABLED);
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only the duplicate check changes the apply button: RUNNING marks it busy, and DONE and
        // QUIT share one branch, so a stopped check re-enables it the same way a finished one
        // does.
        switch (state) {
            case RUNNING:
                switch (request.getId()) {
                    case REQUEST_PARKING_CARD_REQUEST_ID:
                        break;
                    case GET_PARKING_REQUEST_CARD_CONFIG_REQUEST_ID:
                        break;
                    case LIST_PARKING_CARD_REQUESTS_REQUEST_ID:
                        mBtnApply.updateState(SubmitButton.STATE_RUNNING);
                        break;
                }
                break;
            case DONE:
            case QUIT:
                switch (request.getId()) {
                    case REQUEST_PARKING_CARD_REQUEST_ID:
                        break;
                    case GET_PARKING_REQUEST_CARD_CONFIG_REQUEST_ID:
                        break;
                    case LIST_PARKING_CARD_REQUESTS_REQUEST_ID:
                        mBtnApply.updateState(SubmitButton.STATE_ENABLED);
                        break;
                }
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBrandEvent(GetBrandEvent event) {
        // Delivered on the main thread; the choice is kept for the next apply and shown as brand
        // and series joined by a space, for example "B1" and "S2" show "B1 S2".
        carBrand = event.carBrand;
        carSeriesName = event.name;
        carSeriesId = event.id;
        mTvBrand.setText(carBrand + " " + carSeriesName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in onCreate, so the activity gets no brand events after it
        // is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
