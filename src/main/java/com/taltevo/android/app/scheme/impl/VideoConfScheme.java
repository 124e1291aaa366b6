/*
 * Handles URIs whose host is meeting.conference.example by taking a conference id from a /j/<id>
 * path and routing to the join-conference page, with the stored account as the nickname. A missing
 * id shows a toast and reports the URI as unhandled. Otherwise the route is opened with a callback
 * that shows a toast when no page is found and finishes the launching activity once the page
 * opens.
 */
package com.taltevo.android.app.scheme.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.router.RouterCallback;

public class VideoConfScheme extends SchemeStrategyBase implements ISchemeStrategy {
    private String confId;
    /**
     * This holds the same Activity as the inherited context field and is used to finish it from
     * the anonymous callback.
     */
    private Activity mContext;

    public VideoConfScheme(Activity context, String data) {
        super(context, data);
        this.mContext = context;
    }

    @Override
    public boolean schemeStrategy() {
        if (host == null) {
            return false;
        } else if (!host.equals("meeting.conference.example")) {
            return false;
        } else {
            // For a path of .../j/8801 the params are [j, 8801], so confId becomes 8801. Any other
            // path leaves confId unset.
            if (params != null && params.size() > 1 && params.get(0).equals("j")) {
                confId = params.get(1);
            }
            if(confId==null){
                ToastManager.show(context,"未能获取到会议ID");
                return false;
            }

            Route route = new Route.Builder(context)
                    .path("zl://zlconf/joinconf")
                    .withParam("confId",confId)
                    .withParam("nickName", LocalPreferences.getAccount(context))
                    .build();

            Router.open(route, new RouterCallback(){
                @Override
                public void notFound(Context context, Uri uri) {
                    ToastManager.show(context,"未能找到会议页面");
                }

                @Override
                public void beforeOpen(Context context, Uri uri) {
                }

                @Override
                public void afterOpen(Context context, Uri uri) {
                    mContext.finish();
                }

                @Override
                public void error(Context context, Uri uri, Throwable e) {
                }
            });
            // Returns true as soon as the route is dispatched, even if the callback later reports
            // notFound or error.
            return true;
        }
    }
}
