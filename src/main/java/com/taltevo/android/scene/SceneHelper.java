package com.taltevo.android.scene;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

/**
 * The scene the user is working in (a family, a company or a plain community). It is kept as
 * JSON in the local preference "pref_current_scene" and read once per process.
 */
public class SceneHelper {
    public static final String PREF_KEY_CURRENT_SCENE = "pref_current_scene";

    private static SceneDTO sScene;
    private static boolean sLoaded;

    public static synchronized SceneDTO getCurrentScene() {
        if (!sLoaded) {
            Context context = TaltevoApp.getContext();
            if (context == null) {
                return null;
            }
            String json = LocalPreferences.getString(context, PREF_KEY_CURRENT_SCENE, "");
            sScene = TextUtils.isEmpty(json) ? null : GsonHelper.fromJson(json, SceneDTO.class);
            sLoaded = true;
        }
        return sScene;
    }

    /**
     * Makes scene the current one (null clears it), stores it and tells the bound context
     * listeners.
     */
    public static void reset(SceneDTO scene) {
        synchronized (SceneHelper.class) {
            sScene = scene;
            sLoaded = true;
        }
        Context context = TaltevoApp.getContext();
        if (context != null) {
            LocalPreferences.saveString(context, PREF_KEY_CURRENT_SCENE, scene == null ? "" : GsonHelper.toJson(scene));
        }
        TaltevoApp.onContextChanged();
    }

    /**
     * A scene is usable when it has a token.
     */
    public static boolean isValid() {
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken() {
        SceneDTO scene = getCurrentScene();
        return scene == null ? null : scene.getSceneToken();
    }

    public static String getEntityType() {
        SceneDTO scene = getCurrentScene();
        return scene == null ? null : scene.getEntityType();
    }

    /**
     * The JSON of the scene's entity: a FamilyDTO, an OrganizationDTO or a CommunityDTO, as
     * getEntityType tells.
     */
    public static String getEntityContent() {
        SceneDTO scene = getCurrentScene();
        return scene == null ? null : scene.getEntityContent();
    }

    /**
     * The group that belongs to the scene's family or company; 0 when it has none.
     */
    public static long getDefaultGroupId() {
        UserCurrentEntityType type = UserCurrentEntityType.fromCode(getEntityType());
        if (type == null || TextUtils.isEmpty(getEntityContent())) {
            return 0;
        }
        Long groupId = null;
        switch (type) {
            case FAMILY:
                FamilyDTO family = GsonHelper.fromJson(getEntityContent(), FamilyDTO.class);
                groupId = family == null ? null : family.getGroupId();
                break;
            case ORGANIZATION:
            case ENTERPRISE:
                OrganizationDTO organization = GsonHelper.fromJson(getEntityContent(), OrganizationDTO.class);
                groupId = organization == null ? null : organization.getGroupId();
                break;
            default:
                break;
        }
        return groupId == null ? 0 : groupId;
    }
}
