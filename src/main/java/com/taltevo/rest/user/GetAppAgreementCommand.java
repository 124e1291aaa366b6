package com.taltevo.rest.user;

/**
 * Gets the user agreement of a namespace.
 */
public class GetAppAgreementCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
