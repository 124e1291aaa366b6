/*
 * Holds three BigDecimal totals for one family's bills, each set and read on its own; nothing here
 * checks that they agree or computes one from another.
 */
package com.taltevo.rest.organization.pm;

import java.math.BigDecimal;

/**
 * Bill totals of a family: due, owed and paid so far.
 */
public class GetFamilyStatisticCommandResponse {
    /**
     * Null until set; BigDecimal keeps money exact, so summing these totals avoids binary
     * floating-point rounding.
     */
    private BigDecimal totalDueAmount;
    private BigDecimal totalOweAmount;
    private BigDecimal totalPaidAmount;

    public BigDecimal getTotalDueAmount() {
        return totalDueAmount;
    }

    public void setTotalDueAmount(BigDecimal totalDueAmount) {
        this.totalDueAmount = totalDueAmount;
    }

    public BigDecimal getTotalOweAmount() {
        return totalOweAmount;
    }

    public void setTotalOweAmount(BigDecimal totalOweAmount) {
        this.totalOweAmount = totalOweAmount;
    }

    public BigDecimal getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public void setTotalPaidAmount(BigDecimal totalPaidAmount) {
        this.totalPaidAmount = totalPaidAmount;
    }
}
