package com.taltevo.android.events.activity;

/**
 * Posted to hide the activity screen's action button. Carries no data.
 */
public class HideActivityBtnEvent {
}
