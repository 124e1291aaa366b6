package com.taltevo.rest.user;

/**
 * Sets a new password (SHA-256 digest) for a verified phone number.
 */
public class ResetPasswordCommand {
    private String identifierToken;
    private String newPassword;

    public void setIdentifierToken(String identifierToken) {
        this.identifierToken = identifierToken;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
