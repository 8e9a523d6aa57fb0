package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (the unit that Fabric.with starts). Fabric is not available here;
 * a kit only has a name for the log.
 */
public abstract class Kit {

    public String getIdentifier() {
        return getClass().getName();
    }
}
