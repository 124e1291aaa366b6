/*
 * Defines string constants that name local actions. Every value is a fixed package-style prefix
 * plus a distinct final segment, so components can pick out one action by comparing strings.
 */
package com.taltevo.android.app.actions;

/**
 * The class holds only public static final String fields. The values are therefore compile-time
 * constants that get inlined into any code that reads them, so a changed value needs that code
 * rebuilt too.
 */
public class EHAction {
    public static final String EH_LOCAL_ACTION_OFFLINE_APPS_UPGRADE = "com.taltevo.android.shenzhenbay.localaction.offline_apps_upgrade";

    public static final String EH_LOCAL_ACTION_BIZ_PRE_PROCESS = "com.taltevo.android.shenzhenbay.localaction.biz_preprocess";

    public static final String EH_LOCAL_ACTION_DATA_SYNC = "com.taltevo.android.shenzhenbay.localaction.data_sync";

    public static final String EH_LOCAL_ACTION_PAY_SUCCESS = "com.taltevo.android.shenzhenbay.localaction.pay_success";


    public static final String EH_LOCAL_ACTION_WEBVIEW_BACK_PRESSED = "com.taltevo.android.shenzhenbay.localaction.webview_back_pressed";

    public static final String EH_LOCAL_ACTION_JOIN_GROUP_BY_QRCODE = "com.taltevo.android.shenzhenbay.localaction.join_group_by_qrcode";
    public static final String EH_LOCAL_ACTION_QRCODE_SERVICE = "com.taltevo.android.shenzhenbay.localaction.qrcode_service";
    public static final String EH_LOCAL_ACTION_WX_PAY = "com.taltevo.android.shenzhenbay.localaction.wx_pay";
    public static final String EH_LOCAL_ACTION_WX_SHARE = "com.taltevo.android.shenzhenbay.localaction.wx_share";
    public static final String EH_LOCAL_ACTION_CHECK_IN_ACTIVITY = "com.taltevo.android.shenzhenbay.localaction.check_in_activity";
    public static final String EH_LOCAL_ACTION_PAYMENT_NOTIFIER = "com.taltevo.android.shenzhenbay.localaction.payment_notifier";
    public static final String EH_LOCAL_ACTION_SYNC_ACTIVITIES = "com.taltevo.android.shenzhenbay.localaction.sync_activities";

}
