package com.taltevo.android.modual.activity;

/**
 * Values of the activity (event) app that posts embed. Classes pick them up by implementing this
 * interface.
 */
public interface ActivityConstants {
    /** The embedded app id of an activity. */
    long EMBED_APP_ID_ACTIVITY = 3;

    /** Extra carrying an ActivityDTO as JSON to the activity screens. */
    String KEY_ACTIVITY_JSON = "activity_json";

    /** ActivityDTO.confirmFlag / checkinFlag / userCheckinFlag value "yes". */
    byte FLAG_YES = 1;
}
