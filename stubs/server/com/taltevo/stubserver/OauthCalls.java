/*
 * Stand-in for the app's REST server, which can't be had here: its OAuth2 calls for the web apps
 * that users open in the app's browser (the registered apps and whether each is trusted, the
 * codes that sign a user in to them), and each web app's own pages.
 */
package com.taltevo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.taltevo.stubserver.StubServer.ERROR;

/**
 * The /appkey/* and /oauth2/* calls of the app, on the web apps registered with addWebApp.
 */
public class OauthCalls {
    private final StubServer server;
    private final Map<String, String> pages;
    /** App key (OAuth client id) to the registered web app. */
    private final Map<String, WebApp> apps = new LinkedHashMap<>();

    OauthCalls(StubServer server, Map<String, StubServer.Call> routes, Map<String, String> pages) {
        this.server = server;
        this.pages = pages;
        routes.put("/appkey/isTrustApp", this::isTrustApp);
        routes.put("/oauth2/authorize", this::authorize);
    }

    /**
     * Registers a web app (trusted ones are signed in without asking the user) with its start page,
     * whose link asks this server to authorize it, and the page it comes back to with the code.
     * Answers the start page's url.
     */
    public String addWebApp(String name, boolean trusted) {
        synchronized (server) {
            WebApp app = new WebApp();
            app.key = "app-" + server.nextId();
            app.trusted = trusted;
            String home = "/webapp/" + app.key + "/";
            app.redirectUri = server.baseUrl() + home + "signed-in";
            String authorize = server.baseUrl() + "/oauth2/authorize?client_id=" + app.key + "&amp;redirect_uri="
                    + encode(app.redirectUri) + "&amp;response_type=code&amp;scope=basic&amp;state=" + server.newToken();
            apps.put(app.key, app);
            pages.put(home, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                    + "<body><h1>" + name + "</h1><p><a id=\"authorize\" href=\"" + authorize
                    + "\">Sign in with your resident account</a></p></body></html>");
            pages.put(home + "signed-in", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><h1>" + name + "</h1><p>Signing you in</p></body></html>");
            return server.baseUrl() + home;
        }
    }

    /** "YES" for a trusted app, "NO" for another registered one. */
    private JsonElement isTrustApp(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        return new JsonPrimitive(app(req.str("appKey")).trusted ? "YES" : "NO");
    }

    /**
     * Grants the session's user to the app: a new code, answered as the app's redirect uri with the
     * code and the state the app asked with.
     */
    private JsonElement authorize(StubServer.Req req) throws StubServer.Fail {
        server.session(req);
        WebApp app = app(req.str("client_id"));
        if (!"code".equals(req.str("response_type"))) {
            throw new StubServer.Fail(ERROR, "Only the code response type is supported");
        }
        if (!app.redirectUri.equals(req.str("redirect_uri"))) {
            throw new StubServer.Fail(ERROR, "The redirect uri is not the app's");
        }
        String code = server.newToken();
        String state = req.str("state");
        return new JsonPrimitive(app.redirectUri + "?code=" + code + (state == null ? "" : "&state=" + encode(state)));
    }

    private WebApp app(String key) throws StubServer.Fail {
        WebApp app = key == null ? null : apps.get(key);
        if (app == null) {
            throw new StubServer.Fail(ERROR, "This app is not registered");
        }
        return app;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class WebApp {
        String key;
        boolean trusted;
        String redirectUri;
    }
}
