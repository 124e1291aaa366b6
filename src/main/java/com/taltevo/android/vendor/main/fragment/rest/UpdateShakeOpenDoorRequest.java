/*
 * Builds the request that sends an UpdateShakeOpenDoorCommand to the /user/updateShakeOpenDoor API
 * and reads the reply as a plain RestResponseBase, which has no result fields of its own.
 */
package com.taltevo.android.vendor.main.fragment.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UpdateShakeOpenDoorCommand;

/**
 * 门禁设置摇一摇开门状态
 */
public class UpdateShakeOpenDoorRequest extends RestRequestBase {
    
    public UpdateShakeOpenDoorRequest(Context context, UpdateShakeOpenDoorCommand command) {
        super(context, command);

        setApi("/user/updateShakeOpenDoor");
        // 设置返回值
        setResponseClazz(RestResponseBase.class);
    }
    
    @Override
    protected void onBackgroundResult() {
        // Only delegates, so background result handling is entirely the base class's.
        super.onBackgroundResult();
    }
}
