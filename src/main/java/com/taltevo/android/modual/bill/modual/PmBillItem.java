package com.taltevo.android.modual.bill.modual;

import com.taltevo.rest.family.FamilyBillingTransactionDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One line of a property bill: a label, an optional second line under it (the date of a payment)
 * and the amount text on the right.
 */
public class PmBillItem {
    public String label;
    public String subLabel;
    public String value;

    public PmBillItem(String label, String subLabel, String value) {
        this.label = label;
        this.subLabel = subLabel;
        this.value = value;
    }

    /**
     * A payment of the bill: its description, its date (month-day, when known) and the amount
     * charged.
     */
    public static PmBillItem wrap(FamilyBillingTransactionDTO dto) {
        String date = null;
        if (dto.getCreateTime() != null) {
            date = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(dto.getCreateTime()));
        }
        return new PmBillItem(dto.getDescription(), date, "￥" + dto.getChargeAmount());
    }
}
