package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.parking.ParkingCarLockInfoDTO;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 锁车/解锁：显示在场车辆的车牌、入场时间和锁车状态。
 */
public class LockActivity extends BaseFragmentActivity {
    private static final String KEY_JSON = "json";
    /** lockStatus of a locked car. */
    private static final byte LOCK_STATUS_LOCKED = 1;

    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.putExtra(KEY_JSON, json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui2_activity_plain);
        setTitle(getString(R.string.w2ven_title_lock));

        ParkingCarLockInfoDTO dto = GsonHelper.fromJson(getIntent().getStringExtra(KEY_JSON), ParkingCarLockInfoDTO.class);
        if (null == dto) {
            finish();
            return;
        }
        String entryTime = dto.getEntryTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(dto.getEntryTime());
        boolean locked = dto.getLockStatus() != null && dto.getLockStatus().byteValue() == LOCK_STATUS_LOCKED;
        ((TextView) findViewById(R.id.ui2_tv_plain)).setText(getString(R.string.w2ven_lock_info,
                CardRechargeActivity.nonNull(dto.getPlateNumber()), entryTime,
                getString(locked ? R.string.w2ven_locked : R.string.w2ven_unlocked)));
    }
}
