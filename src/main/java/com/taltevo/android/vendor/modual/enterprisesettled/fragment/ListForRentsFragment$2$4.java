/*
 * Checked-change listener that acts only when its button becomes checked. It then empties the
 * access$2100 and access$2200 text fields and checks the access$1800 view. The watchers in
 * ListForRentsFragment$2$7 and $2$8 uncheck access$1800 when either field gets text. Together
 * these keep that view checked and those fields filled from holding at the same time.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.widget.CompoundButton;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ListForRentsFragment$2$4 implements CompoundButton.OnCheckedChangeListener {
    private static transient boolean[] $jacocoData = null;
    final /* synthetic */ ListForRentsFragment$2 this$1;

    ListForRentsFragment$2$4(ListForRentsFragment$2 this$1) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1 = this$1;
        $jacocoInit[0] = true;

    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        boolean[] $jacocoInit = $jacocoInit();
        // Unchecking does nothing: the fields keep their text and access$1800 is left as it is.
        if (!isChecked) {
            $jacocoInit[1] = true;
        } else {
            $jacocoInit[2] = true;
            ListForRentsFragment.access$2100(this.this$1.this$0).setText("");
            $jacocoInit[3] = true;
            ListForRentsFragment.access$2200(this.this$1.this$0).setText("");
            $jacocoInit[4] = true;
            // Set directly, so access$1800 ends checked whatever the watchers on the cleared
            // fields did.
            ListForRentsFragment.access$1800(this.this$1.this$0).setChecked(true);
            $jacocoInit[5] = true;
        }
        $jacocoInit[6] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] $jacocoData = ListForRentsFragment$2$4.$jacocoData;
        if ($jacocoData != null) {
            return $jacocoData;
        }
        boolean[] $jacocoInit = Offline.getProbes(-8730583804138078880L, "com/taltevo/android/vendor/modual/enterprisesettled/fragment/ListForRentsFragment$2$4", 7);
        ListForRentsFragment$2$4.$jacocoData = $jacocoInit;
        return $jacocoInit;
    }
}
