package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult, the argument of
 * GoogleApiClient.OnConnectionFailedListener. The stand-in client never fails to connect.
 */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
