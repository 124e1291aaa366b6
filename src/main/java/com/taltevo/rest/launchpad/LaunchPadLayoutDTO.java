package com.taltevo.rest.launchpad;

/**
 * A named launchpad layout and its version. layoutJson holds "layoutName", "displayName"
 * and the "groups" array.
 */
public class LaunchPadLayoutDTO {
    private String name;
    private Long versionCode;
    private String layoutJson;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Long versionCode) {
        this.versionCode = versionCode;
    }

    public String getLayoutJson() {
        return layoutJson;
    }

    public void setLayoutJson(String layoutJson) {
        this.layoutJson = layoutJson;
    }
}
