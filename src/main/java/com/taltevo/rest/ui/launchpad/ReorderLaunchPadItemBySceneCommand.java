/*
 * Carries a scene token and a list of LaunchPadItemSort entries, each pairing an item id with its
 * new defaultOrder. The list is stored as given, and nothing here checks for duplicates.
 */
package com.taltevo.rest.ui.launchpad;

import com.taltevo.rest.ui.user.LaunchPadItemSort;

import java.util.List;

/**
 * Stores a new order of the scene's launchpad items.
 */
public class ReorderLaunchPadItemBySceneCommand {
    private String sceneToken;
    private List<LaunchPadItemSort> sorts;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public List<LaunchPadItemSort> getSorts() {
        return sorts;
    }

    public void setSorts(List<LaunchPadItemSort> sorts) {
        this.sorts = sorts;
    }
}
