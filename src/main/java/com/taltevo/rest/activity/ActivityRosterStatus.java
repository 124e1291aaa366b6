/*
 * Status of an activity roster entry, cancelled, rejected or normal, keyed by a byte code.
 */
package com.taltevo.rest.activity;

public enum ActivityRosterStatus {
	CANCEL((byte)0), REJECT((byte)1), NORMAL((byte)2);
	    
	private byte code;
	private ActivityRosterStatus(byte code) {
	    this.code = code;
	}
	public byte getCode() {
	    return code;
	}
	/**
	 * Falls back to NORMAL for a null or unmatched code, so a missing stored status reads as
	 * normal; for example, code 7 yields NORMAL.
	 */
	public static ActivityRosterStatus fromCode(Byte code) {
	    if(code != null) {
	    	ActivityRosterStatus[] values = values();
	        for(ActivityRosterStatus value : values) {
	            if(value.getCode() == code.byteValue()) {
	                return value;
	            }
	        }
	    }
	    
	    return ActivityRosterStatus.NORMAL;
	}
}
