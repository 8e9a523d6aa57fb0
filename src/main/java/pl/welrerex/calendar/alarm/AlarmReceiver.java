/*
 * Handles the scheduled alarm broadcast: decodes the alarm type and organizer item id and passes
 * them to AlarmController.wakeupAlarm.
 */
package pl.welrerex.calendar.alarm;

import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import pl.welrerex.calendar.base.BaseBroadcastReceiver;

public class AlarmReceiver extends BaseBroadcastReceiver {

    public static final String EXTRA_ALARM_TYPE = "alarm_type";
    public static final String EXTRA_ORGANIZER_ITEM_ID = "organizer_item_id";

    @Inject
    AlarmController alarmController;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection must run first, because the system creates the receiver without its
        // controller.
        getAppComponent(context).inject(this);
        String alarmTypeString = intent.getStringExtra(EXTRA_ALARM_TYPE);
        int organizerItemId = intent.getIntExtra(EXTRA_ORGANIZER_ITEM_ID, -1);
        // valueOf needs the exact constant name that AlarmController.setupAlarm writes with
        // name().
        AlarmType alarmType = AlarmType.valueOf(alarmTypeString);
        alarmController.wakeupAlarm(alarmType, organizerItemId);
    }
}
