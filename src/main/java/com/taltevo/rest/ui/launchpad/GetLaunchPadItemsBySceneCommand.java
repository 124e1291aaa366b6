package com.taltevo.rest.ui.launchpad;

/**
 * Gets the launchpad items of a group and location for a scene. toString gives the same text for
 * equal commands, so it can tag a request.
 */
public class GetLaunchPadItemsBySceneCommand {
    private String itemGroup;
    private String itemLocation;
    private String sceneToken;

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }

    public String getItemLocation() {
        return itemLocation;
    }

    public void setItemLocation(String itemLocation) {
        this.itemLocation = itemLocation;
    }

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    /**
     * Equal commands give equal text, so the text can tag a request.
     */
    @Override
    public String toString() {
        return "GetLaunchPadItemsBySceneCommand{itemGroup=" + itemGroup
                + ", itemLocation=" + itemLocation
                + ", sceneToken=" + sceneToken + "}";
    }
}
