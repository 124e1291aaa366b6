package com.taltevo.rest.namespace;

/**
 * Lists the communities of a namespace.
 */
public class ListCommunityByNamespaceCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
