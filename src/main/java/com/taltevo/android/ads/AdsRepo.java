package com.taltevo.android.ads;

import com.taltevo.android.router.Route;
import com.taltevo.rest.launchad.LaunchAdType;

/**
 * A launch ad ready to show: the route of its screen and its kind.
 */
public class AdsRepo {
    public Route route;
    public LaunchAdType type;

    public AdsRepo(Route route, LaunchAdType type) {
        this.route = route;
        this.type = type;
    }
}
