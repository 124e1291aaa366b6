/*
 * Text watcher that ties the access$1700 view to the edited text. Any text unchecks it. It is
 * checked again once the edited text is empty and the access$2000 field is blank. Each change also
 * centres the access$1900 field. ListForRentsFragment$2$6 mirrors this with access$1900 as the
 * other field.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ListForRentsFragment$2$5 implements TextWatcher {
    private static transient boolean[] $jacocoData = null;
    final /* synthetic */ ListForRentsFragment$2 this$1;

    ListForRentsFragment$2$5(ListForRentsFragment$2 this$1) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1 = this$1;
        $jacocoInit[0] = true;

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        $jacocoInit()[1] = true;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean[] $jacocoInit = $jacocoInit();
        // Gravity 17 is Gravity.CENTER, applied again on every change.
        ListForRentsFragment.access$1900(this.this$1.this$0).setGravity(17);
        $jacocoInit[2] = true;
    }

    public void afterTextChanged(Editable s) {
        boolean[] $jacocoInit = $jacocoInit();
        // Length is not trimmed, so a lone space unchecks access$1700, whereas the other field is
        // trimmed before it is tested.
        if (s.length() > 0) {
            $jacocoInit[3] = true;
            ListForRentsFragment.access$1700(this.this$1.this$0).setChecked(false);
            $jacocoInit[4] = true;
        } else if (!TextUtils.isEmpty(ListForRentsFragment.access$2000(this.this$1.this$0).getText().toString().trim())) {
            $jacocoInit[5] = true;
        } else {
            $jacocoInit[6] = true;
            // Both blank, e.g. access$2000 holds only spaces, which trim to empty: access$1700 is
            // checked again.
            ListForRentsFragment.access$1700(this.this$1.this$0).setChecked(true);
            $jacocoInit[7] = true;
        }
        $jacocoInit[8] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] $jacocoData = ListForRentsFragment$2$5.$jacocoData;
        if ($jacocoData != null) {
            return $jacocoData;
        }
        boolean[] $jacocoInit = Offline.getProbes(-9126680623483738614L, "com/taltevo/android/vendor/modual/enterprisesettled/fragment/ListForRentsFragment$2$5", 9);
        ListForRentsFragment$2$5.$jacocoData = $jacocoInit;
        return $jacocoInit;
    }
}
