/*
 * Maps the assignment type, all or portion, to and from a one-byte code.
 */
package com.taltevo.rest.acl;

/**
 * <ul>
 * <li>All: 全部</li>
 * <li>PORTION: 部分</li>
 * </ul>
 */
public enum ServiceModuleAssignmentType {
	All((byte)0),PORTION((byte)1);
	
	private byte code;
	private ServiceModuleAssignmentType(byte code){
		this.code = code;
	}

	public byte getCode() {
		return code;
	}
	
	/**
	 * Scans the constants in order and returns null when none has the code; code must be non-null
	 * because byteValue is called on it.
	 */
	public static ServiceModuleAssignmentType fromCode(Byte code){
		for(ServiceModuleAssignmentType se : ServiceModuleAssignmentType.values()){
			if(se.getCode() == code.byteValue()){
				return se;
			}
		}
		return null;
	}
}
