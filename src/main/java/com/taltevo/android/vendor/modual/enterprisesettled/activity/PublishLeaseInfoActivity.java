/*
 * Collects a lease offer from the form and sends it to the server as one create-promotion request.
 * Each click of submit reads the fields fresh from their EditTexts, checks the required ones,
 * parses the optional rent, and sends the command. A progress indicator runs while the request is
 * in flight. On success a RefreshRentsListEvent is posted and the screen closes; on error the form
 * stays open with its input.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.techpark.entry.CreateLeasePromotionRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.modual.enterprisesettled.event.RefreshRentsListEvent;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.expansion.CreateLeasePromotionCommand;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;

/**
 * Form for publishing a lease offer: building, room, area, rent and a description. Once the
 * server has it, the rents list is told to refresh.
 */
public class PublishLeaseInfoActivity extends BaseFragmentActivity implements RestCallback {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PublishLeaseInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_lease);
        setTitle(getString(R.string.title_publish_lease));
        findViewById(R.id.btn_submit).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                publish();
            }
        });
    }

    /**
     * Every field is read through here, so surrounding spaces never reach the command, and a field
     * holding only spaces counts as empty in publish.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void publish() {
        // Building, apartment and area are required; rent amount and description may be left
        // blank.
        if (TextUtils.isEmpty(text(R.id.et_building)) || TextUtils.isEmpty(text(R.id.et_apartment)) || TextUtils.isEmpty(text(R.id.et_area))) {
            ToastManager.showToastShort(this, R.string.rent_publish_need);
            return;
        }
        CreateLeasePromotionCommand cmd = new CreateLeasePromotionCommand();
        // The namespace is a fixed constant, not taken from the user or the current community.
        cmd.setNamespaceId(999987);
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setBuildingName(text(R.id.et_building));
        cmd.setApartmentName(text(R.id.et_apartment));
        // Area is passed on as the trimmed text, without being parsed, unlike the rent amount.
        cmd.setRentAreas(text(R.id.et_area));
        // A blank amount leaves the rent unset. Otherwise "1500.50" parses to a BigDecimal, while
        // "12a" throws, shows a toast and returns before anything is sent.
        if (!TextUtils.isEmpty(text(R.id.et_amount))) {
            try {
                cmd.setRentAmount(new BigDecimal(text(R.id.et_amount)));
            } catch (NumberFormatException e) {
                ToastManager.showToastShort(this, R.string.toast_pay_amount_invalid);
                return;
            }
        }
        cmd.setDescription(text(R.id.et_description));
        CreateLeasePromotionRequest request = new CreateLeasePromotionRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The event is posted before finish so the rents list reloads with the new offer.
        EventBus.getDefault().post(new RefreshRentsListEvent());
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Nothing is done here, so the form is not closed and the user can correct it and submit
        // again.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // DONE and QUIT both hide the indicator, so it is removed however the request ends.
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
