/*
 * Shows a paged list of rental promotions for the current community, filtered by building or by
 * the user's own posts and by area and price bounds. onCreate reads the arguments, seeds the
 * building drop-down with local entries and asks the server for the community's buildings.
 * onViewCreated builds the adapter and loads the first page. Picking a building, submitting the
 * filter popup, a RefreshRentsListEvent or a retry all reset mPageAnchor, clear mDTOs and reload.
 * They reuse the bound, userId and buildingId fields, which later scroll-driven page loads also
 * send, so paging keeps the filter that was last applied. Results come back through
 * onRestComplete, which appends rows and advances the page anchor.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.contacts.widget.view.SectionSelectView;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.entry.ListForRentsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.TintUtils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.enterprisesettled.activity.BuildingDetailActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.activity.PublishLeaseInfoActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.adapter.RentBuildingAdapter;
import com.taltevo.android.vendor.modual.enterprisesettled.event.RefreshRentsListEvent;
import com.taltevo.android.vendor.modual.enterprisesettled.rest.ListBuildingsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.community.BuildingDTO;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingCommandResponse;
import com.taltevo.rest.community.ListBuildingsRestResponse;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.techpark.expansion.BuildingForRentDTO;
import com.taltevo.rest.techpark.expansion.EntryListForRentsRestResponse;
import com.taltevo.rest.techpark.expansion.LeasePromotionStatus;
import com.taltevo.rest.techpark.expansion.ListBuildingForRentCommand;
import com.taltevo.rest.techpark.expansion.ListBuildingForRentResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own REST callback, list scroll listener and retry listener for the empty and failed
 * screen, so every response and scroll event for both requests comes back to the methods below.
 */
public class ListForRentsFragment extends BaseFragment implements RestCallback, AbsListView.OnScrollListener, UiSceneView.OnUiSceneRetryListener {

    /**
     * The two ids only need to differ: onRestComplete and onRestError dispatch on them, and
     * onRestStateChanged reacts only to the rental-list id.
     */
    private static final int LIST_BUILDING_REQUEST_ID = 136;
    private static final int LIST_FOR_RENTS_REQUEST_ID = 137;

    private FrameLayout mLayoutRoot;
    private UiSceneView mUiSceneView;
    private LinearLayout mProjectFilterContainer;
    private LinearLayout mFilterContainer;
    TextView mTvFilter;
    private TextView mTvProject;
    View mDivider;
    private LinearLayout mListContainer;
    private ListView mListView;
    private LoadingFooter mLoadingFooter;
    /**
     * True from the start of a touch scroll until the list goes idle, and unchanged during a
     * fling. onScroll loads more only while it is true, so onScroll calls made by layout passes or
     * adapter refreshes never start a page load.
     */
    private boolean isUserOperation;
    /**
     * The list handed to the adapter in initData. Every change to it here is followed by
     * notifyDataSetChanged.
     */
    List<BuildingForRentDTO> mDTOs = new ArrayList<>();
    /**
     * Null asks for the first page. It is set from getNextPageAnchor after each non-empty page and
     * is null again once the server reports no next page.
     */
    Long mPageAnchor;
    /**
     * Replaced in onCreate by the rentType argument. It is sent as the rent type of every query
     * and given to the adapter.
     */
    private String mActionType = "1";
    /**
     * These three defaults are overwritten in onCreate from the arguments. Later code calls
     * byteValue() on two of the flags, so newInstance must be given non-null flags.
     */
    Byte mRentAmountFlag = TrueOrFalseFlag.FALSE.getCode();
    private Byte mIsLeaseIssuerFlag = TrueOrFalseFlag.FALSE.getCode();
    Byte mAreaSearchFlag = TrueOrFalseFlag.FALSE.getCode();
    RentBuildingAdapter mAdapter;
    PopupWindow mFilterPopupWindow;
    EditText etMinimumArea;
    EditText etMaximumArea;
    EditText etLowestPrice;
    EditText etHighestPrice;
    CheckBox tvNoLimitArea;
    CheckBox tvNoLimitPrice;
    /**
     * Null means no bound on that side. The values are set only by onFilterSubmit and are reused
     * for every later page and reload.
     */
    BigDecimal minimumArea;
    BigDecimal maximumArea;
    BigDecimal lowestPrice;
    BigDecimal highestPrice;
    /**
     * Set when the "我发布的" entry is picked. Both ids are cleared only by the "全部" entry, and a
     * specific building sets only buildingId.
     */
    Long userId;
    Long buildingId;

    /**
     * Drop-down entries. The first one or two entries are built locally in onCreate and carry only
     * a name. The server's buildings are appended when the LIST_BUILDING_REQUEST_ID response
     * arrives.
     */
    List<BuildingDTO> buildingDTOs = new ArrayList<>();
    private ViewStub mViewStub;
    private LinearLayout mPublishLeaseInfoContainer;
    SectionSelectView mSectionSelectView;
    PopupWindow mPopupWindow;

    /**
     * Runs when a drop-down entry is picked. It closes the drop-down, shows the chosen name, sets
     * the scope ids and reloads from the first page.
     */
    SectionSelectView.RefreshSectionListener mRefreshSectionListener = new SectionSelectView.RefreshSectionListener<BuildingDTO>() {
        @Override
        public void refresh(BuildingDTO dto, BuildingDTO previousDto) {
            collapse();
            mTvProject.setText(dto.getBuildingName());
            // The entries are matched by name because the local entries have no id to compare.
            if ("全部".equals(dto.getBuildingName())) {
                userId = null;
                buildingId = null;
            }else if("我发布的".equals(dto.getBuildingName())){
                userId=UserCacheSupport.get(getContext()).getId();
            } else {
                buildingId = dto.getId();
            }
            // A null anchor makes the request a first-page query. The rows are cleared at once so
            // the old rows are not shown while the new page loads.
            mPageAnchor = null;
            mDTOs.clear();
            mAdapter.notifyDataSetChanged();
            listBuildingForRent(minimumArea, maximumArea, lowestPrice, highestPrice,userId,buildingId);
        }
    };
    /**
     * One handler for the filter label, the project label, the publish bar and the popup's submit
     * button, dispatched by view id.
     */
    MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.filter_container:
                    // 首次展开时创建面积/价格筛选弹窗
                    if (mFilterPopupWindow == null) {
                        // Full-size wrapper behind the inflated panel. Its dark background dims
                        // the list, and its click handler below closes the popup.
                        LinearLayout content = new LinearLayout(getContext());
                        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        View view = View.inflate(getContext(), R.layout.popup_project_filter, null);
                        // The area row shows only when areaSearchFlag is TRUE, the price row only
                        // when rentAmountFlag is TRUE.
                        view.findViewById(R.id.area_filter_container).setVisibility(mAreaSearchFlag.byteValue() == TrueOrFalseFlag.TRUE.getCode() ? View.VISIBLE : View.GONE);
                        view.findViewById(R.id.amount_filter_container).setVisibility(mRentAmountFlag.byteValue() == TrueOrFalseFlag.TRUE.getCode() ? View.VISIBLE : View.GONE);
                        etMinimumArea = (EditText) view.findViewById(R.id.et_minimum_area);
                        etMaximumArea = (EditText) view.findViewById(R.id.et_maximum_area);
                        tvNoLimitArea = (CheckBox) view.findViewById(R.id.tv_no_limit_area);
                        // Each row's "no limit" box clears that row's two fields when ticked.
                        tvNoLimitArea.setOnCheckedChangeListener(newNoLimitListener(etMinimumArea, etMaximumArea));
                        etLowestPrice = (EditText) view.findViewById(R.id.et_lowest_price);
                        etHighestPrice = (EditText) view.findViewById(R.id.et_highest_price);
                        tvNoLimitPrice = (CheckBox) view.findViewById(R.id.tv_no_limit_price);
                        tvNoLimitPrice.setOnCheckedChangeListener(newNoLimitListener(etLowestPrice, etHighestPrice));
                        // Each field's watcher is given the other field of its row, so the box is
                        // ticked again only when both fields are empty.
                        etMinimumArea.addTextChangedListener(newNoLimitWatcher(etMaximumArea, tvNoLimitArea));
                        etMaximumArea.addTextChangedListener(newNoLimitWatcher(etMinimumArea, tvNoLimitArea));
                        etLowestPrice.addTextChangedListener(newNoLimitWatcher(etHighestPrice, tvNoLimitPrice));
                        etHighestPrice.addTextChangedListener(newNoLimitWatcher(etLowestPrice, tvNoLimitPrice));
                        // The submit button reuses this same handler and is handled by the
                        // tv_submit case.
                        view.findViewById(R.id.tv_submit).setOnClickListener(mMildClickListener);
                        content.addView(view);
                        // The popup fills the screen below the action bar, less a fixed offset. It
                        // is focusable so that the EditTexts take input.
                        int popupHeight = DensityUtils.getScreenHeight(getContext()) - DensityUtils.getStatusBarHeight(getActivity()) - getSupportActionBar().getHeight() - getResources().getDimensionPixelSize(R.dimen.enterprise_popup_window_height_offset);
                        // For example, with a 1920 px screen, a 72 px status bar, a 168 px action
                        // bar and a 100 px offset, the popup is 1580 px tall.
                        // getSupportActionBar() must not be null here.
                        mFilterPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);
                        mFilterPopupWindow.setTouchable(true);
                        // A background drawable is set on the popup, which PopupWindow needs on
                        // older platforms so that outside taps and Back dismiss it.
                        mFilterPopupWindow.setOutsideTouchable(true);
                        mFilterPopupWindow.setAnimationStyle(R.style.Animation_Dialog);
                        mFilterPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.sdk_color_black_opaque_more)));
                        content.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sdk_color_black_opaque_more));
                        // A tap on the dimmed backdrop closes the popup.
                        content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mFilterPopupWindow.dismiss();
                            }
                        });
                        // However the popup closes, the label gets back its grey folded look.
                        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_fold_grey);
                                mTvFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                mTvFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_008));
                            }
                        });
                    }
                    // A second tap on the label closes an open popup, which also runs the dismiss
                    // listener.
                    if (mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                    } else {
                        mFilterPopupWindow.showAsDropDown(mDivider);
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_unfold_grey);
                        // mutate() keeps the tint from changing the drawable state shared with
                        // other views that use the same resource.
                        drawable.mutate();
                        mTvFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, TintUtils.tintDrawable(drawable, ContextCompat.getColor(getContext(), R.color.sdk_color_orange)), null);
                        mTvFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_orange));
                        // The label is set to "默认筛选" only when all four fields are empty.
                        // Otherwise its current text is left as it is.
                        boolean areaUnlimited = etMinimumArea.getText().length() == 0 && etMaximumArea.getText().length() == 0;
                        boolean priceUnlimited = etLowestPrice.getText().length() == 0 && etHighestPrice.getText().length() == 0;
                        if (areaUnlimited && priceUnlimited) {
                            mTvFilter.setText("默认筛选");
                        }
                    }
                    break;
                // The building drop-down is created on first tap around a SectionSelectView that
                // holds buildingDTOs. Picks are reported through mRefreshSectionListener.
                case R.id.project_filter_container:
                    // 首次展开时创建楼栋选择弹窗
                    if (mPopupWindow == null) {
                        mSectionSelectView = new SectionSelectView(getActivity());
                        mSectionSelectView.setRefreshSectionListener(mRefreshSectionListener);
                        mSectionSelectView.setmDTOs(buildingDTOs);
                        mPopupWindow = new PopupWindow(mSectionSelectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        // The transparent background lets taps outside the drop-down dismiss it,
                        // like the filter popup above.
                        mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.transparent));
                        mPopupWindow.setTouchable(true);
                        mPopupWindow.setOutsideTouchable(true);
                        // When the drop-down is dismissed by an outside tap or by Back, collapse
                        // still runs and the project label is reset.
                        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                collapse();
                            }
                        });
                    }
                    if (mPopupWindow.isShowing()) {
                        collapse();
                    } else {
                        expand();
                    }
                    break;
                case R.id.publish_lease_info_container:
                    onPublish();
                    break;
                case R.id.tv_submit:
                    onFilterSubmit();
                    break;
                default:
                    break;
            }
        }
    };

    private void onPublish() {
        PublishLeaseInfoActivity.startActivity(getContext());
    }

    /**
     * An empty field, or one that is no number such as a lone decimal point, gives no bound.
     */
    private static BigDecimal decimal(String text) {
        try {
            // A value such as "12.5" parses to 12.5.
            return TextUtils.isEmpty(text) ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Reads the area and price bounds from the filter popup (an empty field gives a null bound),
     * closes the popup and reloads from page one.
     */
    private void onFilterSubmit() {
        // The text is trimmed first, so padding spaces do not make a typed bound read as none.
        String minAreaStr = etMinimumArea.getText().toString().trim();
        minimumArea = decimal(minAreaStr);
        String maxAreaStr = etMaximumArea.getText().toString().trim();
        maximumArea = decimal(maxAreaStr);
        // Only a maximum given: the field shows zero as the minimum, the bound stays null.
        if (minimumArea == null && maximumArea != null) {
            etMinimumArea.setText("0");
        }
        // Ticking the box runs its listener, which empties both fields. They are already empty
        // here, and the watchers then leave the box ticked.
        if (minimumArea == null && maximumArea == null) {
            tvNoLimitArea.setChecked(true);
        }
        String minPriceStr = etLowestPrice.getText().toString().trim();
        lowestPrice = decimal(minPriceStr);
        String maxPriceStr = etHighestPrice.getText().toString().trim();
        highestPrice = decimal(maxPriceStr);
        // The price row follows the same rules as the area row above.
        if (lowestPrice == null && highestPrice != null) {
            etLowestPrice.setText("0");
        }
        if (lowestPrice == null && highestPrice == null) {
            tvNoLimitPrice.setChecked(true);
        }
        // Dismissing runs the dismiss listener, which paints the label grey. The orange styling
        // below must therefore come after this step, or the grey look would stay.
        if (mFilterPopupWindow.isShowing()) {
            mFilterPopupWindow.dismiss();
        }
        // The arrow goes back to the folded icon but stays orange, like the text, while a filter
        // has been applied.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_fold_grey);
        drawable.mutate();
        mTvFilter.setCompoundDrawablesWithIntrinsicBounds(null, null, TintUtils.tintDrawable(drawable, ContextCompat.getColor(getContext(), R.color.sdk_color_orange)), null);
        mTvFilter.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_orange));
        // A new filter always restarts from the first page, with the current building scope.
        mPageAnchor = null;
        mDTOs.clear();
        mAdapter.notifyDataSetChanged();
        listBuildingForRent(minimumArea, maximumArea, lowestPrice, highestPrice,userId,buildingId);
    }

    /**
     * Ticking a "no limit" box empties both bound fields of its row.
     */
    private CompoundButton.OnCheckedChangeListener newNoLimitListener(final EditText minField, final EditText maxField) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking the box does nothing, so the fields keep whatever they hold. Emptying
                // the fields runs their watchers, which find both fields empty and keep the box
                // ticked.
                if (isChecked) {
                    minField.setText("");
                    maxField.setText("");
                    buttonView.setChecked(true);
                }
            }
        };
    }

    /**
     * Keeps a row's "no limit" box in step with its two bound fields: typing in one clears the box,
     * and it is ticked again once both are empty.
     */
    private TextWatcher newNoLimitWatcher(final EditText otherField, final CheckBox noLimitBox) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "5" into the maximum field unticks the box. Deleting it
                // again, with the minimum field empty, ticks the box again.
                if (s.length() > 0) {
                    noLimitBox.setChecked(false);
                } else if (TextUtils.isEmpty(otherField.getText().toString().trim())) {
                    noLimitBox.setChecked(true);
                }
            }
        };
    }

    /**
     * The bundle keys must match those read in onCreate. The flags are TrueOrFalseFlag codes, and
     * rentType is sent unchanged as the query's rent type.
     */
    public static ListForRentsFragment newInstance(String rentType, Byte rentAmountFlag, Byte isLeaseIssuerFlag, Byte areaSearchFlag) {
        ListForRentsFragment fragment = new ListForRentsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("rentType", rentType);
        bundle.putSerializable("rentAmountFlag", rentAmountFlag);
        bundle.putSerializable("isLeaseIssuerFlag", isLeaseIssuerFlag);
        bundle.putSerializable("areaSearchFlag", areaSearchFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, as newInstance ensures. Each value is cast back to the
        // type it was stored with.
        mActionType = getArguments().getString("rentType");
        mRentAmountFlag = (Byte) getArguments().getSerializable("rentAmountFlag");
        mIsLeaseIssuerFlag = (Byte) getArguments().getSerializable("isLeaseIssuerFlag");
        mAreaSearchFlag = (Byte) getArguments().getSerializable("areaSearchFlag");
        // The guard keeps a second onCreate from registering the same object twice, which EventBus
        // rejects with an exception. onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // "全部" is always the first entry. "我发布的" is added only for lease issuers, and the server's
        // buildings follow once the response arrives.
        BuildingDTO dto =new BuildingDTO();
        dto.setBuildingName("全部");
        buildingDTOs.add(dto);

        if(mIsLeaseIssuerFlag.byteValue()==TrueOrFalseFlag.TRUE.getCode()){
            BuildingDTO buildingDTO = new BuildingDTO();
            buildingDTO.setBuildingName("我发布的");
            buildingDTOs.add(buildingDTO);
        }
        // Starts the building request before any view exists. Its response touches only
        // buildingDTOs, so it needs no view.
        listBuildings();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rents_list, container, false);
        // initViews must run first, because initListener attaches handlers to the views it finds.
        initViews(view);
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and loading footer must exist before the first request, because the state
        // and response callbacks use both.
        initData();
        listBuildingForRent(minimumArea, maximumArea, lowestPrice, highestPrice,userId,buildingId);
    }

    private void initViews(View view) {
        mLayoutRoot = (FrameLayout) view.findViewById(R.id.layout_root);
        // UiSceneView wraps the list to show loading, empty and failed states over it. Its own
        // view is added to the root frame.
        mUiSceneView = new UiSceneView(getActivity(), view.findViewById(R.id.list_shots));
        mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        mUiSceneView.setEmptyMsg("暂无内容，敬请期待");
        mUiSceneView.setEmptyOrFailedShowDelayMillis(0);
        mLayoutRoot.addView(mUiSceneView.getView());
        mProjectFilterContainer = (LinearLayout) view.findViewById(R.id.project_filter_container);
        mFilterContainer = (LinearLayout) view.findViewById(R.id.filter_container);
        mTvProject = (TextView) view.findViewById(R.id.tv_project);
        mTvFilter = (TextView) view.findViewById(R.id.tv_filter);
        mDivider = view.findViewById(R.id.divider);
        mListContainer = (LinearLayout) view.findViewById(R.id.list_container);
        mListView = (ListView) view.findViewById(R.id.list_shots);
        mViewStub = (ViewStub) view.findViewById(R.id.view_stub);
        // For lease issuers, the stub's publish bar is inflated and the list container gets a
        // bottom margin of the bar's height so the last rows are not covered.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if(mIsLeaseIssuerFlag.byteValue()==TrueOrFalseFlag.TRUE.getCode()){
            View publishBar = mViewStub.inflate();
            params.bottomMargin=getResources().getDimensionPixelOffset(R.dimen.btn_status_height);
            mPublishLeaseInfoContainer = (LinearLayout) publishBar.findViewById(R.id.publish_lease_info_container);
            mPublishLeaseInfoContainer.setOnClickListener(mMildClickListener);
        }else {
            params.bottomMargin=0;
        }
        mListContainer.setLayoutParams(params);
    }


    private void initListener() {
        mProjectFilterContainer.setOnClickListener(mMildClickListener);
        mFilterContainer.setOnClickListener(mMildClickListener);
        mUiSceneView.setOnRetryListener(this);
    }

    /**
     * expand and collapse expect the drop-down popup and its view to exist. In this class they are
     * called only after the project_filter_container case has created them.
     */
    public void expand() {
        mSectionSelectView.expand();
        mPopupWindow.showAsDropDown(mDivider);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_unfold_grey);
        drawable.mutate();
        Drawable orangeDrawable = TintUtils.tintDrawable(drawable, ContextCompat.getColor(getContext(), R.color.sdk_color_orange));
        mTvProject.setCompoundDrawablesWithIntrinsicBounds(null, null, orangeDrawable, null);
        mTvProject.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_orange));
    }

    /**
     * Puts back the grey folded arrow and grey text that expand replaced with orange.
     */
    public void collapse() {
        mSectionSelectView.collapse();
        mPopupWindow.dismiss();
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_fold_grey);
        mTvProject.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mTvProject.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_color_008));
    }

    private void initData() {
        mAdapter = new RentBuildingAdapter(mDTOs, mActionType,mRentAmountFlag);
        mListView.setAdapter(mAdapter);
        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added as a non-selectable view, so it takes no item clicks. onScroll
        // counts it through getFooterViewsCount.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header count is subtracted so the position indexes the adapter's data.
                position = position - mListView.getHeaderViewsCount();
                if (position < 0 || position > mAdapter.getCount()) {
                    return;
                }
                // This local buildingId holds the tapped row's id, not the drop-down filter field
                // of the same name.
                Long buildingId = mAdapter.getItem(position).getId();
                BuildingDetailActivity.startActivity(getActivity(), buildingId,mRentAmountFlag);
            }
        });
    }

    private void listBuildings(){

        ListBuildingCommand command = new ListBuildingCommand();
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        // Uses the same namespace id as the rental query in listBuildingForRent.
        command.setNamespaceId(999987);

        ListBuildingsRequest request = new ListBuildingsRequest(getContext(),command);
        request.setId(LIST_BUILDING_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());

    }


    /**
     * Builds one page query from the given bounds and scope, the current mPageAnchor and
     * mActionType, and asks only for promotions in RENTING status. Every call site passes the
     * fields of the same names, and a null userId and buildingId leave the query unscoped.
     */
    final void listBuildingForRent(BigDecimal minimumArea, BigDecimal maximumArea, BigDecimal lowestPrice, BigDecimal highestPrice,Long userId ,Long buildingId) {
        ListBuildingForRentCommand command = new ListBuildingForRentCommand();
        command.setNamespaceId(999987);
        command.setCommunityId(EntityHelper.getCurrentCommunityId());
        command.setStartRentArea(minimumArea);
        command.setEndRentArea(maximumArea);
        command.setStartRentAmount(lowestPrice);
        command.setEndRentAmount(highestPrice);
        command.setPageAnchor(mPageAnchor);
        command.setRentType(mActionType);
        command.setStatus(LeasePromotionStatus.RENTING.getCode());
        command.setUserId(userId);
        command.setBuildingId(buildingId);
        // The current scene's content must parse to an object. Only its id is used, and a null id
        // leaves the organization out of the query.
        OrganizationDTO dto = GsonHelper.fromJson(SceneHelper.getEntityContent(), OrganizationDTO.class);
        if (dto.getId() != null) {
            command.setOrganizationId(dto.getId());
        }

        ListForRentsRequest request = new ListForRentsRequest(getContext(), command);
        request.setId(LIST_FOR_RENTS_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling leaves isUserOperation as set by the touch scroll that started it. Only an idle
        // list turns it off.
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUserOperation) {
            return;
        }
        // No new page is requested while one is in flight, or after the footer reached TheEnd on
        // the last page.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading) {
            return;
        }
        if (mLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
            // For example, 20 rows plus the footer give 21 items. With the first visible item at
            // 14 and 7 items visible, 21 ≥ 21 and the next page is requested. The
            // header-plus-footer check keeps a list that holds only the footer from triggering a
            // load.
            if ((firstVisibleItem + visibleItemCount >= totalItemCount)
                    && totalItemCount != 0
                    && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                    && mAdapter.getCount() > 0) {
                listBuildingForRent(minimumArea, maximumArea, lowestPrice, highestPrice,userId,buildingId);
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Returning true marks the response as handled here, and any other id falls through to
        // false.
        switch (request.getId()) {
            case LIST_FOR_RENTS_REQUEST_ID:
                // The anchor is read from the request's own command, not from mPageAnchor, so a
                // first-page response clears the rows even if the field has changed since.
                ListBuildingForRentCommand command = (ListBuildingForRentCommand) request.getCommand();
                // 【增量加载】如果是第一页，需要清除原数据并刷新adapter
                if (command.getPageAnchor() == null) {
                    mDTOs.clear();
                    mAdapter.notifyDataSetChanged();
                }
                EntryListForRentsRestResponse res = (EntryListForRentsRestResponse) response;
                ListBuildingForRentResponse resp = res.getResponse();
                if (resp != null) {
                    List<BuildingForRentDTO> dtos = resp.getDtos();
                    // An empty page leaves mPageAnchor and the footer state unchanged.
                    if (CollectionUtils.isNotEmpty(dtos)) {
                        // 【增量加载】加载更多数据并刷新adapter
                        mDTOs.addAll(dtos);
                        mAdapter.notifyDataSetChanged();
                        mPageAnchor = resp.getNextPageAnchor();
                        if (mPageAnchor != null) {
                            // 【增量加载】设置Loading状态Idle
                            mLoadingFooter.setState(LoadingFooter.State.Idle);
                        } else {
                            // 【增量加载】设置TheEnd状态
                            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                        }
                    }
                }
                // An empty screen is shown only when no next page exists and the adapter holds no
                // rows. Otherwise the list is shown.
                if (mPageAnchor != null) {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                } else {
                    // 列表为空时，UiSceneView显示空数据
                    if (mAdapter.getCount() == 0) {
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                    } else {
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                    }
                }
                return true;
            case LIST_BUILDING_REQUEST_ID://下拉框
                ListBuildingCommandResponse commandResponse = ((ListBuildingsRestResponse) response).getResponse();
                // Server buildings are appended after the local "全部" and "我发布的" entries.
                buildingDTOs.addAll(commandResponse.getBuildings());
                return true;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorMsg) {
        // A failed page keeps the rows already loaded and marks only the footer. The failed screen
        // replaces the list only when no rows are loaded. Building-list errors are left unhandled.
        if (request.getId() == LIST_FOR_RENTS_REQUEST_ID) {
            // 【增量加载】设置Loading状态Error
            mLoadingFooter.setState(LoadingFooter.State.Error);
            if (mAdapter.getCount() == 0) {
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Only the rental-list request drives the loading footer, so onScroll's in-flight check
        // applies to page loads alone.
        if (request.getId() != LIST_FOR_RENTS_REQUEST_ID) {
            return;
        }
        switch (restState) {
            case RUNNING:
                // 【增量加载】设置Loading状态
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
            case QUIT:
                // 【增量加载】设置Loading状态
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRentsListEvent(RefreshRentsListEvent event) {
        if (event == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        mPageAnchor = null;
        mDTOs.clear();
        mAdapter.notifyDataSetChanged();
        listBuildingForRent(minimumArea, maximumArea, lowestPrice, highestPrice,userId,buildingId);
    }

    @Override
    public void onUiSceneRetry() {
        mPageAnchor = null;
        mDTOs.clear();
        mAdapter.notifyDataSetChanged();
        listBuildingForRent(minimumArea, maximumArea, lowestPrice, highestPrice,userId,buildingId);
    }
}
