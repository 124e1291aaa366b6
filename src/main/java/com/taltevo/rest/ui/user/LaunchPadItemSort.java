/*
 * Pairs a launchpad item id with its order number; a list of these makes up the new order in
 * ReorderLaunchPadItemBySceneCommand.
 */
package com.taltevo.rest.ui.user;

/**
 * The position of one launchpad item.
 */
public class LaunchPadItemSort {
    private Long id;
    private Integer defaultOrder;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDefaultOrder() {
        return defaultOrder;
    }

    public void setDefaultOrder(Integer defaultOrder) {
        this.defaultOrder = defaultOrder;
    }
}
