package com.taltevo.rest;

/**
 * Common envelope of every REST reply: protocol version, error scope, error code (200 means
 * success) and its description. Typed replies extend it with their own response field.
 */
public class RestResponseBase {
    private String version;
    private String errorScope;
    private Integer errorCode;
    private String errorDescription;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getErrorScope() {
        return errorScope;
    }

    public void setErrorScope(String errorScope) {
        this.errorScope = errorScope;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
