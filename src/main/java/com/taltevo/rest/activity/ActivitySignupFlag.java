/*
 * Marks whether an activity sign-up is formal or informal, and can be converted from either a
 * constant name or a byte code.
 */
package com.taltevo.rest.activity;

/**
 * <ul>是否正式报名标记：
 * <li>UNSIGNUP：非正式报名</li>
 * <li>SIGNUP：正式报名</li>
 * </ul>
 */
public enum ActivitySignupFlag {
	UNSIGNUP((byte)0), SIGNUP((byte)1);
	
	private Byte code;
	
	private ActivitySignupFlag(byte code) {
		this.code = code;
	}
	
	public Byte getCode() {
		return this.code;
	}
	
	/**
	 * Looks up the name without regard to case, so "signup" yields SIGNUP, while null or any
	 * unmatched name defaults to UNSIGNUP.
	 */
	public static ActivitySignupFlag fromStringCode(String code) {
		for (ActivitySignupFlag a : ActivitySignupFlag.values()) {
			if (a.name().equalsIgnoreCase(code)) {
				return a;
			}
		}
		return UNSIGNUP;
	}
	
	/**
	 * Returns null for a null or unknown code, so callers must handle the absence, unlike the
	 * string lookup, which supplies a default.
	 */
	public static ActivitySignupFlag fromCode(Byte code) {
		if(code != null) {
			for (ActivitySignupFlag a : ActivitySignupFlag.values()) {
				if (a.code == code.byteValue()) {
					return a;
				}
			}	
			return null;
		}
		return null;
	}
}
