/*
 * Robolectric tests for the alarm flow: picking and arming the next alarm, the ringing
 * notification, the ringing service, and re-arming after boot. Each test seeds preferences and the
 * database, then acts in one of three ways: it drives AlarmController directly, delivers a
 * broadcast to AlarmReceiver, or builds AlarmService. It then checks the shadow alarm and
 * notification managers. Helpers read the armed alarm's kind from the saved intent of the soonest
 * scheduled alarm. They operate the ringing notification by inflating its RemoteViews layout.
 * Broadcasts and clicks only take effect once the main looper is idled, so the helpers that
 * trigger them also idle it.
 */
package pl.welrerex.calendar.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.util.Collections;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import pl.welrerex.calendar.AppTest;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.OrganizerItem;
import pl.welrerex.calendar.model.ShiftSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmTest extends AppTest {

    /**
     * Id of the ringing notification; press and ringingText look it up, and its absence after a
     * button press shows the ringing was dismissed.
     */
    private static final int RINGING_ID = 666123;
    /**
     * Computed once, when the class loads, as the current date in the default zone; every expected
     * trigger time is built from it through at.
     */
    private static final DateTime TODAY = DateTime.today(TimeZone.getDefault());

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds a fresh receiver and lets the app's component inject it, so the test gets the
     * AlarmController the receiver would use without sending any broadcast.
     */
    private AlarmController controller() {
        AlarmReceiver receiver = new AlarmReceiver();
        app.getAppComponent().inject(receiver);
        return receiver.alarmController;
    }

    /**
     * Epoch milliseconds of the given day at hour:minute with zero seconds and nanoseconds in the
     * default zone, e.g. tomorrow, 6, 30 for the duty alarm, so it can equal a trigger time
     * exactly.
     */
    private static long at(DateTime day, int hour, int minute) {
        return new DateTime(day.getYear(), day.getMonth(), day.getDay(), hour, minute, 0, 0)
                .getMilliseconds(TimeZone.getDefault());
    }

    private String armedType() {
        // The controller stores the alarm's kind as a string extra named alarm_type in the
        // scheduled PendingIntent; this reads it back from the soonest scheduled alarm.
        return shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getStringExtra("alarm_type");
    }

    private void dutyTomorrowAt0630() {
        // Seeds a FOUR_24H shift system with the work alarm on at 06:30, plus one SLUZBA day
        // tomorrow; commit writes synchronously, so the controller sees the values on its next
        // read.
        prefs().edit().putString("pref.shift.system", "FOUR_24H").putBoolean("work_alarm_enabled_pref", true)
                .putString("work_alarm_time_pref", "06:30").commit();
        DatabaseHelper.getDayActionDAO().addAll(Collections.singleton(
                new DayAction(TODAY.plusDays(1), DayAction.Action.SLUZBA, ShiftSystem.FOUR_24H)));
    }

    private void deliver(Intent intent) {
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // caller asserts.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the ringing notification's own layout. */
    private void press(int buttonId) {
        Notification notification = notifications().getNotification(RINGING_ID);
        // contentView is a RemoteViews; apply inflates it into a real view tree so a button can be
        // clicked the way the user would click it.
        View view = notification.contentView.apply(app, null);
        view.findViewById(buttonId).performClick();
        // Runs whatever the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String ringingText() {
        View view = notifications().getNotification(RINGING_ID).contentView.apply(app, null);
        // The alarm_details text of the ringing layout tells what the alarm is for.
        return ((TextView) view.findViewById(R.id.alarm_details)).getText().toString();
    }

    /** C02: the next duty alarm, then an organizer entry that comes sooner, then the next free day. */
    @Test
    public void nextAlarmIsTheSoonestOfDutyOrganizerAndFreeDay() {
        dutyTomorrowAt0630();
        controller().setupNextAlarm();
        // Tomorrow at 06:30 is the only candidate at this point, so it is the soonest scheduled
        // alarm.
        assertEquals(at(TODAY.plusDays(1), 6, 30), alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals("DUTY", armedType());
        // Arming a duty alarm also posts the ALARM_NOTIFICATION_ID notification, which is checked
        // below to disappear when another kind is armed.
        assertNotNull(notifications().getNotification(AlarmController.ALARM_NOTIFICATION_ID));

        // Rounds now down to a whole minute and adds 60 minutes: at 10:17:42 this gives 11:17:00.
        long soon = (System.currentTimeMillis() / 60_000L + 60) * 60_000L;
        // An entry one minute ahead is not picked; the trigger asserted below belongs to the later
        // entry.
        DatabaseHelper.getOrganizerItemDao().insert(new OrganizerItem(System.currentTimeMillis() + 60_000L, "Za blisko"));
        OrganizerItem item = new OrganizerItem(soon, "Odprawa");
        DatabaseHelper.getOrganizerItemDao().insert(item);
        prefs().edit().putBoolean("pref.organizer.alarm.turned.on", true).commit();
        // With organizer alarms on, the 11:17 entry, armed at 11:12, comes sooner than tomorrow's
        // 06:30 duty alarm.
        controller().setupNextAlarm();
        // Re-arming replaces the duty alarm rather than adding a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The organizer alarm goes off five minutes before its entry: 11:17:00 gives 11:12:00.
        assertEquals(soon - 5 * 60_000L, alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals("ORGANIZER_ITEM", armedType());
        // The entry's id travels in the intent so the receiver can look the entry up and show its
        // text.
        assertEquals(item.getId(), shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent()
                .getIntExtra("organizer_item_id", -1));
        // Arming an organizer alarm removes the duty alarm notification.
        assertNull(notifications().getNotification(AlarmController.ALARM_NOTIFICATION_ID));

        // "00:00" has passed today, so the search starts tomorrow, which is a duty day
        prefs().edit().putBoolean("pref.organizer.alarm.turned.on", false).putBoolean("work_alarm_enabled_pref", false)
                .putBoolean("free_time_alarm_enabled_pref", true).putString("free_time_alarm_time_pref", "00:00").commit();
        controller().setupNextAlarm();
        assertEquals(at(TODAY.plusDays(2), 0, 0), alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals("FREE", armedType());

        prefs().edit().putBoolean("free_time_alarm_enabled_pref", false).commit();
        // With all three kinds switched off, nothing is scheduled and the notification is removed.
        controller().setupNextAlarm();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(notifications().getNotification(AlarmController.ALARM_NOTIFICATION_ID));
    }

    /** C03: the armed alarm goes off: the ringing notification shows and AlarmService starts. */
    @Test
    public void firedAlarmShowsRingingNotificationAndStartsAlarmService() {
        dutyTomorrowAt0630();
        controller().setupNextAlarm();
        // fireAlarm sends the scheduled PendingIntent; idling the main looper lets AlarmReceiver
        // handle it.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.duty), ringingText());
        // The receiver passes the kind to AlarmService as a serializable AlarmType, while the
        // scheduled intent carried it as a string.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, AlarmService.class), service.getComponent());
        assertEquals(AlarmType.DUTY, service.getSerializableExtra("alarm_type"));
    }

    /** C03, C05: an organizer alarm names the entry and is turned off from its notification. */
    @Test
    public void organizerAlarmNamesTheEntry() {
        OrganizerItem item = new OrganizerItem(System.currentTimeMillis() + 3_600_000L, "Odprawa");
        DatabaseHelper.getOrganizerItemDao().insert(item);
        // Sends the receiver the same extras the controller puts in a scheduled organizer alarm:
        // the kind as a string and the entry's id.
        deliver(new Intent(app, AlarmReceiver.class).putExtra("alarm_type", "ORGANIZER_ITEM")
                .putExtra("organizer_item_id", item.getId()));

        // For an organizer alarm the ringing text is the reminder string formatted with the
        // entry's text.
        assertEquals(app.getString(R.string.organizer_item_reminder, "Odprawa"), ringingText());
        assertEquals(AlarmType.ORGANIZER_ITEM, shadowOf(app).getNextStartedService().getSerializableExtra("alarm_type"));
        // The organizer layout has its own turn-off button; pressing it removes the ringing
        // notification and stops the service.
        press(R.id.turn_off_organizer_alarm);
        assertNull(notifications().getNotification(RINGING_ID));
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    /** C04: AlarmService plays the alarm sound in a loop, vibrates, and lets both go when stopped. */
    @Test
    public void alarmServiceRingsAndVibrates() {
        // Registers 60,000 ms of media for the default alarm ringtone URI, so the shadow
        // MediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        prefs().edit().putBoolean("work_vibrate_pref", true).commit();
        // create then startCommand(0, 1) runs onCreate and then onStartCommand with flags 0 and
        // start id 1 on a DUTY intent.
        ServiceController<AlarmService> controller = Robolectric.buildService(AlarmService.class,
                new Intent(app, AlarmService.class).putExtra("alarm_type", AlarmType.DUTY)).create().startCommand(0, 1);
        AlarmService service = controller.get();
        // Vibration is posted to the service's own vibratorHandler, so that handler's looper is
        // idled before the vibrator is checked.
        Handler handler = ReflectionHelpers.getField(service, "vibratorHandler");
        shadowOf(handler.getLooper()).idle();

        MediaPlayer player = ReflectionHelpers.getField(service, "mPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Destroying the service releases the player and clears its field.
        controller.destroy();
        assertNull(ReflectionHelpers.getField(service, "mPlayer"));
    }

    /** C04: restarted by the system with no intent, AlarmService rings the default alarm sound. */
    @Test
    public void alarmServiceRestartedWithoutIntentRings() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        // A null intent with START_FLAG_RETRY means no alarm kind reaches the service, yet the
        // player still has to start.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(service, "mPlayer")).isPlaying());
    }

    /** C05: turn-off stops the ringing; snooze of a later free-day alarm rings it again after its nap time. */
    @Test
    public void turnOffAndSnoozeFromTheNotification() {
        // A DUTY broadcast rings even with no preferences or day actions set up.
        deliver(new Intent(app, AlarmReceiver.class).putExtra("alarm_type", "DUTY"));
        press(R.id.turn_off_alarm);
        assertNull(notifications().getNotification(RINGING_ID));
        assertEquals(new ComponentName(app, AlarmService.class), shadowOf(app).getNextStoppedService().getComponent());
        // Turning off leaves nothing scheduled, unlike the snooze button below.
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // The nap time is kept as a string of minutes; 15 means a delay of 900,000 ms.
        prefs().edit().putString("free_time_alarm_nap_time", "15").commit();
        deliver(new Intent(app, AlarmReceiver.class).putExtra("alarm_type", "FREE"));
        // Read just before the press, so the expected trigger is pressed + 900,000 ms; the 5,000
        // ms tolerance covers the time between this read and the handling of the click.
        long pressed = System.currentTimeMillis();
        press(R.id.snooze_alarm);
        assertNull(notifications().getNotification(RINGING_ID));
        assertNotNull(shadowOf(app).getNextStoppedService());
        ScheduledAlarm snoozed = alarms().peekNextScheduledAlarm();
        assertEquals(pressed + 15 * 60_000L, snoozed.triggerAtTime, 5_000L);
        // The snoozed alarm keeps its FREE kind, and the alarm notification is posted again.
        assertEquals("FREE", armedType());
        assertNotNull(notifications().getNotification(AlarmController.ALARM_NOTIFICATION_ID));
    }

    /** C06: after a reboot the next alarm is set again. */
    @Test
    public void bootSetsTheAlarmAgain() {
        dutyTomorrowAt0630();
        // Seeding alone arms nothing; the alarm appears only after the boot broadcast.
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // Handled by the receiver registered for ACTION_BOOT_COMPLETED, which arms the same duty
        // alarm setupNextAlarm would.
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(at(TODAY.plusDays(1), 6, 30), alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals("DUTY", armedType());
    }
}
