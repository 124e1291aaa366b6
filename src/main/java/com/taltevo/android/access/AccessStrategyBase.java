package com.taltevo.android.access;

import android.app.Activity;

/**
 * Base of the access strategies: the activity asking, and the extra data of the check (e.g. the
 * id of the forum to post in), which may be null.
 */
public abstract class AccessStrategyBase implements IAccessStrategy {
    protected Activity context;
    protected String redundancy;

    public AccessStrategyBase(Activity context, String redundancy) {
        this.context = context;
        this.redundancy = redundancy;
    }

    @Override
    public boolean accessStrategy() {
        return false;
    }
}
