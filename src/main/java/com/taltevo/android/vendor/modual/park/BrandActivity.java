/*
 * Lets the user type a car brand and an optional series, then posts them as a GetBrandEvent and
 * closes. Only subscribers registered on the default EventBus at that moment receive the choice.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.modual.park.event.GetBrandEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择车辆品牌：品牌和车系填好后以 GetBrandEvent 发出并关闭。
 */
public class BrandActivity extends BaseFragmentActivity {

    private EditText mEtBrand;
    private EditText mEtSeries;

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, BrandActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        setTitle(getString(R.string.title_brand));

        mEtBrand = (EditText) findViewById(R.id.et_brand);
        mEtSeries = (EditText) findViewById(R.id.et_series);
        findViewById(R.id.btn_brand_done).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The brand is trimmed first, so input made only of spaces is rejected as empty.
                String brand = mEtBrand.getText().toString().trim();
                if (TextUtils.isEmpty(brand)) {
                    ToastManager.showToastShort(BrandActivity.this, R.string.brand_empty);
                    return;
                }
                // Series id 0 means no listed series was picked; the apply screen leaves it off
                // the card request.
                GetBrandEvent event = new GetBrandEvent();
                event.carBrand = brand;
                // The series is optional and may be an empty string.
                event.name = mEtSeries.getText().toString().trim();
                event.id = 0;
                EventBus.getDefault().post(event);
                // The screen closes right after posting, so the event is the only way the values
                // get back.
                finish();
            }
        });
    }
}
