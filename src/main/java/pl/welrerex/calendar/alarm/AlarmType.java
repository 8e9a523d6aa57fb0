/*
 * Alarm kinds, sent as an intent extra; AlarmService reads the ringtone and vibration settings for
 * each kind.
 */
package pl.welrerex.calendar.alarm;

import java.io.Serializable;

public enum AlarmType implements Serializable {
	DUTY,
	FREE,
	ORGANIZER_ITEM
}
