package com.taltevo.android.vendor.main.view;

import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

class UiSceneView$3 extends MildClickListener {

    final UiSceneView uiSceneView;

    UiSceneView$3(UiSceneView uiSceneView) {
        super();
        this.uiSceneView = uiSceneView;
    }

    @Override
    public void onMildClick(View view) {
        // Only taps on layout_msg act, and only while the scene is LOADING_FAILED.
        switch (view.getId()){

            case R.id.layout_msg:
                switch (UiSceneView.getUiScene(uiSceneView)){
                    case LOADING_FAILED:
                        // When retry is not allowed, the failure screen stays.
                        if (!UiSceneView.canRetry(uiSceneView)){
                            return;
                        }
                        // LOADING is set before the retry, so a result delivered during retryLoad
                        // is not then overwritten by LOADING.
                        uiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
                        UiSceneView.retryLoad(uiSceneView);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
}
