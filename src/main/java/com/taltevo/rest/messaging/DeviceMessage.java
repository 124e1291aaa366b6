package com.taltevo.rest.messaging;

import java.util.Map;

/**
 * A push message for the device: the action code, the notification title and alert text, and
 * extras such as "actionData" and "senderName".
 */
public class DeviceMessage {
    private String action;
    private String title;
    private String alert;
    private Map<String, Object> extra;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }
}
