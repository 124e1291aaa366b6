/*
 * Opens the back camera when the preview surface exists and frees it when the surface goes. Frames
 * are taken one at a time with a one-shot callback. Each frame is decoded on its own thread, and
 * the result is posted back to the main thread. There, mFinished and a null camera discard late
 * results, no code re-arms the callback, and a code ends scanning.
 */
package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;

/**
 * Scans a QR code with the back camera. Preview frames are read one at a time off the main thread;
 * the first code found goes to Decoder.handleResult and the screen closes, after the dialog when
 * the code holds plain text. The caller has already checked the camera permission.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Decode results come back on the main thread, which owns mCamera and mFinished.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera;
    /**
     * Set once a code is handled or the screen is destroyed, so results still in flight do
     * nothing.
     */
    private boolean mFinished;

    public static void actionActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle(getString(R.string.title_capture));
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // Turns the preview a quarter turn to match the portrait screen. The frames themselves
            // stay in sensor orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous focus is set only when the camera lists it, because setting an unlisted
            // mode can fail.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.startPreview();
            // A one-shot callback delivers a single frame, so at most one decode runs until the
            // callback is re-armed.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // No camera, or it is in use elsewhere.
            releaseCamera();
            ToastManager.showToastShort(this, R.string.camera_unavailable);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is freed whenever the surface goes, and surfaceCreated opens it again if the
        // surface comes back.
        releaseCamera();
    }

    /**
     * Decodes one NV21 frame in the background; without a code, the next frame is asked for.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The full preview frame is decoded with no crop, at the preview size set in the camera
        // parameters.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = Decoder.getInstance().decode(new PlanarYUVLuminanceSource(data,
                        size.width, size.height, 0, 0, size.width, size.height, false));
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The surface may have been destroyed or a code already handled while this
                        // frame was decoding.
                        if (mFinished || mCamera == null) {
                            return;
                        }
                        if (result == null) {
                            // No code in this frame, so one more frame is asked for. This keeps
                            // scanning one frame at a time.
                            mCamera.setOneShotPreviewCallback(CaptureActivity.this);
                            return;
                        }
                        // Set before handleResult so that any later result is dropped.
                        mFinished = true;
                        AlertDialog dialog = Decoder.getInstance().handleResult(CaptureActivity.this, result);
                        if (dialog == null) {
                            finish();
                            return;
                        }
                        // Plain text is shown over this screen, which closes with the dialog.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface d) {
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Posts still queued after destruction see this flag and return.
        mFinished = true;
        releaseCamera();
        super.onDestroy();
    }

    private void releaseCamera() {
        if (mCamera == null) {
            return;
        }
        // The callback is cleared before stopping, so no frame is delivered for a camera about to
        // be released.
        mCamera.setOneShotPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }
}
