package com.taltevo.rest.launchpad;

import java.util.List;

/**
 * The items of a launchpad group.
 */
public class GetLaunchPadItemsCommandResponse {
    private List<LaunchPadItemDTO> launchPadItems;

    public List<LaunchPadItemDTO> getLaunchPadItems() {
        return launchPadItems;
    }
}
