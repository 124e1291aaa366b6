/*
 * Popup dismiss listener that calls collapse() on the outer ListForRentsFragment, reached through
 * this$1, each time the popup it is attached to closes.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.widget.PopupWindow;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ListForRentsFragment$2$1 implements PopupWindow.OnDismissListener {
    /**
     * Coverage probes shared by all instances and filled once by $jacocoInit; index 0 marks
     * construction, index 1 each dismissal.
     */
    private static transient boolean[] $jacocoData = null;
    final /* synthetic */ ListForRentsFragment$2 this$1;

    ListForRentsFragment$2$1(ListForRentsFragment$2 this$1) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1 = this$1;
        $jacocoInit[0] = true;

    }

    public void onDismiss() {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1.this$0.collapse();
        $jacocoInit[1] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] $jacocoData = ListForRentsFragment$2$1.$jacocoData;
        if ($jacocoData != null) {
            return $jacocoData;
        }
        // Asks the JaCoCo runtime for 2 probes, one for each index used above, and caches them so
        // later calls skip the lookup.
        boolean[] $jacocoInit = Offline.getProbes(3035830665123990961L, "com/taltevo/android/vendor/modual/enterprisesettled/fragment/ListForRentsFragment$2$1", 2);
        ListForRentsFragment$2$1.$jacocoData = $jacocoInit;
        return $jacocoInit;
    }
}
