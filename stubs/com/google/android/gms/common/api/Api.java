package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api token (e.g. Auth.GOOGLE_SIGN_IN_API): a named key under which
 * GoogleApiClient.Builder.addApi keeps the options of one service.
 *
 * @param <O> the options type of the service
 */
public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
