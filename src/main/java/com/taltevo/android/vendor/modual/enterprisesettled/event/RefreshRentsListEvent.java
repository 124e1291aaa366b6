package com.taltevo.android.vendor.modual.enterprisesettled.event;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * 刷新租赁列表
 */
public class RefreshRentsListEvent {
    private static transient boolean[] $jacocoData;

    /**
     * Carries no data; posting an instance is the whole signal. Coverage probes are created once
     * and shared by all instances.
     */
    public RefreshRentsListEvent() {
        boolean[] probes = $jacocoInit();
        probes[0] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(3554514636261667717L,
                    "com/taltevo/android/vendor/modual/enterprisesettled/event/RefreshRentsListEvent", 1);
            $jacocoData = probes;
        }
        return probes;
    }
}
