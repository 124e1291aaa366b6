package com.taltevo.android.cache.draft;

import android.content.Context;

import com.taltevo.android.cache.provider.CacheProvider;

/**
 * Unsent text kept in table_draft under a text key such as "session/<id>".
 */
public class Draft {
    private static final String KEY_MAIN_KEY_TEXT = "cache_main_key_text";

    public static void del(Context context, String key) {
        context.getContentResolver().delete(CacheProvider.CacheUri.DRAFT, KEY_MAIN_KEY_TEXT + " = ?",
                new String[]{key});
    }
}
