package com.taltevo.rest.ui.organization;

/**
 * Makes a community the current one of the user's scene.
 */
public class SetCurrentCommunityForSceneCommand {
    private Long communityId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }
}
