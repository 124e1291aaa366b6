package com.taltevo.android.app.scheme;

/**
 * Handles the uris of one kind of deep link.
 */
public interface ISchemeStrategy {
    /**
     * @return true when the uri was handled, false when it is not of this kind
     */
    boolean schemeStrategy();
}
