/*
 * Immutable value that pairs an alarm's fire time with its AlarmType and the id of the organizer
 * item it belongs to; the calculator passes -1 as the id for work-schedule and snooze alarms.
 */
package pl.welrerex.calendar.alarm;

import hirondelle.date4j.DateTime;

public class Alarm {

    private final DateTime dateTime;
    private final AlarmType type;
    private final int organizerItemId;

    public Alarm(DateTime dateTime, AlarmType type, int organizerItemId) {
        this.dateTime = dateTime;
        this.type = type;
        this.organizerItemId = organizerItemId;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public AlarmType getType() {
        return type;
    }

    public int getOrganizerItemId() {
        return organizerItemId;
    }
}
