package com.android.everhomes.compat.launchpad;

/**
 * The part of a layout group's instance config that places the group: "bottom" puts it in
 * the foot container.
 */
public class InstanceConfig {
    private String position;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
