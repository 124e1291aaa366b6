/*
 * Click listener that calls collapse() on the outer ListForRentsFragment, the same action
 * ListForRentsFragment$2$1 takes when a popup is dismissed.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.view.View;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ListForRentsFragment$2$2 implements View.OnClickListener {
    private static transient boolean[] $jacocoData = null;
    final /* synthetic */ ListForRentsFragment$2 this$1;

    ListForRentsFragment$2$2(ListForRentsFragment$2 this$1) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1 = this$1;
        $jacocoInit[0] = true;

    }

    /**
     * The clicked view is ignored, so any view this listener is set on triggers the same collapse.
     */
    public void onClick(View view) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1.this$0.collapse();
        $jacocoInit[1] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] $jacocoData = ListForRentsFragment$2$2.$jacocoData;
        if ($jacocoData != null) {
            return $jacocoData;
        }
        // Two probes: index 0 for construction, index 1 for each click.
        boolean[] $jacocoInit = Offline.getProbes(1254627222398272635L, "com/taltevo/android/vendor/modual/enterprisesettled/fragment/ListForRentsFragment$2$2", 2);
        ListForRentsFragment$2$2.$jacocoData = $jacocoInit;
        return $jacocoInit;
    }
}
