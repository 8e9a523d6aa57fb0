package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers analytics kit. Events are not sent anywhere; each one is written to
 * Android's log.
 */
public class Answers {

    private static final String TAG = "Answers";

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, String.valueOf(event));
    }

    public void logShare(ShareEvent event) {
        Log.i(TAG, String.valueOf(event));
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i(TAG, String.valueOf(event));
    }
}
