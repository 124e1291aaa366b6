/*
 * Builds and shows a list dialog for switching scenes. show reads every cached scene row from the
 * content provider, builds one label per scene in the same order, and adds the fixed entries after
 * them. The tapped position then picks the action: a scene index resets SceneHelper to that scene,
 * the next index opens the address list, and the one after it the profile editor. The reads and
 * the dialog are built anew on each call.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.rest.ui.user.SceneDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Switcher of the scene the user works in: one entry per cached scene (the current one ticked),
 * then an entry to manage the user's addresses. When the main screen has a single tab, and so no
 * account tab, it also offers the user's profile.
 */
public class AccountDashBoardDialog {

    /**
     * The activity both hosts the dialog and starts the screens its entries lead to.
     */
    private Activity mActivity;
    private boolean mSingleTab;

    public AccountDashBoardDialog(Activity activity, boolean singleTab) {
        mActivity = activity;
        mSingleTab = singleTab;
    }

    public void show() {
        // Read on the calling thread; the list order fixes the positions the click handler relies
        // on.
        final List<SceneDTO> scenes = loadScenes();
        String currentToken = SceneHelper.getToken();
        final List<String> entries = new ArrayList<>();
        for (SceneDTO scene : scenes) {
            // An empty name falls back to the alias.
            String name = TextUtils.isEmpty(scene.getName()) ? scene.getAliasName() : scene.getName();
            // Only a scene whose token equals the current one is ticked; a null current token
            // ticks none.
            if (currentToken != null && currentToken.equals(scene.getSceneToken())) {
                name = "✓ " + name;
            }
            entries.add(name);
        }
        // The first fixed entry's position equals the scene count. With 3 scenes, 0 to 2 are
        // scenes, 3 is addresses, and 4 is the profile when present.
        final int addressIndex = entries.size();
        entries.add(mActivity.getString(R.string.account_dashboard_addresses));
        if (mSingleTab) {
            entries.add(mActivity.getString(R.string.account_dashboard_profile));
        }

        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.account_dashboard_title)
                .setItems(entries.toArray(new String[entries.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions below addressIndex index scenes directly, because the labels
                        // were added in the same order.
                        if (which < addressIndex) {
                            // Tells the bound context listeners, which show the new scene.
                            SceneHelper.reset(scenes.get(which));
                        } else if (which == addressIndex) {
                            AllAddressFragment.actionActivity(mActivity);
                        } else {
                            // Only reached when mSingleTab added the profile entry.
                            MyProfileEditorActivity.actionActivity(mActivity);
                        }
                    }
                })
                .show();
    }

    /**
     * Maps each cached row to a SceneDTO by column name. A null cursor gives an empty list, and
     * then the dialog lists only the fixed entries.
     */
    private List<SceneDTO> loadScenes() {
        List<SceneDTO> scenes = new ArrayList<>();
        Cursor cursor = mActivity.getContentResolver().query(CacheProvider.CacheUri.SCENE, null, null, null, null);
        if (cursor == null) {
            return scenes;
        }
        try {
            while (cursor.moveToNext()) {
                SceneDTO scene = new SceneDTO();
                scene.setSceneToken(cursor.getString(cursor.getColumnIndex(SceneCache.KEY_SCENE_TOKEN)));
                scene.setSceneType(cursor.getString(cursor.getColumnIndex(SceneCache.KEY_SCENE_TYPE)));
                scene.setEntityType(cursor.getString(cursor.getColumnIndex(SceneCache.KEY_ENTITY_TYPE)));
                scene.setEntityContent(cursor.getString(cursor.getColumnIndex(SceneCache.KEY_ENTITY_CONTENT)));
                scene.setName(cursor.getString(cursor.getColumnIndex(SceneCache.KEY_NAME)));
                scene.setAliasName(cursor.getString(cursor.getColumnIndex(SceneCache.KEY_ALIAS)));
                scene.setAvatar(cursor.getString(cursor.getColumnIndex(SceneCache.KEY_AVATAR_URI)));
                scene.setAvatarUrl(cursor.getString(cursor.getColumnIndex(SceneCache.KEY_AVATAR_URL)));
                scenes.add(scene);
            }
        } finally {
            // Closing in finally releases the cursor even if a read throws.
            cursor.close();
        }
        return scenes;
    }
}
