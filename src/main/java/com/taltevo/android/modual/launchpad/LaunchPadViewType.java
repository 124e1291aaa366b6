package com.taltevo.android.modual.launchpad;

import com.taltevo.android.modual.launchpad.view.ActionBar;
import com.taltevo.android.modual.launchpad.view.LaunchPadBaseView;
import com.taltevo.android.modual.launchpad.view.Navigator;
import com.taltevo.android.modual.launchpad.view.PostListView;

/**
 * The launchpad widgets by the "widget" code of a layout group.
 */
public enum LaunchPadViewType {
    NAVIGATOR("Navigator", Navigator.class),
    POST_LIST("PostList", PostListView.class),
    ACTION_BAR("ActionBar", ActionBar.class);

    private String code;
    private Class<? extends LaunchPadBaseView> clazz;

    LaunchPadViewType(String code, Class<? extends LaunchPadBaseView> clazz) {
        this.code = code;
        this.clazz = clazz;
    }

    public String getCode() {
        return code;
    }

    /**
     * The widget class for the code, or null for an unknown code.
     */
    public static Class<? extends LaunchPadBaseView> fromCode(String code) {
        for (LaunchPadViewType type : values()) {
            if (type.code.equals(code)) {
                return type.clazz;
            }
        }
        return null;
    }
}
