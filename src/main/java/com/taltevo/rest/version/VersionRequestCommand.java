package com.taltevo.rest.version;

/**
 * Asks about a newer version for the current version, locale and realm.
 */
public class VersionRequestCommand {
    private VersionDTO currentVersion;
    private String locale;
    private String realm;

    public void setCurrentVersion(VersionDTO currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }
}
