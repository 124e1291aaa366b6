/*
 * Shows one building offered for rent, in one of two modes chosen by the intent. With
 * KEY_BUILDING_JSON set, it shows the community building's name and lists the spaces for rent in
 * it, fetched with ListForRentsRequest; a tap on one reopens this activity in the other mode for
 * that space. Without that extra, it fetches one space by KEY_BUILDING_ID, shows its description
 * in mTvDetail and offers a button to ask to view it. A single onRestComplete tells the three
 * responses apart by request or response type.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.entry.ApplyEntryRequest;
import com.taltevo.android.rest.techpark.entry.GetLeasePromotionRequest;
import com.taltevo.android.rest.techpark.entry.ListForRentsRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.modual.enterprisesettled.ShowingsRecordActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.adapter.RentBuildingAdapter;
import com.taltevo.android.vendor.modual.enterprisesettled.event.RefreshRecordsEvent;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.BuildingDTO;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.techpark.expansion.ApplyEntryCommand;
import com.taltevo.rest.techpark.expansion.BuildingForRentDTO;
import com.taltevo.rest.techpark.expansion.EntryListForRentsRestResponse;
import com.taltevo.rest.techpark.expansion.GetLeasePromotionCommand;
import com.taltevo.rest.techpark.expansion.LeasePromotionRestResponse;
import com.taltevo.rest.techpark.expansion.LeasePromotionStatus;
import com.taltevo.rest.techpark.expansion.ListBuildingForRentCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one building for rent: a space offered for rent (by its id, the rent shown where the
 * list shows rents), which the user can ask to view, or a community building (as JSON) with the
 * spaces offered in it.
 */
public class BuildingDetailActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * The first two keys are used by startActivity for single-space mode, the last two by
     * actionActivity for list mode.
     */
    public static final String KEY_BUILDING_ID = "buildingId";
    public static final String KEY_RENT_AMOUNT_FLAG = "rentAmountFlag";
    public static final String KEY_BUILDING_JSON = "buildingJson";
    public static final String KEY_RENT_TYPE = "rentType";

    /**
     * Spaces listed in list mode; shared with mAdapter and refilled in place.
     */
    private final List<BuildingForRentDTO> mRents = new ArrayList<>();
    private RentBuildingAdapter mAdapter;
    /**
     * The tv_plain view of the shared layout: the building name in list mode, the full rent
     * description in single-space mode.
     */
    private TextView mTvDetail;

    /**
     * Opens single-space mode; rentAmountFlag decides whether the rent is shown, and it is read
     * back as a Serializable Byte.
     */
    public static void startActivity(Activity activity, Long buildingId, Byte rentAmountFlag) {
        Intent intent = new Intent(activity, BuildingDetailActivity.class);
        intent.putExtra(KEY_BUILDING_ID, buildingId);
        intent.putExtra(KEY_RENT_AMOUNT_FLAG, rentAmountFlag);
        activity.startActivity(intent);
    }

    /**
     * Opens the detail of a community building, given as the JSON of its BuildingDTO.
     */
    public static void actionActivity(Context context, String buildingJson, String rentType) {
        Intent intent = new Intent(context, BuildingDetailActivity.class);
        intent.putExtra(KEY_BUILDING_JSON, buildingJson);
        intent.putExtra(KEY_RENT_TYPE, rentType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_action);
        setTitle(getString(R.string.title_building_detail));
        mTvDetail = (TextView) findViewById(R.id.tv_plain);
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.list);

        String buildingJson = getIntent().getStringExtra(KEY_BUILDING_JSON);
        // Whether the JSON extra is present, not what it holds, selects list mode; the rent type
        // passed along goes both to the adapter and into the query.
        if (buildingJson != null) {
            BuildingDTO building = GsonHelper.fromJson(buildingJson, BuildingDTO.class);
            mTvDetail.setText(building.getBuildingName());
            mAdapter = new RentBuildingAdapter(mRents, getIntent().getStringExtra(KEY_RENT_TYPE), TrueOrFalseFlag.FALSE.getCode());
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new OnMildItemClickListener() {
                @Override
                public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reopens this activity in single-space mode for the tapped space; the FALSE
                    // flag means its rent is not shown there.
                    startActivity(BuildingDetailActivity.this, mRents.get(position).getId(), TrueOrFalseFlag.FALSE.getCode());
                }
            });
            // The query asks for spaces of the given rent type, in this building and the current
            // community, whose status is RENTING.
            ListBuildingForRentCommand cmd = new ListBuildingForRentCommand();
            cmd.setNamespaceId(999987);
            cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
            cmd.setRentType(getIntent().getStringExtra(KEY_RENT_TYPE));
            cmd.setStatus(LeasePromotionStatus.RENTING.getCode());
            cmd.setBuildingId(building.getId());
            ListForRentsRequest request = new ListForRentsRequest(this, cmd);
            request.setRestCallback(this);
            executeRequest(request.call());
        } else {
            // Single-space mode hides the list and uses the shared submit button as the button
            // that asks for a viewing.
            listView.setVisibility(View.GONE);
            Button btnApply = (Button) findViewById(R.id.btn_submit);
            btnApply.setVisibility(View.VISIBLE);
            btnApply.setText(R.string.rent_apply_viewing);
            btnApply.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    applyViewing();
                }
            });
            GetLeasePromotionCommand cmd = new GetLeasePromotionCommand();
            // 0 is used when no id extra was passed.
            cmd.setId(getIntent().getLongExtra(KEY_BUILDING_ID, 0));
            GetLeasePromotionRequest request = new GetLeasePromotionRequest(this, cmd);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    /** Asks to view the space shown, as the user (phone) of the company of the current scene, if any. */
    private void applyViewing() {
        // The request carries the shown space's id, with the account stored in LocalPreferences as
        // the contact.
        ApplyEntryCommand cmd = new ApplyEntryCommand();
        cmd.setSourceId(getIntent().getLongExtra(KEY_BUILDING_ID, 0));
        cmd.setApplyContact(LocalPreferences.getAccount(this));
        String entityType = EntityHelper.getEntityType();
        // The enterprise name is sent only when the current entity type is ORGANIZATION or
        // ENTERPRISE; for any other type it stays unset.
        if (UserCurrentEntityType.ORGANIZATION.getCode().equals(entityType) || UserCurrentEntityType.ENTERPRISE.getCode().equals(entityType)) {
            cmd.setEnterpriseName(EntityHelper.getEntityContextDisplay());
        }
        ApplyEntryRequest request = new ApplyEntryRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The request type is checked first, so a viewing request never reaches the branches that
        // read list or rent responses. After a viewing request, RefreshRecordsEvent is posted so
        // the records list reloads, and the records screen opens.
        if (request instanceof ApplyEntryRequest) {
            EventBus.getDefault().post(new RefreshRecordsEvent());
            ShowingsRecordActivity.actionActivity(this);
        } else if (response instanceof EntryListForRentsRestResponse) {
            // The list response replaces mRents in place; a null response or null dtos leave the
            // list empty.
            mRents.clear();
            if (((EntryListForRentsRestResponse) response).getResponse() != null
                    && ((EntryListForRentsRestResponse) response).getResponse().getDtos() != null) {
                mRents.addAll(((EntryListForRentsRestResponse) response).getResponse().getDtos());
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // Any other response is treated as the single space fetched by
            // GetLeasePromotionRequest.
            BuildingForRentDTO rent = ((LeasePromotionRestResponse) response).getResponse();
            // The flag was stored as a Byte object, so it is read back as Serializable; a missing
            // extra gives null, which never equals TRUE's code, so the rent stays hidden.
            Byte rentAmountFlag = (Byte) getIntent().getSerializableExtra(KEY_RENT_AMOUNT_FLAG);
            // The rent shows only where the list shows rents.
            String amount = rent.getRentAmount() == null || !TrueOrFalseFlag.TRUE.getCode().equals(rentAmountFlag) ? ""
                    : getString(R.string.price, rent.getRentAmount().toPlainString()) + nonNull(rent.getUnit());
            // Null text fields become empty strings, the area goes through square_meters with an
            // empty second argument, and an HTML description is reduced to plain text. The amount
            // uses toPlainString, so a BigDecimal of 3.5E+3 is written as 3500.
            mTvDetail.setText(getString(R.string.rent_detail, nonNull(rent.getBuildingName()), nonNull(rent.getApartmentName()),
                    getString(R.string.square_meters, nonNull(rent.getRentAreas()), ""), amount,
                    TextUtils.isEmpty(rent.getDescription()) ? "" : Html.fromHtml(rent.getDescription()).toString()));
        }
        return true;
    }

    /**
     * Turns null into an empty string, so a format argument never prints as the word null.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress follows each request this activity starts: it shows on RUNNING and hides on
        // DONE or QUIT.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }
}
