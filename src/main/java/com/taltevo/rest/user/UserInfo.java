/*
 * Holds one user's profile, as GetUserSnapshotInfoRestResponse returns it. The fields that
 * SetUserInfoCommand sends have setters here too. The id, phones, region and community have only
 * getters, so code outside the class cannot set them except through deserialisation or reflection.
 */
package com.taltevo.rest.user;

import java.util.List;

/**
 * A user's profile: names, avatar, gender, birthday, occupation, phones, and the region and
 * community the user lives in.
 */
public class UserInfo {
    /**
     * Has no setter. The user's id is whatever the object was filled with.
     */
    private Long id;
    private String nickName;
    private String avatarUri;
    /**
     * Kept apart from avatarUri: nothing here derives one from the other, so setting one leaves
     * the other unchanged.
     */
    private String avatarUrl;
    private Byte gender;
    private String birthday;
    private String statusLine;
    private String occupation;
    /**
     * The getter returns this list itself, so callers can change its contents.
     */
    private List<String> phones;
    /**
     * The region and community ids and names are four independent fields. Nothing keeps each id
     * paired with its name.
     */
    private Long regionId;
    private String regionName;
    private Long communityId;
    private String communityName;

    public Long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Byte getGender() {
        return gender;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public List<String> getPhones() {
        return phones;
    }

    public Long getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }
}
