package com.taltevo.rest.family;

import java.math.BigDecimal;

/**
 * One payment made against a property bill: what it was, the amount and when (epoch ms).
 */
public class FamilyBillingTransactionDTO {
    private String description;
    private BigDecimal chargeAmount;
    private Long createTime;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
