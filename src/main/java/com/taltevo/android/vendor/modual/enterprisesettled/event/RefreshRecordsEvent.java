package com.taltevo.android.vendor.modual.enterprisesettled.event;

/**
 * 刷新记录
 */
public class RefreshRecordsEvent {
    /**
     * Carries no data; posting an instance is the whole signal.
     */
    public RefreshRecordsEvent() {
    }
}
