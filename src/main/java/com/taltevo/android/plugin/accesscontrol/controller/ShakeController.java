package com.taltevo.android.plugin.accesscontrol.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;

/**
 * Shake to open the door: watches the accelerometer while the home screen is shown and answers a
 * shake. A stand-in for the door-access devices and their service, which a shake would find and
 * open: a shake is answered with a short vibration and a message that no door was found nearby.
 */
public class ShakeController implements SensorEventListener {
    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 12f;
    /** Shakes closer together than this, in ms, count once. */
    private static final long SHAKE_INTERVAL = 2000;

    private static ShakeController sInstance;

    private Context mContext;
    private SensorManager mSensorManager;
    private boolean mListening;
    private long mLastShakeTime;

    public static synchronized ShakeController getInstance() {
        if (sInstance == null) {
            sInstance = new ShakeController();
        }
        return sInstance;
    }

    /**
     * Starts watching. Calling it again while watching changes nothing.
     */
    public void initialize(Context context) {
        mContext = context.getApplicationContext();
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void onResume() {
        start();
    }

    public void onPause() {
        stop();
    }

    public void onDestroy() {
        stop();
    }

    private void start() {
        if (mListening || mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return;
        }
        mListening = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    private void stop() {
        if (!mListening) {
            return;
        }
        mSensorManager.unregisterListener(this);
        mListening = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (acceleration < SHAKE_THRESHOLD || now - mLastShakeTime < SHAKE_INTERVAL) {
            return;
        }
        mLastShakeTime = now;
        onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void onShake() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
        ToastManager.showToastShort(mContext, R.string.shake_no_door);
    }
}
