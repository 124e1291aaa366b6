/*
 * Opened by actionActivity with what is being paid for and the amount due as text. The screen
 * shows the name and the description and puts the amount in an editable field. Pressing pay parses
 * that field as a BigDecimal. Empty, unparseable, zero or negative input gets a toast and stops
 * there. A valid amount ends with the toast_pay_unpaid message and nothing else.
 */
package com.taltevo.android.modual.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.MildClickListener;

import java.math.BigDecimal;

/**
 * Pays an order: shows what is paid for and lets the user set the amount (the amount due at
 * first). Paying is a plain stand-in for the payment provider that always answers unpaid: the
 * order stays open and EH_LOCAL_ACTION_PAY_SUCCESS, which the bill screen listens for, is never
 * sent.
 */
public class EnterPayAmountFragment extends BaseFragment {
    private static final String KEY_ORDER_TYPE = "order_type";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_BILL_ID = "bill_id";

    private EditText mEtAmount;

    /**
     * The amount is passed as text, so it reaches the field exactly as given. billId is added only
     * when it is not null, so a missing extra means there is no bill.
     */
    public static void actionActivity(Context context, String orderType, String name, String description, String amount, Long billId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", EnterPayAmountFragment.class.getName());
        intent.putExtra(KEY_ORDER_TYPE, orderType);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_DESCRIPTION, description);
        intent.putExtra(KEY_AMOUNT, amount);
        if (billId != null) {
            intent.putExtra(KEY_BILL_ID, billId.longValue());
        }
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.title_pay_amount);
        return inflater.inflate(R.layout.fragment_enter_pay_amount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        ((TextView) view.findViewById(R.id.tv_pay_name)).setText(intent.getStringExtra(KEY_NAME));
        ((TextView) view.findViewById(R.id.tv_pay_description)).setText(intent.getStringExtra(KEY_DESCRIPTION));
        mEtAmount = (EditText) view.findViewById(R.id.et_pay_amount);
        // The field starts with the amount due, and the user may change it before paying.
        mEtAmount.setText(intent.getStringExtra(KEY_AMOUNT));
        view.findViewById(R.id.btn_pay).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        String text = mEtAmount.getText().toString().trim();
        // Stays null for empty or unparseable text, so a single check below covers both cases.
        BigDecimal amount = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                amount = new BigDecimal(text);
            } catch (NumberFormatException e) {
                amount = null;
            }
        }
        // For example, "12.50" passes. "0", "0.00" and "-3" fail the sign test, since compareTo
        // ignores scale. "abc" never parses. Every failure gets the same toast.
        if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
            ToastManager.showToastShort(getActivity(), R.string.toast_pay_amount_invalid);
            return;
        }
        ToastManager.showToastShort(getActivity(), R.string.toast_pay_unpaid);
    }
}
