/*
 * Lists the two node kinds of a service module tree, module or privilege, each tied to a one-byte
 * code.
 */
package com.taltevo.rest.acl;

/**
 * 
 *  <li>SERVICE_MODULE: 是服务模块节点</li>
 *  <li>PRIVILEGE: 是权限节点</li>
 */
public enum ServiceModuleTreeVType {
	SERVICE_MODULE((byte)0), PRIVILEGE((byte)1);
	
	private byte code;

	private ServiceModuleTreeVType(byte code) {
		this.code = code;
	}
	/**
	 * Returns the code boxed as a Byte, although the field itself is a primitive byte.
	 */
	public Byte getCode() {
		return code;
	}
	
	/**
	 * Gives null for an unknown code; code must not be null because byteValue is called on it.
	 */
	public static ServiceModuleTreeVType fromCode(Byte code) {
		ServiceModuleTreeVType[] values = values();
		for (ServiceModuleTreeVType value : values) {
			if(value.code == code.byteValue()) {
				return value;
			}
		}
		return null;
	}
}
