package com.taltevo.android.router;

import android.content.Context;
import android.net.Uri;

/**
 * A route to open with Router: the context to open it from and a uri "zl://path?params".
 */
public class Route {
    private final Context context;
    private final Uri uri;

    private Route(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private final Context context;
        private String path = "";
        private final Uri.Builder params = new Uri.Builder();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The route without parameters, e.g. "zl://internal/ads/poster".
         */
        public Builder path(String path) {
            this.path = path;
            return this;
        }

        /**
         * Adds a query parameter with the value's text. A null value is left out.
         */
        public Builder withParam(String key, Object value) {
            if (null != value) {
                params.appendQueryParameter(key, String.valueOf(value));
            }
            return this;
        }

        public Route build() {
            Uri.Builder builder = Uri.parse(path).buildUpon();
            Uri query = params.build();
            for (String key : query.getQueryParameterNames()) {
                for (String value : query.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, value);
                }
            }
            return new Route(context, builder.build());
        }
    }
}
