/*
 * Text watcher, the counterpart of ListForRentsFragment$2$5. Text in the edited field unchecks the
 * access$1700 view. Emptying the field checks that view again only if the access$1900 field is
 * blank after trimming. Unlike $2$5 it changes no gravity, and its before and on-change callbacks
 * do nothing.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ListForRentsFragment$2$6 implements TextWatcher {
    private static transient boolean[] $jacocoData = null;
    final /* synthetic */ ListForRentsFragment$2 this$1;

    ListForRentsFragment$2$6(ListForRentsFragment$2 this$1) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1 = this$1;
        $jacocoInit[0] = true;

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        $jacocoInit()[1] = true;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        $jacocoInit()[2] = true;
    }

    public void afterTextChanged(Editable s) {
        boolean[] $jacocoInit = $jacocoInit();
        // Raw length decides, so even a single space counts as input and unchecks access$1700.
        if (s.length() > 0) {
            $jacocoInit[3] = true;
            ListForRentsFragment.access$1700(this.this$1.this$0).setChecked(false);
            $jacocoInit[4] = true;
        } else if (!TextUtils.isEmpty(ListForRentsFragment.access$1900(this.this$1.this$0).getText().toString().trim())) {
            $jacocoInit[5] = true;
        } else {
            $jacocoInit[6] = true;
            // Both blank: access$1700 is checked, the same state ListForRentsFragment$2$3 sets
            // after clearing both fields.
            ListForRentsFragment.access$1700(this.this$1.this$0).setChecked(true);
            $jacocoInit[7] = true;
        }
        $jacocoInit[8] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] $jacocoData = ListForRentsFragment$2$6.$jacocoData;
        if ($jacocoData != null) {
            return $jacocoData;
        }
        boolean[] $jacocoInit = Offline.getProbes(-4193453977498943047L, "com/taltevo/android/vendor/modual/enterprisesettled/fragment/ListForRentsFragment$2$6", 9);
        ListForRentsFragment$2$6.$jacocoData = $jacocoInit;
        return $jacocoInit;
    }
}
