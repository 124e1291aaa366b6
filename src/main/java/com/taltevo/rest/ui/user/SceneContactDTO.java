/*
 * Holds one organization contact as a mutable bean of user id, name, contact token and avatar url,
 * each read and written through plain accessors.
 */
package com.taltevo.rest.ui.user;

/**
 * A contact of an organization: the user, the name, the phone and the avatar url.
 */
public class SceneContactDTO {
    private Long userId;
    private String contactName;
    /**
     * The phone, held as a token string; ContactType lists the kinds of such tokens, and mobile is
     * the only one.
     */
    private String contactToken;
    private String contactAvatar;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactToken() {
        return contactToken;
    }

    public void setContactToken(String contactToken) {
        this.contactToken = contactToken;
    }

    public String getContactAvatar() {
        return contactAvatar;
    }

    public void setContactAvatar(String contactAvatar) {
        this.contactAvatar = contactAvatar;
    }
}
