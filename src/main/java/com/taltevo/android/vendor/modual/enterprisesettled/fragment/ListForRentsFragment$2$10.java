/*
 * Popup dismiss listener that puts a text view back in its folded look. It dismisses the window
 * from access$2300 on the outer fragment. It then gives the access$2400 text view the grey fold
 * icon at its right end and dark grey text. ListForRentsFragment$2$9 runs the same steps on a
 * click, so both paths leave the view styled alike.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.PopupWindow;

import com.taltevo.android.R;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

class ListForRentsFragment$2$10 implements PopupWindow.OnDismissListener {
    private static transient boolean[] $jacocoData = null;
    final /* synthetic */ ListForRentsFragment$2 this$1;

    ListForRentsFragment$2$10(ListForRentsFragment$2 this$1) {
        boolean[] $jacocoInit = $jacocoInit();
        this.this$1 = this$1;
        $jacocoInit[0] = true;

    }

    public void onDismiss() {
        boolean[] $jacocoInit = $jacocoInit();
        ListForRentsFragment.access$2300(this.this$1.this$0).dismiss();
        $jacocoInit[1] = true;
        // Uses the outer fragment's context, which is null once the fragment is detached, so this
        // must run while the fragment is attached.
        Drawable selectedDrawable = ContextCompat.getDrawable(this.this$1.this$0.getContext(), R.drawable.ic_fold_grey);
        $jacocoInit[2] = true;
        // Null left, top and bottom slots clear those icons, and intrinsic bounds size the right
        // one from the drawable itself.
        ListForRentsFragment.access$2400(this.this$1.this$0).setCompoundDrawablesWithIntrinsicBounds(null, null, selectedDrawable, null);
        $jacocoInit[3] = true;
        ListForRentsFragment.access$2400(this.this$1.this$0).setTextColor(ContextCompat.getColor(this.this$1.this$0.getContext(), R.color.sdk_color_gray_dark));
        $jacocoInit[4] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] $jacocoData = ListForRentsFragment$2$10.$jacocoData;
        if ($jacocoData != null) {
            return $jacocoData;
        }
        boolean[] $jacocoInit = Offline.getProbes(-6111662960133801968L, "com/taltevo/android/vendor/modual/enterprisesettled/fragment/ListForRentsFragment$2$10", 5);
        ListForRentsFragment$2$10.$jacocoData = $jacocoInit;
        return $jacocoInit;
    }
}
