/*
 * Handles a broadcast by first injecting alarmController, then asking it to schedule the next
 * alarm; the intent's contents are not read.
 */
package pl.welrerex.calendar.alarm;

import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import pl.welrerex.calendar.base.BaseBroadcastReceiver;

public class BootReceiver extends BaseBroadcastReceiver {
	@Inject
	AlarmController alarmController;

	@Override
	public void onReceive(Context context, Intent intent) {
		getAppComponent(context).inject(this);
		alarmController.setupNextAlarm();
	}
}
