/*
 * Shows a parked car's plate, entry time and lock state, with one button that toggles the lock.
 * The car's lock info arrives as JSON in the intent; every click sends a lock request for the
 * opposite of the current state. The server replies with fresh lock info, which replaces mLockInfo
 * and redraws the text and button, so the next click is based on the server's state.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.techpark.park.LockParkingCarRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.parking.GetParkingCarLockInfoRestResponse;
import com.taltevo.rest.parking.LockParkingCarCommand;
import com.taltevo.rest.parking.ParkingCarLockInfoDTO;
import com.taltevo.rest.parking.ParkingOwnerType;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 锁车/解锁：显示在场车辆的车牌、入场时间和锁车状态，按钮锁车或解锁。
 */
public class LockActivity extends BaseFragmentActivity implements RestCallback {
    private static final String KEY_JSON = "json";
    /** lockStatus of a locked car. */
    private static final byte LOCK_STATUS_LOCKED = 1;
    /**
     * The lockStatus value sent when unlocking.
     */
    private static final byte LOCK_STATUS_UNLOCKED = 0;

    private ParkingCarLockInfoDTO mLockInfo;
    private Button mBtnLock;

    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.putExtra(KEY_JSON, json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_action);
        setTitle(getString(R.string.title_lock));

        mLockInfo = GsonHelper.fromJson(getIntent().getStringExtra(KEY_JSON), ParkingCarLockInfoDTO.class);
        // When the JSON extra yields no lock info, the screen closes.
        if (null == mLockInfo) {
            finish();
            return;
        }
        // The shared park layout's list is hidden; only the text and the button are used.
        findViewById(R.id.list).setVisibility(View.GONE);
        mBtnLock = (Button) findViewById(R.id.btn_submit);
        mBtnLock.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The target state is the opposite of the current one, e.g. locked (1) sends an
                // unlock (0).
                lock(!isLocked());
            }
        });
        showLockInfo();
    }

    private boolean isLocked() {
        // A null status counts as unlocked, as does any value other than 1.
        return mLockInfo.getLockStatus() != null && mLockInfo.getLockStatus().byteValue() == LOCK_STATUS_LOCKED;
    }

    private void showLockInfo() {
        String entryTime = mLockInfo.getEntryTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(mLockInfo.getEntryTime());
        ((TextView) findViewById(R.id.tv_plain)).setText(getString(R.string.lock_info,
                CardRechargeActivity.nonNull(mLockInfo.getPlateNumber()), entryTime,
                getString(isLocked() ? R.string.locked : R.string.unlocked)));
        // The label names the action a click will take, not the current state.
        mBtnLock.setText(isLocked() ? R.string.park_unlock_car : R.string.park_lock_car);
    }

    private void lock(boolean locked) {
        LockParkingCarCommand cmd = new LockParkingCarCommand();
        cmd.setOwnerType(ParkingOwnerType.COMMUNITY.getCode());
        cmd.setOwnerId(EntityHelper.getCurrentCommunityId());
        cmd.setParkingLotId(mLockInfo.getParkingLotId());
        cmd.setPlateNumber(mLockInfo.getPlateNumber());
        cmd.setLockStatus(locked ? LOCK_STATUS_LOCKED : LOCK_STATUS_UNLOCKED);
        LockParkingCarRequest request = new LockParkingCarRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ParkingCarLockInfoDTO lockInfo = ((GetParkingCarLockInfoRestResponse) response).getResponse();
        // A null body keeps the previous info, so the text and button stay unchanged.
        if (lockInfo != null) {
            mLockInfo = lockInfo;
            showLockInfo();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Nothing is done here, so the displayed state stays as it was before the click.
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
