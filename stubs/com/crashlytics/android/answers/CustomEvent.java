package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' named custom event; only carries its name for the log.
 */
public class CustomEvent {

    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public String toString() {
        return "CustomEvent{" + eventName + "}";
    }
}
