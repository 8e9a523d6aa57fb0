/*
 * Handles taps on the alarm notification's buttons. After injecting its dependencies, it always
 * dismisses the alarm and closes the notification, then snoozes only when the intent carries
 * SNOOZE and a readable alarm type.
 */
package pl.welrerex.calendar.alarm

import android.content.Context
import android.content.Intent
import android.util.Log

import javax.inject.Inject

import pl.welrerex.calendar.alarm.NotificationActionType.SNOOZE
import pl.welrerex.calendar.base.BaseBroadcastReceiver

class NotificationActionReceiver : BaseBroadcastReceiver() {

    @Inject
    lateinit var alarmController: AlarmController

    override fun onReceive(context: Context, intent: Intent) {
        // Injection must come before any use of alarmController, which is lateinit.
        getAppComponent(context)
                .inject(this)

        val alarmType = intent.getSerializableExtra(ALARM_TYPE) as? AlarmType
        val actionType = intent.getSerializableExtra(ACTION_TYPE) as? NotificationActionType

        Log.d("!@#", "Intent: $intent Alarm type: $alarmType Action type: $actionType")

        alarmController.dismissAlarm()
        alarmController.closeNotification()

        if (actionType == SNOOZE && alarmType != null) {
            alarmController.snooze(alarmType)
        }
    }

    companion object {

        const val ALARM_TYPE = "ALARM_TYPE"
        const val ACTION_TYPE = "ACTION_TYPE"
    }

}
