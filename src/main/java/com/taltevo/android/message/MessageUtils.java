package com.taltevo.android.message;

import android.content.Context;

import com.taltevo.android.tools.DateUtils;

/**
 * Helpers for showing chat messages.
 */
public class MessageUtils {

    /**
     * The time line shown above a run of messages: today or yesterday with the hour, else the
     * date.
     */
    public static String getConversationTime(Context context, long time) {
        return DateUtils.formatMsgTime(time, context);
    }
}
