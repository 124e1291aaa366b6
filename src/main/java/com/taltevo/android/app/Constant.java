package com.taltevo.android.app;

import com.taltevo.android.R;

/**
 * Constants shared by screens and adapters.
 */
public interface Constant {
    /**
     * Backgrounds behind group avatars; a group always gets the same one (by its id).
     */
    int[] BACKGROUNDS = {
            R.color.constant_avatar_bg_blue,
            R.color.constant_avatar_bg_green,
            R.color.constant_avatar_bg_orange,
            R.color.constant_avatar_bg_red,
            R.color.constant_avatar_bg_purple,
    };

    /**
     * Tile colours of the metro-style launch pad, picked by the item's colour index.
     */
    int[] BACKGROUND_COLOR_METRO = {
            R.color.constant_metro_blue,
            R.color.constant_metro_teal,
            R.color.constant_metro_green,
            R.color.constant_metro_orange,
            R.color.constant_metro_purple,
    };
}
