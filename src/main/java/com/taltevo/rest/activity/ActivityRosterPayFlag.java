/*
 * Payment state of an activity roster entry, unpaid, paid or refunded, with each state stored as a
 * byte code.
 */
package com.taltevo.rest.activity;

public enum ActivityRosterPayFlag {
	UNPAY((byte)0), PAY((byte)1), REFUND((byte)2);
	    
	private byte code;
	private ActivityRosterPayFlag(byte code) {
	    this.code = code;
	}
	public byte getCode() {
	    return code;
	}
	/**
	 * A null or unknown code resolves to UNPAY instead of null, so a constant is always returned;
	 * for example, code 5 gives UNPAY.
	 */
	public static ActivityRosterPayFlag fromCode(Byte code) {
	    if(code != null) {
	    	ActivityRosterPayFlag[] values = values();
	        for(ActivityRosterPayFlag value : values) {
	            if(value.getCode() == code.byteValue()) {
	                return value;
	            }
	        }
	    }
	    
	    return ActivityRosterPayFlag.UNPAY;
	}
}
