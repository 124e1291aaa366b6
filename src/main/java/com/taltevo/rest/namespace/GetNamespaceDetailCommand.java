package com.taltevo.rest.namespace;

/**
 * Gets the details of a namespace.
 */
public class GetNamespaceDetailCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }
}
