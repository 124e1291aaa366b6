/*
 * Opens an activity detail page when the URI host is exactly activity and the path is detail
 * followed by an id.
 */
package com.taltevo.android.app.scheme.impl;

import android.app.Activity;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;
import com.taltevo.android.router.Router;

public class ActivityScheme extends SchemeStrategyBase implements ISchemeStrategy {
    private String activityId;
    public ActivityScheme(Activity context, String data) {
        super(context, data);
    }

     @Override
    public boolean schemeStrategy() {
        if (host == null) {
            return false;
        } else if (!host.equals("activity")) {
            return false;
        } else {
            if (params == null) {
                return false;
            } else if (params.size() > 1){
                if (params.get(0).equals("detail")) {
                    activityId = params.get(1);
                    Router.open(context,"zl://activity/d/" + activityId);
                    return true;
                }else {
                    return false;
                }
            }
            return false;
        }
    }
}
