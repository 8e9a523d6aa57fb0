package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for io.fabric.sdk.android.Fabric. Nothing is sent anywhere: "starting" the kits only
 * writes their names to Android's log.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric instance;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
            for (Kit kit : kits) {
                Log.d(TAG, "kit started: " + kit.getIdentifier());
            }
        }
        return instance;
    }
}
