package com.taltevo.android.pay;

/**
 * Constants of the payment screens.
 */
public class PayConstant {

    /**
     * What an order pays for; the code goes with the order to the payment screen.
     */
    public enum OrderType {
        /** A property-management fee (a monthly property bill). */
        WUYE("wuye"),
        /** A monthly parking-card recharge. */
        PARKING("parking");

        private String code;

        OrderType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
