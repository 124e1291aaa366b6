package com.taltevo.android.router;

import android.content.Context;
import android.net.Uri;

/**
 * Tells the caller of Router.open what became of a route.
 */
public interface RouterCallback {
    /** No target answers the route's path. */
    void notFound(Context context, Uri uri);

    /** A target was found and is about to be opened. */
    void beforeOpen(Context context, Uri uri);

    /** The target has been opened. */
    void afterOpen(Context context, Uri uri);

    /** Opening the target failed, e.g. a parameter did not parse as its declared type. */
    void error(Context context, Uri uri, Throwable e);
}
