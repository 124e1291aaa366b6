package com.taltevo.android.browser.oauth;

/**
 * Handles one kind of OAuth url met in a web view.
 */
public interface IOauthStrategy {
    /**
     * @return true when the url was taken over, so the web view must not load it
     */
    boolean oauthStrategy();
}
