/*
 * Turns calculated alarms into system alarms and notifications. setupNextAlarm and snooze both go
 * through setupAlarm. setupAlarm first clears the previous AlarmManager entry and the
 * upcoming-alarm notification, then schedules a broadcast to AlarmReceiver and, for duty and free
 * alarms, posts an ongoing notification with the time. When the broadcast arrives, AlarmReceiver
 * calls wakeupAlarm, which posts the ringing notification and starts AlarmService; dismissAlarm
 * later stops both the service and any auto-stop timer.
 */
package pl.welrerex.calendar.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import pl.welrerex.calendar.MainActivity;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.di.scope.AppScope;

@AppScope
public class AlarmController {

    /**
     * Id of the ringing notification that wakeupAlarm posts and closeNotification removes. It is
     * kept apart from ALARM_NOTIFICATION_ID, which is used for the upcoming-alarm notification.
     */
    private static int NOTIFICATION_ID = 666123;
    public static final int ALARM_NOTIFICATION_ID = 12;
    public static final String ALARM_NOTIFICATION_CHANNEL = "pl.welrerex.calendar.alarm.notification.id";
    public static final String EXTRA_ALARM_TYPE = "alarm_type";
    private final Context context;
    private final AlarmCalculator alarmCalculator;
    private final AlarmNotificationProvider alarmNotificationProvider;
    /**
     * Holds the 30-second auto-stop timer of a ringing organizer item alarm so that dismissAlarm
     * can cancel it. A later organizer wakeup replaces this reference.
     */
    private Disposable timerDisposable = null;

    @Inject
    public AlarmController(Context context, AlarmCalculator alarmCalculator, AlarmNotificationProvider alarmNotificationProvider) {
        this.context = context;
        this.alarmCalculator = alarmCalculator;
        this.alarmNotificationProvider = alarmNotificationProvider;
    }

    public void setupNextAlarm() {
        setupAlarm(alarmCalculator.calculateNextAlarm());
    }

    private void setupAlarm(Alarm nextAlarm) {
        // Clearing first means a null alarm leaves nothing scheduled and no stale upcoming-alarm
        // notification.
        cancelAlarm();
        cancelNotification();
        if (nextAlarm == null) {
            return;
        }

        // The alarm's local date and time become epoch milliseconds in the default zone, the
        // wall-clock form that RTC_WAKEUP and setAlarmClock expect.
        long alarmTimeMs = nextAlarm.getDateTime().getMilliseconds(TimeZone.getDefault());

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(EXTRA_ALARM_TYPE, nextAlarm.getType().name());
        intent.putExtra(AlarmReceiver.EXTRA_ORGANIZER_ITEM_ID, nextAlarm.getOrganizerItemId());

        // Request code 0 with an explicit AlarmReceiver intent is the identity that cancelAlarm
        // relies on, since intent matching ignores extras. FLAG_CANCEL_CURRENT drops any earlier
        // PendingIntent so that the new extras take effect.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From Marshmallow on, setExactAndAllowWhileIdle fires on time even in Doze. Lollipop uses
        // setAlarmClock, and its show intent opens MainActivity. KitKat needs setExact because
        // plain set became inexact there; older releases use set, which is still exact on them.
        // Both of these older paths also announce the alarm through the ALARM_CHANGED broadcast
        // and the next_alarm_formatted setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTimeMs, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent mainActivityIntent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntentMainActivity = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmTimeMs, pendingIntentMainActivity), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTimeMs, pendingIntent);
            setupPreLollipopAlarm(alarmTimeMs);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeMs, pendingIntent);
            setupPreLollipopAlarm(alarmTimeMs);
        }

        // Only duty and free alarms get the ongoing upcoming-alarm notification, including snoozed
        // ones; organizer item alarms do not.
        if ((nextAlarm.getType() == AlarmType.DUTY) || (nextAlarm.getType() == AlarmType.FREE)) {
            showNotification(nextAlarm);
        }
    }

    private void setupPreLollipopAlarm(long alarmTimeMs) {
        Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
        intent.putExtra("alarmSet", true);
        context.sendBroadcast(intent);

        // Formats the time as an abbreviated weekday and 24-hour time in the default locale and
        // zone, the text written into next_alarm_formatted.
        String dateFormat = new SimpleDateFormat("E HH:mm", Locale.getDefault()).format(new Date(alarmTimeMs));
        Settings.System.putString(context.getContentResolver(), "next_alarm_formatted", dateFormat);
    }

    private void cancelAlarm() {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Rebuilds the same request code and target that setupAlarm uses, so that AlarmManager
        // matches and cancels the scheduled broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,  0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cancelAlarmPreLollipop();
        }
    }

    private void cancelAlarmPreLollipop() {
        Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
        intent.putExtra("alarmSet", false);
        context.sendBroadcast(intent);

        // An empty value clears the text written by setupPreLollipopAlarm.
        Settings.System.putString(context.getContentResolver(), "next_alarm_formatted", "");
    }

    /**
     * Called when AlarmReceiver gets the broadcast; the organizer item id is -1 for work-schedule
     * and snooze alarms.
     */
    void wakeupAlarm(AlarmType alarmType, int organizerItemId) {
        if (alarmType == AlarmType.ORGANIZER_ITEM) {
            // Organizer item alarms stop ringing on their own after 30 seconds.
            timerDisposable = Observable.timer(30, TimeUnit.SECONDS)
                .subscribe(tick -> context.stopService(new Intent(context, AlarmService.class)));
        }
        showNotification(alarmType, organizerItemId);
        startService(alarmType);
    }

    private void startService(AlarmType alarmType) {
        Intent serviceIntent = new Intent(context, AlarmService.class);
        serviceIntent.putExtra(EXTRA_ALARM_TYPE, alarmType);
        context.startService(serviceIntent);
    }

    private void showNotification(AlarmType alarmType, int organizerItemId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = alarmNotificationProvider.create(context, notificationManager, alarmType, organizerItemId);

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    void closeNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    void dismissAlarm() {
        // Disposing first keeps a pending auto-stop timer from firing after the alarm has been
        // dismissed.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        cancelNotification();
        context.stopService(new Intent(context, AlarmService.class));
    }


    @SuppressLint("SimpleDateFormat")
    private void showNotification(Alarm nextAlarm) {
        // The pattern has no locale, hence the lint suppression. The default zone is used both to
        // get the milliseconds and to format them, so the text shows the alarm's own local time in
        // dd.MM.yyyy HH:mm form.
        String nextAlarmDate = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(nextAlarm.getDateTime().getMilliseconds(TimeZone.getDefault())));

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // setOngoing keeps the user from swiping the notification away. It disappears only when
        // cancelNotification runs, on the next setupAlarm or on dismissAlarm.
        Notification.Builder builder = new Notification.Builder(context)
            .setContentTitle(prepareNotificationText(nextAlarm, nextAlarmDate))
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_alarm)
            .setOngoing(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Oreo on, a notification needs a channel. Creating a channel again with the same id
        // leaves the user's settings for it unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.app_name);
            notificationManager.createNotificationChannel(new NotificationChannel(ALARM_NOTIFICATION_CHANNEL, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(ALARM_NOTIFICATION_CHANNEL);
        }

        notificationManager.notify(ALARM_NOTIFICATION_ID, builder.build());
    }

    @NonNull
    private String prepareNotificationText(Alarm nextAlarm, String nextAlarmDate) {
        String alarmTypeString = "";
        if (nextAlarm.getType() == AlarmType.DUTY) {
            alarmTypeString = context.getString(R.string.duty);
        } else if (nextAlarm.getType() == AlarmType.FREE) {
            alarmTypeString = context.getString(R.string.free);
        }
        // The duty or free label fills the format argument of the next_alarm string, and the
        // formatted date is appended after a space.
        return context.getString(R.string.next_alarm, alarmTypeString) + " " + nextAlarmDate;
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ALARM_NOTIFICATION_ID);
    }

    /**
     * Replaces whatever is scheduled with an alarm at the current time plus the type's snooze
     * duration; the regular next alarm is not recalculated here.
     */
    void snooze(AlarmType alarmType) {
        setupAlarm(alarmCalculator.calculateNextAlarmAfterSnoozeSelection(alarmType));
    }
}
