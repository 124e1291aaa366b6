/*
 * Names the item to remove by its id and the scene by its token; both fields are boxed and have
 * plain accessors.
 */
package com.taltevo.rest.ui.launchpad;

/**
 * Removes one launchpad item for the current scene.
 */
public class DeleteLaunchPadItemBySceneCommand {
    private String sceneToken;
    private Long id;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
