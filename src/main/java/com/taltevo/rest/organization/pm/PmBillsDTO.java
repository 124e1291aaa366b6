/*
 * Describes one bill: its money amounts, its billing period, and the payments made against it as
 * FamilyBillingTransactionDTO entries. Every field is a nullable wrapper, set and read through
 * plain accessors with no checks between them.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.rest.family.FamilyBillingTransactionDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * One property bill. Dates are epoch milliseconds.
 */
public class PmBillsDTO {
    private Long id;
    private String name;
    private String description;
    /**
     * The three amounts are BigDecimal, so adding them across bills stays exact; nothing here ties
     * waitPayAmount, dueAmount and oweAmount together.
     */
    private BigDecimal waitPayAmount;
    private BigDecimal dueAmount;
    private BigDecimal oweAmount;
    /**
     * Epoch milliseconds, like startDate and endDate, so 0 is the start of 1970 UTC; check for
     * null before unboxing or doing arithmetic.
     */
    private Long payDate;
    private Long startDate;
    private Long endDate;
    /**
     * Stored and returned by reference, so changes a caller makes to the list show up here.
     */
    private List<FamilyBillingTransactionDTO> payList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getWaitPayAmount() {
        return waitPayAmount;
    }

    public void setWaitPayAmount(BigDecimal waitPayAmount) {
        this.waitPayAmount = waitPayAmount;
    }

    public BigDecimal getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(BigDecimal dueAmount) {
        this.dueAmount = dueAmount;
    }

    public BigDecimal getOweAmount() {
        return oweAmount;
    }

    public void setOweAmount(BigDecimal oweAmount) {
        this.oweAmount = oweAmount;
    }

    public Long getPayDate() {
        return payDate;
    }

    public void setPayDate(Long payDate) {
        this.payDate = payDate;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public List<FamilyBillingTransactionDTO> getPayList() {
        return payList;
    }

    public void setPayList(List<FamilyBillingTransactionDTO> payList) {
        this.payList = payList;
    }
}
