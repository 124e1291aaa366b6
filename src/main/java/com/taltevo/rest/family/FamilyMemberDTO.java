/*
 * Lists one family member to the client by user id and nickname, both read-only here.
 */
package com.taltevo.rest.family;

/**
 * A member of a family.
 */
public class FamilyMemberDTO {
    private Long memberUid;
    private String memberNickName;

    public Long getMemberUid() {
        return memberUid;
    }

    public String getMemberNickName() {
        return memberNickName;
    }
}
