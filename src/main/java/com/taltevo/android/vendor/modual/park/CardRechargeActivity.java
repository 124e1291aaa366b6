package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.parking.ParkingCardDTO;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 月卡充值：显示所选月卡（停车场、车牌、卡号、车主、有效期）。
 */
public class CardRechargeActivity extends BaseFragmentActivity {
    private static final String KEY_JSON = "json";

    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, CardRechargeActivity.class);
        intent.putExtra(KEY_JSON, json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_plain);
        setTitle(getString(R.string.w2ven_title_card_recharge));

        ParkingCardDTO dto = GsonHelper.fromJson(getIntent().getStringExtra(KEY_JSON), ParkingCardDTO.class);
        if (null == dto) {
            finish();
            return;
        }
        String endTime = dto.getEndTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(dto.getEndTime());
        ((TextView) findViewById(R.id.ui2_tv_plain)).setText(getString(R.string.w2ven_card_info,
                nonNull(dto.getParkingLotName()), nonNull(dto.getPlateNumber()), nonNull(dto.getCardNumber()),
                nonNull(dto.getPlateOwnerName()), endTime));
    }

    static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
