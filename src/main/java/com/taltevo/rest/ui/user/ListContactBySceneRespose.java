/*
 * Wraps the list of scene contacts for the response envelope; the setter keeps the caller's list
 * rather than a copy.
 */
package com.taltevo.rest.ui.user;

import java.util.List;

/**
 * The contacts of an organization.
 */
public class ListContactBySceneRespose {
    private List<SceneContactDTO> contacts;

    public List<SceneContactDTO> getContacts() {
        return contacts;
    }

    public void setContacts(List<SceneContactDTO> contacts) {
        this.contacts = contacts;
    }
}
