/*
 * Changes a notification setting on the server. It can also hold a local session identifier that
 * is never sent, for the code that handles the reply.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.UpdateUserNotificationSettingCommand;
import com.taltevo.rest.user.UpdateUserNotificationSettingRestResponse;

/**
 * Mutes or unmutes a user's or group's messages; carries the message session it was sent for.
 */
public class UpdateUserNotificationSettingRequest extends RestRequestBase {
    /**
     * Null until setSessionIdentifier is called. It is kept only on this request object and is not
     * part of the command posted.
     */
    private String mSessionIdentifier;

    public UpdateUserNotificationSettingRequest(Context context, UpdateUserNotificationSettingCommand cmd) {
        super(context, cmd);
        setApi("/user/updateUserNotificationSetting");
        setResponseClazz(UpdateUserNotificationSettingRestResponse.class);
    }

    public void setSessionIdentifier(String sessionIdentifier) {
        mSessionIdentifier = sessionIdentifier;
    }

    public String getSessionIdentifier() {
        return mSessionIdentifier;
    }
}
