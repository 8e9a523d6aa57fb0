package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' share event; only carries the share method for the log.
 */
public class ShareEvent {

    private String method;

    public ShareEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    @Override
    public String toString() {
        return "ShareEvent{method=" + method + "}";
    }
}
