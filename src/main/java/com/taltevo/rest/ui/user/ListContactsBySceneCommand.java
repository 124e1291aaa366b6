/*
 * Carries two boxed values, a scene token and the organization whose contacts are wanted, each
 * with a plain getter and setter and no checks.
 */
package com.taltevo.rest.ui.user;

/**
 * Lists the contacts of an organization for the current scene.
 */
public class ListContactsBySceneCommand {
    private String sceneToken;
    private Long organizationId;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }
}
