package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' purchase event. It only marks a purchase in the log; it records,
 * grants and checks nothing.
 */
public class PurchaseEvent {

    @Override
    public String toString() {
        return "PurchaseEvent";
    }
}
