/*
 * Plain holder for a clicked launcher item: a layout name, the item's position kept as a string,
 * and two flags about loading items, with no logic beyond getters and setters.
 */
package com.taltevo.android.vendor.main.model;

public class LauncherActionData {
    /**
     * Stays null until setLayoutName is called, since no default is assigned.
     */
    private String layoutName;

    /**
     * 点击item的位置
     */
    private String itemLocation;

    /**
     * 点击item的位置是否属于正在加载的位置
     */
    private boolean isLoadingIndex;

    /**
     * 点击item的位置处于父loadingitem或子loadingitem的状态
     */
    private boolean isParentViewIndex;

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getItemLocation() {
        return itemLocation;
    }

    public void setItemLocation(String itemLocation) {
        this.itemLocation = itemLocation;
    }

    public boolean isLoadingIndex() {
        return isLoadingIndex;
    }

    /**
     * The setter drops the is prefix, so the flag is written through setLoadingIndex and read back
     * through isLoadingIndex.
     */
    public void setLoadingIndex(boolean loadingIndex) {
        isLoadingIndex = loadingIndex;
    }

    public boolean isParentViewIndex() {
        return isParentViewIndex;
    }

    public void setParentViewIndex(boolean parentViewIndex) {
        isParentViewIndex = parentViewIndex;
    }
}
