/*
 * getIntent builds the launch intent and onCreate reads the action type and data back under the
 * same two keys. It then forwards them and finishes at once.
 */
package com.taltevo.android.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.rest.launchpad.ActionType;

/**
 * Screenless step of a notification tap: hands the notification's action to DispatchingController
 * and closes.
 */
public class ActionDispatcherActivity extends Activity {
    private static final String KEY_ACTION_TYPE = "key_action_type";
    private static final String KEY_ACTION_DATA = "key_action_data";

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the intent can be started from a context that is not an
     * activity.
     */
    public static Intent getIntent(Context context, byte actionType, String actionData) {
        Intent intent = new Intent(context, ActionDispatcherActivity.class);
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_ACTION_DATA, actionData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type falls back to NONE's code. The empty label gives the opened screen an
        // empty title.
        byte actionType = getIntent().getByteExtra(KEY_ACTION_TYPE, ActionType.NONE.getCode());
        DispatchingController.forward(this, actionType, "", getIntent().getStringExtra(KEY_ACTION_DATA));
        // Finishing straight after forwarding keeps this screenless activity out of the back
        // stack.
        finish();
    }
}
