/*
 * Handles clicks on the rent-listing screen's filter bar. One listener switches on the clicked
 * view's id, and each case does one job: it builds and shows an area and price filter popup,
 * builds and toggles a section picker popup, opens the publish screen, or applies the filter from
 * the popup's submit button. Both popups and their input views are built on the first click and
 * stored on the outer fragment through its access$ setters, then reused on later clicks. The
 * tv_submit branch reads the checkboxes and fields that only the filter_container branch stores,
 * so the filter popup has to be built before a submit can run.
 */
package com.taltevo.android.vendor.modual.enterprisesettled.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.BuildingSectionList;
import com.taltevo.android.contacts.widget.view.SectionSelectView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.TintUtils;
import com.taltevo.android.vendor.modual.enterprisesettled.PublishLeaseInfoActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.util.EnterpriseUtil;
import com.taltevo.rest.approval.TrueOrFalseFlag;

import java.math.BigDecimal;

/**
 * Keeps the owning fragment, and every branch reads and writes its state through that fragment's
 * accessors.
 */
class ListForRentsFragment$2 extends MildClickListener {
    final ListForRentsFragment this$0;

    ListForRentsFragment$2(ListForRentsFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void onMildClick(View v) {
        // Ids other than the four listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.filter_container:
                // The popup is built only when access$2300 still holds null, so later clicks reuse
                // the same window and the field references captured below.
                if (ListForRentsFragment.access$2300(this.this$0) == null) {
                    LinearLayout content = new LinearLayout(this.this$0.getContext());
                    // -1 is MATCH_PARENT for both width and height.
                    content.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    View view = View.inflate(this.this$0.getContext(), R.layout.popup_project_filter, null);
                    int i;
                    View findViewById = view.findViewById(R.id.area_filter_container);
                    // The area inputs are shown (0, VISIBLE) only when the byte from access$1200
                    // equals the TRUE flag code, and are otherwise removed with 8 (GONE).
                    if (ListForRentsFragment.access$1200(this.this$0).byteValue() == TrueOrFalseFlag.TRUE.getCode()) {
                        i = 0;
                    } else {
                        i = 8;
                    }
                    findViewById.setVisibility(i);
                    findViewById = view.findViewById(R.id.amount_filter_container);
                    // The amount inputs follow the same rule, using the byte from access$1100.
                    if (ListForRentsFragment.access$1100(this.this$0).byteValue() == TrueOrFalseFlag.TRUE.getCode()) {
                        i = 0;
                    } else {
                        i = 8;
                    }
                    findViewById.setVisibility(i);
                    // The six input views are stored on the fragment so the tv_submit branch can
                    // still read them after this popup has been dismissed.
                    ListForRentsFragment.access$1902(this.this$0, (EditText) view.findViewById(R.id.et_minimum_area));
                    ListForRentsFragment.access$2002(this.this$0, (EditText) view.findViewById(R.id.et_maximum_area));
                    ListForRentsFragment.access$1702(this.this$0, (CheckBox) view.findViewById(R.id.tv_no_limit_area));
                    ListForRentsFragment.access$1700(this.this$0).setOnCheckedChangeListener(new ListForRentsFragment$2$3(this));
                    ListForRentsFragment.access$2102(this.this$0, (EditText) view.findViewById(R.id.et_lowest_price));
                    ListForRentsFragment.access$2202(this.this$0, (EditText) view.findViewById(R.id.et_highest_price));
                    ListForRentsFragment.access$1802(this.this$0, (CheckBox) view.findViewById(R.id.tv_no_limit_price));
                    ListForRentsFragment.access$1800(this.this$0).setOnCheckedChangeListener(new ListForRentsFragment$2$4(this));
                    TextView submitView = (TextView) view.findViewById(R.id.tv_submit);
                    ListForRentsFragment.access$1900(this.this$0).addTextChangedListener(new ListForRentsFragment$2$5(this));
                    ListForRentsFragment.access$2000(this.this$0).addTextChangedListener(new ListForRentsFragment$2$6(this));
                    ListForRentsFragment.access$2100(this.this$0).addTextChangedListener(new ListForRentsFragment$2$7(this));
                    ListForRentsFragment.access$2200(this.this$0).addTextChangedListener(new ListForRentsFragment$2$8(this));
                    // Taps on submit go to the listener from access$2500, not straight to this
                    // instance.
                    submitView.setOnClickListener(ListForRentsFragment.access$2500(this.this$0));
                    content.addView(view);
                    // The height fills the space below the action bar: screen height minus status
                    // bar, action bar and a dimen offset. For example, 1920 − 72 − 168 − 100 =
                    // 1580 px. The final true makes the window focusable, so its EditTexts can
                    // take keyboard input.
                    ListForRentsFragment.access$2302(this.this$0, new PopupWindow(content, -1, ((DensityUtils.getScreenHeight(this.this$0.getContext()) - DensityUtils.getStatusBarHeight(this.this$0.getActivity())) - this.this$0.getSupportActionBar().getHeight()) - this.this$0.getResources().getDimensionPixelSize(R.dimen.enterprise_popup_window_height_offset), true));
                    ListForRentsFragment.access$2300(this.this$0).setTouchable(true);
                    ListForRentsFragment.access$2300(this.this$0).setOutsideTouchable(true);
                    ListForRentsFragment.access$2300(this.this$0).setAnimationStyle(R.style.Animation_Dialog);
                    // The window background and the content background use the same dim color, so
                    // the area around the filter panel looks uniform.
                    ListForRentsFragment.access$2300(this.this$0).setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this.this$0.getContext(), R.color.sdk_color_black_opaque_more)));
                    content.setBackgroundColor(ContextCompat.getColor(this.this$0.getContext(), R.color.sdk_color_black_opaque_more));
                    content.setOnClickListener(new ListForRentsFragment$2$9(this));
                }
                // The window is shown only when it is not already visible, so a second click while
                // it is open does not call showAsDropDown again. The anchor comes from
                // access$2600.
                if (ListForRentsFragment.access$2300(this.this$0) != null && !ListForRentsFragment.access$2300(this.this$0).isShowing()) {
                    ListForRentsFragment.access$2300(this.this$0).showAsDropDown(ListForRentsFragment.access$2600(this.this$0));
                    Drawable drawable = ContextCompat.getDrawable(this.this$0.getContext(), R.drawable.ic_unfold_grey);
                    // mutate() gives this drawable its own state, so tinting it orange leaves
                    // other uses of ic_unfold_grey unchanged.
                    drawable.mutate();
                    ListForRentsFragment.access$2400(this.this$0).setCompoundDrawablesWithIntrinsicBounds(null, null, TintUtils.tintDrawable(drawable, ContextCompat.getColor(this.this$0.getContext(), R.color.sdk_color_orange)), null);
                    ListForRentsFragment.access$2400(this.this$0).setTextColor(ContextCompat.getColor(this.this$0.getContext(), R.color.sdk_color_orange));
                }
                // This runs on every filter click and replaces the previous dismiss listener each
                // time.
                ListForRentsFragment.access$2300(this.this$0).setOnDismissListener(new ListForRentsFragment$2$10(this));
                return;
            case R.id.project_filter_container:
                // The section picker is also built only once. Its RecyclerView is wrapped in a
                // full-size FrameLayout that serves as the popup content.
                if (ListForRentsFragment.access$1300(this.this$0) == null) {
                    ListForRentsFragment.access$1302(this.this$0, new SectionSelectView<>(this.this$0.getActivity()));
                    ListForRentsFragment.access$1300(this.this$0).setRefreshSectionListener(ListForRentsFragment.access$1400(this.this$0));
                    FrameLayout frameLayout = new FrameLayout(this.this$0.getContext());
                    frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    frameLayout.addView(ListForRentsFragment.access$1300(this.this$0).getRecyclerView());
                    // Popup fills the screen below the action bar, less a fixed offset
                    int popupHeight = (DensityUtils.getScreenHeight(this.this$0.getContext()) - DensityUtils.getStatusBarHeight(this.this$0.getActivity())) - this.this$0.getSupportActionBar().getHeight() - this.this$0.getResources().getDimensionPixelSize(R.dimen.enterprise_popup_window_height_offset);
                    // The picker and its PopupWindow get the same height, so the list matches the
                    // window it sits in.
                    ListForRentsFragment.access$1300(this.this$0).setHeight(popupHeight);
                    ListForRentsFragment.access$1300(this.this$0).setIsWrapContent(true);
                    ListForRentsFragment.access$1502(this.this$0, new PopupWindow(frameLayout, -1, popupHeight, true));
                    ListForRentsFragment.access$1500(this.this$0).setTouchable(true);
                    ListForRentsFragment.access$1500(this.this$0).setOutsideTouchable(true);
                    ListForRentsFragment.access$1500(this.this$0).setAnimationStyle(R.style.Animation_Dialog);
                    ListForRentsFragment.access$1500(this.this$0).setSoftInputMode(1);
                    ListForRentsFragment.access$1500(this.this$0).setSoftInputMode(16);
                    ListForRentsFragment.access$1500(this.this$0).setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this.this$0.getContext(), R.color.sdk_color_black_opaque_more)));
                    ListForRentsFragment.access$1500(this.this$0).setOnDismissListener(new ListForRentsFragment$2$1(this));
                    frameLayout.setBackgroundColor(ContextCompat.getColor(this.this$0.getContext(), R.color.sdk_color_black_opaque_more));
                    frameLayout.setOnClickListener(new ListForRentsFragment$2$2(this));
                }
                // This works as a toggle: an expanded picker collapses, and otherwise the list is
                // rebuilt and expanded.
                if (ListForRentsFragment.access$1300(this.this$0).isExpand()) {
                    this.this$0.collapse();
                } else {
                    // Clearing before addSectionList stops sections from piling up across repeated
                    // opens.
                    ListForRentsFragment.access$1300(this.this$0).clear();
                    BuildingSectionList sectionList = EnterpriseUtil.createSectionListRank(this.this$0.getActivity());
                    sectionList.dtoList = ListForRentsFragment.access$1600(this.this$0);
                    // The first entry is selected again every time the picker opens.
                    sectionList.currentSelectedPosition = 0;
                    ListForRentsFragment.access$1300(this.this$0).addSectionList(sectionList);
                    this.this$0.expand();
                }
                return;
            case R.id.publish_lease_info_container:
                // Passes the two flag bytes that also control which filter inputs are visible.
                PublishLeaseInfoActivity.actionActivity(this.this$0.getContext(), ListForRentsFragment.access$1100(this.this$0), ListForRentsFragment.access$1200(this.this$0));
                return;
            case R.id.tv_submit:
                // A checked no-limit box nulls its pair of bounds: access$602 and access$702 for
                // area, access$802 and access$902 for price. The parsing below then sets the same
                // bounds again from the fields' text.
                if (ListForRentsFragment.access$1700(this.this$0).isChecked()) {
                    ListForRentsFragment.access$602(this.this$0, null);
                    ListForRentsFragment.access$702(this.this$0, null);
                }
                if (ListForRentsFragment.access$1800(this.this$0).isChecked()) {
                    ListForRentsFragment.access$802(this.this$0, null);
                    ListForRentsFragment.access$902(this.this$0, null);
                }
                // Text that is blank after trim means no bound. Any other text becomes a
                // BigDecimal, and new BigDecimal throws NumberFormatException on text it cannot
                // parse, such as a lone ".", with nothing here catching it.
                String minAreaStr = ListForRentsFragment.access$1900(this.this$0).getText().toString().trim();
                if (TextUtils.isEmpty(minAreaStr)) {
                    ListForRentsFragment.access$602(this.this$0, null);
                } else {
                    ListForRentsFragment.access$602(this.this$0, new BigDecimal(minAreaStr));
                }
                String maxAreaStr = ListForRentsFragment.access$2000(this.this$0).getText().toString().trim();
                if (TextUtils.isEmpty(maxAreaStr)) {
                    ListForRentsFragment.access$702(this.this$0, null);
                } else {
                    ListForRentsFragment.access$702(this.this$0, new BigDecimal(maxAreaStr));
                }
                // Only a maximum given: show zero as the minimum
                if (ListForRentsFragment.access$600(this.this$0) == null && ListForRentsFragment.access$700(this.this$0) != null) {
                    ListForRentsFragment.access$1900(this.this$0).setText("0");
                }
                // With neither area bound set, the no-limit box is ticked so the popup shows the
                // empty filter. For example, both fields blank gives two nulls and the box ends up
                // checked.
                if (ListForRentsFragment.access$600(this.this$0) == null && ListForRentsFragment.access$700(this.this$0) == null) {
                    ListForRentsFragment.access$1700(this.this$0).setChecked(true);
                }
                // Price goes through the same blank-or-BigDecimal rule as area.
                String minPriceStr = ListForRentsFragment.access$2100(this.this$0).getText().toString().trim();
                if (TextUtils.isEmpty(minPriceStr)) {
                    ListForRentsFragment.access$802(this.this$0, null);
                } else {
                    ListForRentsFragment.access$802(this.this$0, new BigDecimal(minPriceStr));
                }
                String maxPriceStr = ListForRentsFragment.access$2200(this.this$0).getText().toString().trim();
                if (TextUtils.isEmpty(maxPriceStr)) {
                    ListForRentsFragment.access$902(this.this$0, null);
                } else {
                    ListForRentsFragment.access$902(this.this$0, new BigDecimal(maxPriceStr));
                }
                // A maximum price without a minimum shows 0 in the lowest field, while the stored
                // minimum stays null.
                if (ListForRentsFragment.access$800(this.this$0) == null && ListForRentsFragment.access$900(this.this$0) != null) {
                    ListForRentsFragment.access$2100(this.this$0).setText("0");
                }
                // With neither price bound set, the price no-limit box is ticked.
                if (ListForRentsFragment.access$800(this.this$0) == null && ListForRentsFragment.access$900(this.this$0) == null) {
                    ListForRentsFragment.access$1800(this.this$0).setChecked(true);
                }
                // Dismisses only when the window exists and is showing, since submit can run after
                // the popup has already closed.
                if (ListForRentsFragment.access$2300(this.this$0) != null && ListForRentsFragment.access$2300(this.this$0).isShowing()) {
                    ListForRentsFragment.access$2300(this.this$0).dismiss();
                }
                // The label switches to the fold icon but keeps the orange color it was given when
                // the popup opened.
                Drawable drawable = ContextCompat.getDrawable(this.this$0.getContext(), R.drawable.ic_fold_grey);
                drawable.mutate();
                ListForRentsFragment.access$2400(this.this$0).setCompoundDrawablesWithIntrinsicBounds(null, null, TintUtils.tintDrawable(drawable, ContextCompat.getColor(this.this$0.getContext(), R.color.sdk_color_orange)), null);
                ListForRentsFragment.access$2400(this.this$0).setTextColor(ContextCompat.getColor(this.this$0.getContext(), R.color.sdk_color_orange));
                // Results are reset before the new query: access$302 is set to null, the list from
                // access$400 is cleared and the adapter is notified, so rows from the old filter
                // do not stay on screen.
                ListForRentsFragment.access$302(this.this$0, null);
                ListForRentsFragment.access$400(this.this$0).clear();
                ListForRentsFragment.access$500(this.this$0).notifyDataSetChanged();
                // All four bounds, any of which may be null, go to access$1000 together with the
                // values from access$100 and access$200.
                ListForRentsFragment.access$1000(this.this$0, ListForRentsFragment.access$600(this.this$0), ListForRentsFragment.access$700(this.this$0), ListForRentsFragment.access$800(this.this$0), ListForRentsFragment.access$900(this.this$0), ListForRentsFragment.access$100(this.this$0), ListForRentsFragment.access$200(this.this$0));
                return;
            default:
                return;
        }
    }
}
