package com.taltevo.android.modual.address4service;

/**
 * One row of the service address picker: who to contact, where, and where the row comes from
 * (sourceType 1 = a service address on the server, 2 = a family address of the user).
 * targetId is the server address id or the family entity id.
 */
public class ServiceInfoItem {
    public String name;
    public String cellphone;
    public String address;
    public int sourceType;
    public long targetId;

    public ServiceInfoItem(String name, String cellphone, String address, int sourceType, long targetId) {
        this.name = name;
        this.cellphone = cellphone;
        this.address = address;
        this.sourceType = sourceType;
        this.targetId = targetId;
    }
}
