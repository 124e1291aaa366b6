package com.taltevo.android.contacts.widget;

/**
 * How a ContactWidget draws its rows.
 */
public enum ContactViewType {
    /** Organization members, each with a button that calls them. */
    ENTERPRISECONTACT_WITH_CALL(1),
    /** Rows with a check box, for picking several contacts. */
    MULTI_CHOOSE(2),
    /** Plain rows; a tap picks the contact. */
    SINGLE_CHOOSE(3);

    private final int code;

    ContactViewType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
