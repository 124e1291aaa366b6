/*
 * Charge flag for activities, free or paid, which can be parsed either from its constant name or
 * from its byte code.
 */
package com.taltevo.rest.activity;

/**
 * <ul>免费/收费标记：
 * <li>UNCHARGE：免费</li>
 * <li>CHARGE：收费</li>
 * </ul>
 */
public enum ActivityChargeFlag {
	UNCHARGE((byte)0), CHARGE((byte)1);
	
	private Byte code;
	
	private ActivityChargeFlag(byte code) {
		this.code = code;
	}
	
	public Byte getCode() {
		return this.code;
	}
	
	/**
	 * The name match ignores case, so "charge" gives CHARGE; a null or unmatched name falls back
	 * to UNCHARGE.
	 */
	public static ActivityChargeFlag fromStringCode(String code) {
		for (ActivityChargeFlag a : ActivityChargeFlag.values()) {
			if (a.name().equalsIgnoreCase(code)) {
				return a;
			}
		}
		return UNCHARGE;
	}
	
	/**
	 * Unlike fromStringCode, a null or unknown code yields null rather than a default constant.
	 */
	public static ActivityChargeFlag fromCode(Byte code) {
		if(code != null) {
			for (ActivityChargeFlag a : ActivityChargeFlag.values()) {
				if (a.code == code.byteValue()) {
					return a;
				}
			}	
			return null;
		}
		return null;
	}
}
