/*
 * Works out when the next alarm should ring by checking two sources: shift-system duty and free
 * days through DayActionDao, and upcoming organizer items through OrganizerItemDao. Each source is
 * skipped when its preference switch is off, and every candidate is built in the device's default
 * time zone. calculateNextAlarm keeps the earlier of the two. A separate entry point builds a
 * snooze alarm a preference-set number of minutes from now.
 */
package pl.welrerex.calendar.alarm;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import javax.inject.Inject;

import pl.welrerex.calendar.AppPreferences;
import pl.welrerex.calendar.database.DayActionDao;
import pl.welrerex.calendar.database.OrganizerItemDao;
import pl.welrerex.calendar.di.scope.AppScope;
import pl.welrerex.calendar.model.OrganizerItem;
import pl.welrerex.calendar.model.ShiftSystem;

@AppScope
public class AlarmCalculator {

    private DayActionDao dayActionDao;

    private OrganizerItemDao organizerItemDao;

    private AppPreferences appPreferences;

    private SharedPreferences sharedPreferences;

    @Inject
    public AlarmCalculator(DayActionDao dayActionDao, OrganizerItemDao organizerItemDao, AppPreferences appPreferences, SharedPreferences sharedPreferences) {
        this.dayActionDao = dayActionDao;
        this.organizerItemDao = organizerItemDao;
        this.appPreferences = appPreferences;
        this.sharedPreferences = sharedPreferences;
    }

    @Nullable
    public Alarm calculateNextAlarm() {
        Alarm nextWorkScheduleAlarm = getNextWorkScheduleAlarm();
        Alarm nextOrganizerItemAlarm = getNextOrganizerItemAlarm();
        Alarm nextAlarm;

        if (nextWorkScheduleAlarm != null && nextOrganizerItemAlarm != null) {
            nextAlarm = nextWorkScheduleAlarm.getDateTime().lt(nextOrganizerItemAlarm.getDateTime())
                ? nextWorkScheduleAlarm
                : nextOrganizerItemAlarm;
        } else if (nextWorkScheduleAlarm != null) {
            nextAlarm = nextWorkScheduleAlarm;
        } else if (nextOrganizerItemAlarm != null) {
            nextAlarm = nextOrganizerItemAlarm;
        } else {
            nextAlarm = null;
        }
        return nextAlarm;
    }

    @Nullable
    private Alarm getNextWorkScheduleAlarm() {
        // With both switches off neither helper could return anything, so this exit also skips
        // reading the current shift system.
        if (!appPreferences.isWorkAlarmEnabled() && !appPreferences.isFreeDayAlarmEnabled()) {
            return null;
        }

        ShiftSystem shiftSystem = appPreferences.getCurrentShiftSystem();

        DateTime nearestDutyAlarm = getNearestDutyAlarm(shiftSystem);
        DateTime nearestFreeAlarm = getNearestFreeAlarm(shiftSystem);
        Alarm result;

        if (nearestDutyAlarm == null && nearestFreeAlarm == null) {
            return null;
        } else if (nearestFreeAlarm != null && nearestDutyAlarm != null) {
            // On a tie the duty alarm is kept, because lt is strict. Work-schedule alarms always
            // carry -1 as the organizer item id.
            result = nearestFreeAlarm.lt(nearestDutyAlarm)
                ? new Alarm(nearestFreeAlarm, AlarmType.FREE, -1)
                : new Alarm(nearestDutyAlarm, AlarmType.DUTY, -1);
        } else if (nearestDutyAlarm != null) {
            result = new Alarm(nearestDutyAlarm, AlarmType.DUTY, -1);
        } else {
            result = new Alarm(nearestFreeAlarm, AlarmType.FREE, -1);
        }

        return result;
    }

    private DateTime getNearestDutyAlarm(ShiftSystem system) {
        if (appPreferences.isWorkAlarmEnabled()) {
            DateTime today = DateTime.today(TimeZone.getDefault());
            DateTime dutyAlarmTime = appPreferences.getDutyAlarmTime();
            // When isInTheFuture reports the configured duty time as passed, today's slot is
            // skipped and the DAO search starts from tomorrow.
            DateTime startDate = !dutyAlarmTime.isInTheFuture(TimeZone.getDefault())
                ? today.plusDays(1)
                : today;

            DateTime nearestDutyDay = dayActionDao.getNearestDutyDay(startDate, system);
            if (nearestDutyDay != null) {
                // The alarm takes its date from the duty day that was found and its hour and
                // minute from the preference, with seconds and nanoseconds set to zero.
                return new DateTime(nearestDutyDay.getYear(), nearestDutyDay.getMonth(), nearestDutyDay.getDay(),
                        dutyAlarmTime.getHour(), dutyAlarmTime.getMinute(), 0, 0);
            }
        }
        return null;
    }

    @Nullable
    private Alarm getNextOrganizerItemAlarm() {
        // A missing preference reads as false, so organizer alarms stay off until the user turns
        // them on.
        if (!sharedPreferences.getBoolean("pref.organizer.alarm.turned.on", false))
            return null;

        // Only the first organizer item after the current moment counts. Its stored instant is
        // turned into a default-zone DateTime before the offset is applied, so an item at 00:03
        // rings at 23:58 on the previous day.
        OrganizerItem nearestOrganizerItem = organizerItemDao.findNextOrganizerItemAfterDate(DateTime.now(TimeZone.getDefault()));
        // The alarm goes off five minutes before the organizer item.
        DateTime alarmDate = nearestOrganizerItem != null
            ? DateTime.forInstant(nearestOrganizerItem.getDateTime(), TimeZone.getDefault()).minus(0, 0, 0,0,5,0,0, DateTime.DayOverflow.LastDay)
            : null;

        // The alarm carries the item's id so that the ringing notification can be built for that
        // particular item.
        return alarmDate != null
            ? new Alarm(alarmDate, AlarmType.ORGANIZER_ITEM, nearestOrganizerItem.getId())
            : null;
    }

    @Nullable
    private DateTime getNearestFreeAlarm(ShiftSystem system) {
        // Works like getNearestDutyAlarm but uses the free-day switch, the free alarm time and
        // getNearestFreeDay. It stays null when the switch is off or no free day is found.
        DateTime nearestFreeDateTime = null;
        if (appPreferences.isFreeDayAlarmEnabled()) {
            DateTime today = DateTime.today(TimeZone.getDefault());
            DateTime freeAlarmTime = appPreferences.getFreeAlarmTime();
            DateTime startDate = !freeAlarmTime.isInTheFuture(TimeZone.getDefault())
                ? today.plusDays(1)
                : today;

            DateTime nearestFreeDay = dayActionDao.getNearestFreeDay(startDate, system);

            if (nearestFreeDay != null) {
                nearestFreeDateTime = new DateTime(nearestFreeDay.getYear(), nearestFreeDay.getMonth(), nearestFreeDay.getDay(),
                    freeAlarmTime.getHour(), freeAlarmTime.getMinute(), 0, 0);
            }
        }
        return nearestFreeDateTime;
    }


    /**
     * Ignores both the schedule and organizer items: the alarm rings the type's snooze duration in
     * minutes from now, so a 10-minute snooze chosen at 07:00 rings at 07:10. The organizer item
     * id is -1 even for an ORGANIZER_ITEM snooze.
     */
    public Alarm calculateNextAlarmAfterSnoozeSelection(AlarmType alarmType) {
        DateTime currentDateTime = DateTime.now(TimeZone.getDefault());
        int snoozeDuration = appPreferences.getAlarmSnoozeDuration(alarmType);
        DateTime nextAlarmDateTime = currentDateTime.plus(0, 0, 0, 0, snoozeDuration, 0, 0, DateTime.DayOverflow.LastDay);
        return new Alarm(nextAlarmDateTime, alarmType, -1);
    }
}
