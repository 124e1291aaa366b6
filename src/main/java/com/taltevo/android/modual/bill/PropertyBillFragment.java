/*
 * Shows the current month's property bills for the active family and lets the user step through
 * them, pay the selected bill, dial contact numbers or open a web-based bill detail page.
 * onViewCreated fires two REST commands that share one callback, told apart by request id. The
 * bill response fills billsDTOList and sets index, then updateUi and bindData render the selected
 * bill into the views and the list adapter. Both responses are also gathered into webLaunchData,
 * which the detail menu item hands to the web page. A local pay-success broadcast re-runs both
 * requests, so the screen refreshes after a payment.
 */
package com.taltevo.android.modual.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.EngineActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.bill.adapter.PropertyBillItemAdapter;
import com.taltevo.android.modual.bill.modual.PmBillItem;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.FamilyBillingTransactionDTO;
import com.taltevo.rest.organization.pm.GetFamilyStatisticCommand;
import com.taltevo.rest.organization.pm.GetFamilyStatisticCommandResponse;
import com.taltevo.rest.organization.pm.GetFamilyStatisticRestResponse;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdCommand;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdCommandResponse;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdRestResponse;
import com.taltevo.rest.organization.pm.PmBillsDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PropertyBillFragment extends BaseFragment {

    private static final String TAG = PropertyBillFragment.class.getSimpleName();

    /**
     * Request ids passed to RestConfigs.executeCommand and checked in restCallback, so one
     * callback can tell the bill list response from the statistic response.
     */
    private static final int REST_ID_BILL = 1;
    private static final int REST_ID_STATISTIC = 2;

    private View billEmptyLayout;
    private View billLayout;
    private View paymentLayout;
    private TextView tvBillName;
    private TextView tvBillDate;
    private TextView tvPayDate;
    private TextView tvTotal;
    private TextView tvPay;
    private TextView tvEmpthMsg;
    private View previous;
    private View next;
    private View loadingLayout;
    Button callPm, callTaltevo;
    /**
     * Bills returned for this month in server order; null until the first bill response arrives.
     */
    private List<PmBillsDTO> billsDTOList;
    /**
     * Position of the bill on screen. It ranges from 0 to billsDTOList.size(), where the extra
     * value size() selects the "no bill this month" page rather than a bill.
     */
    int index;
    private ListFamilyBillsAndPaysByFamilyIdCommandResponse commandResponse;
    private PropertyBillItemAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. wrapData rebuilds it in place, so the adapter only needs
     * notifyDataSetChanged.
     */
    private List<PmBillItem> pmBillItemDTOList = new ArrayList<>();
    private ListView mListView;
    /**
     * Decides in onPrepareOptionsMenu whether the bill detail menu is inflated; each change only
     * shows once invalidateOptionsMenu is called.
     */
    private boolean propertyEnable = false;

    /**
     * JSON payload for the detail page, filled with "billsDTOList" by the bill response and
     * "statistic" by the statistic response.
     */
    private JSONObject webLaunchData;

    /**
     * Reloads both the bills and the statistic whenever the pay-success local broadcast arrives.
     */
    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
            loadFamilyStatistic();
        }
    };


    /**
     * Starts the FragmentLaunch host, which is told by class name which fragment to show.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PropertyBillFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Same as above, but also passes "displayName" as an extra.
     */
    public static void actionActivity(Context context, String title) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", PropertyBillFragment.class.getName());
        intent.putExtra("displayName", title);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the default bill title when mActionBarTitle is empty.
        if(Utils.isNullString(mActionBarTitle)){
            setTitle(R.string.title_property_bill);
        }else{
            setTitle(mActionBarTitle);
        }
        View contentView = inflater.inflate(R.layout.fragment_property_bill, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Registered here and unregistered in onDestroy, so a payment made on another screen
        // refreshes this one while it exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPaySuccessReceiver, new IntentFilter("com.taltevo.android.shenzhenbay.localaction.pay_success"));

        // Created before the requests go out because both callback branches write into it.
        webLaunchData = new JSONObject();
        loadData();
        loadFamilyStatistic();
    }

    private String getBillDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1. The result is unpadded year-month, so March
        // yields a month part of "3", not "03".
        String date = String.format("%d-%d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        return date;
    }

    final void loadData() {
        ListFamilyBillsAndPaysByFamilyIdCommand cmd = new ListFamilyBillsAndPaysByFamilyIdCommand();
        // An entity context id of 0 is sent as a null family id rather than 0.
        if (0 == EntityHelper.getEntityContextId()) {
            cmd.setFamilyId(null);
        } else {
            cmd.setFamilyId(EntityHelper.getEntityContextId());
        }
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setBillDate(getBillDate());
        // Only the first page of up to 20 bills is requested; no further pages are fetched.
        cmd.setPageSize(20);
        cmd.setPageOffset(0L);

        RestConfigs.executeCommand(getActivity(), cmd, restCallback, REST_ID_BILL, getActivity());
    }

    final void loadFamilyStatistic() {
        GetFamilyStatisticCommand cmd = new GetFamilyStatisticCommand();
        // Unlike loadData, the id is passed through as-is, even when it is 0.
        cmd.setFamilyId(EntityHelper.getEntityContextId());

        RestConfigs.executeCommand(getActivity(), cmd, restCallback, REST_ID_STATISTIC, getActivity());
    }

    /**
     * Shared handler for both requests. Views are updated only for the bill request; the statistic
     * request only adds to webLaunchData.
     */
    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            if (request.getId() == REST_ID_BILL) {
                commandResponse = ((ListFamilyBillsAndPaysByFamilyIdRestResponse) response).getResponse();
                billsDTOList = commandResponse.getRequests();

                String taltevoTelephone = commandResponse.getZlTelephone();
                if (!Utils.isNullString(taltevoTelephone)) {
                    callTaltevo.setText(getString(R.string.property_contact_zuolin) + taltevoTelephone);
                    callTaltevo.setTag(taltevoTelephone);
                }

                propertyEnable = true;//按钮可操作
                String orgPhone = commandResponse.getOrgTelephone();
                // The empty tag makes the call-property click handler skip dialing, even though
                // the button is only hidden and not removed.
                if (Utils.isNullString(orgPhone)) {
                    callPm.setVisibility(View.INVISIBLE);
                    callPm.setTag("");
                } else {
                    callPm.setVisibility(View.VISIBLE);
                    callPm.setText(getString(R.string.property_contact_org) + orgPhone);
                    callPm.setTag(orgPhone);
                }

                Byte isOrgExist = commandResponse.getOrgIsExist();
                // An org-exists flag of 0 ends handling before any bills are read and turns off
                // the detail menu. A null flag is treated as existing.
                if (isOrgExist != null && isOrgExist == 0) {
                    showEmptyHint(R.string.blank_property_bill_no_property_cooperation);
                    propertyEnable = false;//按钮不可操作
                    getActivity().invalidateOptionsMenu();
                    return true;
                }

                if (billsDTOList == null) {
                    showEmptyHint(R.string.blank_property_bill_no_bill_this_month);
                    return true;
                }

                if (billsDTOList.size() == 0) {
                    showEmptyHint(R.string.blank_property_bill_no_bill_this_month);
                    return true;

                }

                // The list is non-empty at this point, and propertyEnable was set true above, so
                // the detail menu is rebuilt with its item.
                getActivity().invalidateOptionsMenu();
                try {
                    // Reverses a copy, so billsDTOList keeps server order for index-based paging
                    // while the web page gets the opposite order.
                    ArrayList<PmBillsDTO> billsDTOs = new ArrayList<PmBillsDTO>(billsDTOList);
                    Collections.reverse(billsDTOs);
                    webLaunchData.put("billsDTOList", new JSONArray(GsonHelper.toJson(billsDTOs)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Starts on the last bill in the list, which is the only position where updateUi
                // shows the payment layout.
                index = billsDTOList.size() - 1;
                updateUi();
            } else if (request.getId() == REST_ID_STATISTIC) {
                GetFamilyStatisticCommandResponse getFamilyStatisticCommandResponse = ((GetFamilyStatisticRestResponse) response).getResponse();
                try {
                    // If serializing fails, "statistic" is simply left out of webLaunchData.
                    webLaunchData.put("statistic", new JSONObject(GsonHelper.toJson(getFamilyStatisticCommandResponse)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return true;
                }
            }

            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
            if (request.getId() == REST_ID_BILL) {
                switch (errorCode) {
                    // Error code 506 on the bill request shows the valid-address hint; errors from
                    // the statistic request are ignored.
                    case 506:
                        showEmptyHint(R.string.blank_property_bill_need_valid_address);
                        break;
                    default:
                        showEmptyHint(R.string.load_data_error_2);
                        // Other errors also hide the call-property button.
                        callPm.setVisibility(View.INVISIBLE);
                        break;
                }
            }
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // The loading overlay is tied only to the bill request. It is hidden whether that
            // request finishes (DONE) or is abandoned (QUIT).
            switch (state) {
                case QUIT:
                case DONE:
                    if (request.getId() == REST_ID_BILL) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        // Cancels requests queued for this activity so no callback touches views after teardown,
        // then unregisters the pay receiver.
        RestRequestManager.cancelAll(getActivity());
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();

    }

    /**
     * Switches to the empty page and hides the bill name. Previous/next visibility is left to
     * updateUi.
     */
    private void showEmptyHint(int resultTxtId) {
        billEmptyLayout.setVisibility(View.VISIBLE);
        billLayout.setVisibility(View.GONE);
        tvBillName.setVisibility(View.INVISIBLE);
        // Passing 0 (or any non-positive id) keeps whatever message is already shown.
        if (resultTxtId > 0) {
            tvEmpthMsg.setText(resultTxtId);
        }

        // An inactive member always overrides the given message with the valid-address hint, hides
        // the call-property button and disables the detail menu.
        if (!EntityHelper.isCurrentMemberActive()) {
            tvEmpthMsg.setText(R.string.blank_property_bill_need_valid_address);
            callPm.setVisibility(View.INVISIBLE);
            propertyEnable = false;
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first means the menu holds the bill detail item only while propertyEnable is
        // true.
        menu.clear();
        if (propertyEnable) {
            getActivity().getMenuInflater().inflate(R.menu.menu_bill_detail, menu);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        boolean processed = true;
        if (item.getItemId() == R.id.menu_option_bill_detail) {
            JSONObject dataObject = new JSONObject();
            // Bundles a local asset page URL with the collected webLaunchData; EngineActivity
            // receives it serialized as the "content" string.
            dataObject.put("url", "file:///android_asset/www/html/billDetail.html");
            dataObject.put("object", webLaunchData);

            Intent intent = new Intent(getActivity(), EngineActivity.class);
            intent.putExtra("start_mode", 0);
            intent.putExtra("content", dataObject.toString());
            getActivity().startActivity(intent);
        } else {
            processed = super.onOptionsItemMildSelected(item);
        }
        return processed;
    }

    final void updateUi() {
        // Out-of-range indexes are clamped and nothing is redrawn. The upper clamp is size(), the
        // empty page, not the last bill.
        if (billsDTOList == null || index < 0 || index > billsDTOList.size()) {
            // clamp the index into the valid range
            if (index < 0) {
                index = 0;
            }

            if (billsDTOList != null && index > billsDTOList.size()) {
                index = billsDTOList.size();
            }
            return;
        }

        // index == size() is the extra page after the last bill, shown as "no bill this month".
        if (index == billsDTOList.size()) {
            //日账单需求：显示该月没有任何账单信息
            showEmptyHint(R.string.blank_property_bill_no_bill_this_month);
        } else {
            billEmptyLayout.setVisibility(View.GONE);
            billLayout.setVisibility(View.VISIBLE);
            tvBillName.setVisibility(View.VISIBLE);
            // Payment controls appear only for the last bill in the list.
            paymentLayout.setVisibility(index == billsDTOList.size()-1? View.VISIBLE:View.GONE);
            bindData(billsDTOList.get(index));
        }

        // bind previous, next
        enabledButton(previous, (index != 0));
        // Example with 3 bills: index starts at 2. Next goes to 3, the empty page, where next
        // hides; previous hides at 0.
        enabledButton(next, (index != billsDTOList.size()));
    }

    /**
     * Hides the arrow without collapsing it (INVISIBLE keeps its space) and also disables it.
     */
    private void enabledButton(View button, boolean enabled) {
        button.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        button.setEnabled(enabled);
    }

    private void bindData(PmBillsDTO dto) {
        tvBillName.setText(dto.getName());
        tvTotal.setText("￥" + dto.getWaitPayAmount());

        // Paying is allowed only when the pending amount is above zero; compareTo ignores scale,
        // so 0.00 counts as zero.
        if (dto.getWaitPayAmount().compareTo(BigDecimal.ZERO) > 0) {
            tvPay.setEnabled(true);
        } else {
            tvPay.setEnabled(false);
        }

        Calendar calendar = Calendar.getInstance();

        if (dto.getPayDate() != null) {
            calendar.setTimeInMillis(dto.getPayDate());
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Pads month and day to two digits: month 3, day 7 gives "03-07".
            tvPayDate.setText(getActivity().getString(R.string.property_repay_date) + String.format("%s-%s", (month < 10 ? "0" : "") + month, (day < 10 ? "0" : "") + day));
        }

        String billDate = "";
        // The bill period line is built only when both the start and end dates are present.
        if(dto.getStartDate() == null){
        }else if(dto.getEndDate() == null){
        }else{
            calendar.setTimeInMillis(dto.getStartDate());
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            billDate = getActivity().getString(R.string.property_bill_date) + String.format("%s-%s", (month < 10 ? "0" : "") + month, (day < 10 ? "0" : "") + day);
            calendar.setTimeInMillis(dto.getEndDate());
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            billDate += getActivity().getString(R.string.property_date_to) + String.format("%s-%s", (month < 10 ? "0" : "") + month, (day < 10 ? "0" : "") + day);

            tvBillDate.setText(billDate);
        }

        // Rebuilds the adapter's shared list for this bill, then tells the list view to redraw.
        wrapData(dto);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One click handler for every clickable view. Views without a case here, such as the loading
     * and empty layouts, are wired to it only so that taps on them do nothing.
     */
    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pay:
                    pay();
                    break;
                case R.id.btn_call_taltevo:
                    // The tag holds the number set by the bill response. A missing or empty tag
                    // means no number, so nothing is dialed.
                    if (callTaltevo.getTag() == null) {
                        break;
                    }
                    if (Utils.isNullString(callTaltevo.getTag()
                            .toString())) {
                        break;
                    }
                    Uri uri = Uri .parse("tel:" + callTaltevo.getTag().toString());
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    getActivity().startActivity(intent);
                    break;
                case R.id.btn_call_pm:
                    if (callPm.getTag() == null) {
                        break;
                    }
                    if (Utils.isNullString(callPm.getTag().toString())) {
                        break;
                    }
                    Uri uri2 = Uri.parse("tel:" + callPm.getTag().toString());
                    Intent intent2 = new Intent(Intent.ACTION_DIAL, uri2);
                    getActivity().startActivity(intent2);
                    break;
                case R.id.previous:
                    // Bounds are enforced in updateUi, which clamps and skips redrawing if the
                    // step left the valid range.
                    index--;
                    updateUi();
                    break;
                case R.id.next:
                    index++;
                    updateUi();
                    break;
            }
        }
    };

    /**
     * Must run before any request completes, because the callbacks write straight into these views
     * and the adapter.
     */
    private void initViews() {
        billEmptyLayout = findViewById(R.id.bill_empty);
        billLayout = findViewById(R.id.layout_bill);
        paymentLayout = findViewById(R.id.layout_payment);
        tvBillName = (TextView) findViewById(R.id.tv_bill_name);
        tvBillDate = (TextView) findViewById(R.id.tv_bill_date);
        tvPayDate = (TextView) findViewById(R.id.tv_pay_date);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvEmpthMsg = (TextView) findViewById(R.id.tv_empth_msg);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        callPm = (Button) findViewById(R.id.btn_call_pm);
        callTaltevo = (Button) findViewById(R.id.btn_call_taltevo);
        loadingLayout = findViewById(R.id.layout_loading);
        mListView = (ListView) findViewById(R.id.list_bills);
        mAdapter = new PropertyBillItemAdapter(getActivity(), pmBillItemDTOList);
        mListView.setAdapter(mAdapter);

        tvPay.setOnClickListener(mMildClickListener);
        previous.setOnClickListener(mMildClickListener);
        next.setOnClickListener(mMildClickListener);
        callTaltevo.setOnClickListener(mMildClickListener);
        callPm.setOnClickListener(mMildClickListener);
        // Neither this layout nor the empty layout below has a case in the click handler, so taps
        // on them are absorbed without effect.
        loadingLayout.setOnClickListener(mMildClickListener);//avoid click
        billEmptyLayout.setOnClickListener(mMildClickListener);

        // Both arrows stay hidden until a bill response sets index and calls updateUi.
        enabledButton(previous, false);
        enabledButton(next, false);
    }

    /**
     * Opens the pay amount screen for the bill at index. An index outside the list, including the
     * empty page at size(), launches nothing and is only clamped.
     */
    final void pay() {
        if (billsDTOList != null && index >= 0 && index < billsDTOList.size()) {
            PmBillsDTO pmBillsDTO = billsDTOList.get(index);
            if (pmBillsDTO == null) {
                return;
            }
            // Passes the property-fee order type code, the bill's name and description, the
            // pending amount as a string, and the bill id.
            EnterPayAmountFragment.actionActivity(getActivity(),
                    PayConstant.OrderType.WUYE.getCode(), pmBillsDTO.getName(),
                    pmBillsDTO.getDescription(), String.valueOf(pmBillsDTO.getWaitPayAmount()), pmBillsDTO.getId());
            return;
        }

        // Fallback clamping: negative becomes 0, and size() or beyond becomes the last bill. No
        // screen is opened and nothing is redrawn.
        if (index < 0) {
            index = 0;
        }

        if (billsDTOList == null) {
            return;
        }

        if (index < billsDTOList.size()) {
            return;
        } else {
            index = billsDTOList.size() - 1;
        }
    }

    /**
     * Builds the rows in order: due amount, owed amount, then one row per payment transaction.
     * Null transactions are skipped.
     */
    private void wrapData(PmBillsDTO dto) {
        pmBillItemDTOList.clear();
        pmBillItemDTOList.add(new PmBillItem(getString(R.string.property_bill_due_amount), null, "￥" + dto.getDueAmount()));
        pmBillItemDTOList.add(new PmBillItem(getString(R.string.property_bill_owe_amount), null, "￥" + dto.getOweAmount()));

        // With no payment list, only the two amount rows are shown.
        if (dto.getPayList() == null) {
            return;
        }

        for (FamilyBillingTransactionDTO familyBillingTransactionDTO : dto.getPayList()) {
            if (familyBillingTransactionDTO == null) {
                continue;
            }
            pmBillItemDTOList.add(PmBillItem.wrap(familyBillingTransactionDTO));
        }
    }
}
