package com.taltevo.rest.version;

/**
 * The version to upgrade to; forceFlag 1 makes the upgrade compulsory.
 */
public class UpgradeInfoResponse {
    private VersionDTO targetVersion;
    private Byte forceFlag;

    public VersionDTO getTargetVersion() {
        return targetVersion;
    }

    public Byte getForceFlag() {
        return forceFlag;
    }
}
