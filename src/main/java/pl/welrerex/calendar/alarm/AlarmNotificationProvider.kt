/*
 * Builds the notification for an organizer-item, duty or free alarm. It prepares broadcast
 * PendingIntents to NotificationActionReceiver for snooze and turn-off. It picks the detail text,
 * looking up the organizer item's text through the DAO for that type, and a custom RemoteViews
 * layout. On Android O and later it registers the high-importance alarm channel before building.
 * Organizer alarms get only a turn-off button, while duty and free alarms get both turn-off and
 * snooze.
 */
package pl.welrerex.calendar.alarm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import javax.inject.Inject

import pl.welrerex.calendar.R
import pl.welrerex.calendar.alarm.AlarmType.DUTY
import pl.welrerex.calendar.alarm.AlarmType.FREE
import pl.welrerex.calendar.alarm.AlarmType.ORGANIZER_ITEM
import pl.welrerex.calendar.alarm.NotificationActionType.SNOOZE
import pl.welrerex.calendar.database.OrganizerItemDao

class AlarmNotificationProvider @Inject constructor(val organizerItemDao: OrganizerItemDao) {

    fun create(context: Context, manager: NotificationManager, alarmType: AlarmType, organizerItemId: Int): Notification? {

        // Carries the alarm type and SNOOZE, so the receiver knows to snooze this type after
        // dismissing the alarm.
        val notificationActionIntent = Intent(context, NotificationActionReceiver::class.java)
        notificationActionIntent.putExtra(NotificationActionReceiver.ALARM_TYPE, alarmType)
        notificationActionIntent.putExtra(NotificationActionReceiver.ACTION_TYPE, SNOOZE)

        // SNOOZE
        val snoozePendingIntent = PendingIntent.getBroadcast(context, 0, notificationActionIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // TURN OFF ALARM
        val turnOffIntent = Intent(context, NotificationActionReceiver::class.java)
        // This intent has no extras, so the receiver sees a null action type and only dismisses
        // the alarm and closes the notification. Request codes 0 and 1 differ, so the system keeps
        // the two PendingIntents apart even though both target the same receiver.
        val turnOffAlarmPendingIntent = PendingIntent.getBroadcast(context, 1, turnOffIntent, 0)

        val alarmDetails =
                when (alarmType) {
                    // The organizer item is looked up only for this type, and organizerItemId is
                    // ignored for duty and free alarms.
                    ORGANIZER_ITEM -> context.getString(R.string.organizer_item_reminder, organizerItemDao.findById(organizerItemId).text)
                    DUTY -> context.getString(R.string.duty)
                    FREE -> context.getString(R.string.free)
                }

        val notificationLayout = if (alarmType == ORGANIZER_ITEM) RemoteViews(context.packageName, R.layout.notification_organizer)
        else RemoteViews(context.packageName, R.layout.notification_alarm)
        notificationLayout.setTextViewText(R.id.alarm_details, alarmDetails)

        if (alarmType == ORGANIZER_ITEM) notificationLayout.setOnClickPendingIntent(R.id.turn_off_organizer_alarm, turnOffAlarmPendingIntent)
        else {
            notificationLayout.setOnClickPendingIntent(R.id.turn_off_alarm, turnOffAlarmPendingIntent)
            notificationLayout.setOnClickPendingIntent(R.id.snooze_alarm, snoozePendingIntent)
        }

        val notification = NotificationCompat.Builder(context, "123321123").setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setSmallIcon(R.drawable.ic_alarm)
                .setCustomContentView(notificationLayout)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = AlarmController.ALARM_NOTIFICATION_CHANNEL
            val channel = NotificationChannel(
                    channelId,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.enableVibration(true)
            channel.enableLights(true)
            // Creating a channel whose id already exists does not add a second one, so this can
            // run for every alarm.
            manager.createNotificationChannel(channel)
            // Replaces the channel id given to the builder, so the notification posts to the
            // channel just registered.
            notification.setChannelId(channelId)
        }

        return notification.build()
    }

}
