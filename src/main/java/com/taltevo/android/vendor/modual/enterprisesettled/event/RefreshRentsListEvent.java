package com.taltevo.android.vendor.modual.enterprisesettled.event;

/**
 * 刷新租赁列表
 */
public class RefreshRentsListEvent {
    /**
     * Carries no data; posting an instance is the whole signal.
     */
    public RefreshRentsListEvent() {
    }
}
