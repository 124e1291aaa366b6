package com.taltevo.android.dispatcher;

import android.content.Context;

import com.taltevo.android.router.Router;
import com.taltevo.utils.Action2Router;

/**
 * Carries out an action (launch-pad item, notification): opens the route that Action2Router
 * makes of it.
 */
public class DispatchingController {

    /**
     * itemLabel becomes the title ("displayName") of the screen opened. A null action type does
     * nothing.
     */
    public static void forward(Context context, Byte actionType, String itemLabel, String actionData) {
        if (null == actionType) {
            return;
        }
        Router.open(context, Action2Router.action(actionType, actionData, itemLabel));
    }
}
