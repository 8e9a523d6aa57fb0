/*
 * Renders a home-screen widget for today's date and keeps it current. Enabling the widget
 * schedules a repeating alarm at the next local midnight that broadcasts back to this provider,
 * and disabling it cancels that alarm. Every broadcast reaches onReceive, which re-renders all
 * instances through onUpdate. For each instance whose label does not match the skipped names,
 * onUpdate builds fresh views and layers the shift frames, day number, background, shift text, day
 * actions and note indicator onto them before pushing them to the launcher.
 */
package pl.welrerex.calendar.widget.small;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.intro.AppIntroActivity;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.utils.CalendarCellViewManager;
import pl.welrerex.calendar.utils.DayBackgroundManager;
import pl.welrerex.calendar.utils.UserShiftCreator;

public class DayWidget extends AppWidgetProvider {

	/**
	 * The intent must match the one built in setMidnightUpdate (same component, action and request
	 * code 0). Only then does PendingIntent.getBroadcast return an equivalent token that
	 * AlarmManager.cancel can match. Changing either side alone leaves the daily alarm running.
	 */
	private void disableMidnightUpdate(Context context) {
		Intent intent = new Intent(context, DayWidget.class);
		intent.setAction("welrerex.calendar.widget");

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent);
	}

	// True when the widget's label is the app name or the scalable widget's name
	private boolean isNotThisWidget(AppWidgetManager appWidgetManager, Context context, int id) {
		if (context == null) {
			return true;
		}
		String label;
		// From Lollipop on, the label is resolved through the package manager. Older versions read
		// the raw label field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			label = appWidgetManager.getAppWidgetInfo(id).loadLabel(context.getPackageManager());
		} else {
			label = appWidgetManager.getAppWidgetInfo(id).label;
		}

		if (label == null) {
			return true;
		} else {
			String name = context.getString(R.string.app_name);
			String scalableName = context.getString(R.string.widget_scalable_name);
			// onUpdate leaves instances that match either name untouched.
			return label.equals(name) || label.equals(scalableName);
		}
	}

	/**
	 * Frame visibility follows the shift length returned by obtainShift. Below 24, the left and
	 * right frames show, and below 12 the middle one shows too. For example, 8 shows all three, 12
	 * shows left and right, and 24 or more changes nothing. Views are only ever made visible here,
	 * because each update starts from a fresh layout.
	 */
	private void activateAppropriateCellFrames(RemoteViews remoteViews, ShiftSystem shiftSystem, Context context) {
		int shift = CalendarCellViewManager.obtainShift(shiftSystem, context);
		if (shift < 24) {
			remoteViews.setInt(R.id.background_left, "setVisibility", View.VISIBLE);
			remoteViews.setInt(R.id.background_right, "setVisibility", View.VISIBLE);
			if (shift < 12) {
				remoteViews.setInt(R.id.background_middle, "setVisibility", View.VISIBLE);
			}
		}
	}

	@Override
	public void onDisabled(Context context) {
		disableMidnightUpdate(context);
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		setMidnightUpdate(context);
		super.onEnabled(context);
	}

	/**
	 * Any broadcast, including the midnight alarm, refreshes every instance before super
	 * dispatches the standard callbacks. A system update broadcast therefore runs onUpdate twice.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context.getPackageName(), DayWidget.class.getName());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		onUpdate(context, appWidgetManager, appWidgetIds);

		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i("INFO", "TO JEST TO");
		for (int widgetId : appWidgetIds) {
			if (isNotThisWidget(appWidgetManager, context, widgetId)) {
				continue;
			}
			// A new RemoteViews is inflated per instance, so nothing carries over from earlier
			// updates. Views left unset show their layout defaults.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_day);

			ShiftSystem shiftSystem = UserShiftCreator.getShiftSystem(context);
			activateAppropriateCellFrames(remoteViews, shiftSystem, context);

			DateTime date = DateTime.today(TimeZone.getDefault());

			// Black is set first so that setDayData, called later, can override it with a duty or
			// service colour. Reordering these calls would lose that colour.
			remoteViews.setInt(R.id.day, "setTextColor", context.getResources().getColor(R.color.black));

			setDay(remoteViews);

			DayBackgroundManager dayBackgroundManager = DayBackgroundManager.getInstance();
			// The time part is dropped so that the background lookup depends only on the calendar
			// date.
			DateTime dateOnly = DateTime.forDateOnly(date.getYear(), date.getMonth(), date.getDay());
			dayBackgroundManager.setBackgroundForRemote(context, dateOnly, remoteViews);

			setShift(context, remoteViews);

			setDayData(context, remoteViews);

			setNoteOrOrganizerItem(remoteViews);

			// Tapping anywhere on the widget opens AppIntroActivity.
			remoteViews.setOnClickPendingIntent(R.id.background_all, PendingIntent.getActivity(context, 0, new Intent(context, AppIntroActivity.class), 0));

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	private void setDay(RemoteViews remoteViews) {
		remoteViews.setTextViewText(R.id.day, Integer.toString(Calendar.getInstance().get(Calendar.DATE)));
	}

	/**
	 * Each action for today under the current shift system adds its shortcut to the top-left
	 * label, in list order. SLUZBA sets the duty colour and DYZUR the service colour. If both are
	 * present, the later one in the list wins, because each call overwrites the last.
	 * DZIEN_WYJAZDOWY shows the red-bordered foreground. An empty list hides the foreground and
	 * restores black.
	 */
	private void setDayData(Context context, RemoteViews remoteViews) {
		DateTime date = DateTime.today(TimeZone.getDefault());
		Resources resources = context.getResources();
		ShiftSystem shiftSystem = UserShiftCreator.getShiftSystem(context);
		List<DayAction.Action> dayActionList = DatabaseHelper.getDayActionDAO().getDayActionsForDate(date, shiftSystem);
		String dayData = "";
		if (!dayActionList.isEmpty()) {
			for (DayAction.Action action : dayActionList) {
				if (action == DayAction.Action.SLUZBA) {
					remoteViews.setInt(R.id.day, "setTextColor", resources.getColor(R.color.duty_color));
				}
				if (action == DayAction.Action.DYZUR) {
					remoteViews.setInt(R.id.day, "setTextColor", resources.getColor(R.color.service_color));
				}
				if (action == DayAction.Action.DZIEN_WYJAZDOWY) {
					remoteViews.setInt(R.id.foreground, "setVisibility", View.VISIBLE);
					remoteViews.setInt(R.id.foreground, "setBackgroundResource", R.drawable.red_border);
				}
				dayData += action.getShortcut(context);
			}
		} else {
			remoteViews.setInt(R.id.foreground, "setVisibility", View.GONE);
			remoteViews.setInt(R.id.day, "setTextColor", resources.getColor(R.color.black));
		}
		// The concatenated text is tested rather than the list, so actions whose shortcuts are all
		// empty still hide the label.
		if (dayData.length() > 0) {
			remoteViews.setInt(R.id.left_top, "setVisibility", View.VISIBLE);
			remoteViews.setTextViewText(R.id.left_top, dayData);
		} else {
			remoteViews.setInt(R.id.left_top, "setVisibility", View.GONE);
		}
	}

	/**
	 * Takes the current local time, moves it forward one day and sets it to 00:00:00. For example,
	 * enabling at 15:30 on the 10th first fires at midnight on the 11th, then every 24 hours. RTC
	 * alarms do not wake the device, so a missed tick is delivered at the next wake.
	 */
	private void setMidnightUpdate(Context context) {
		Calendar nextDay = Calendar.getInstance();
		nextDay.add(Calendar.DAY_OF_MONTH, 1);
		nextDay.set(Calendar.SECOND, 0);
		nextDay.set(Calendar.MINUTE, 0);
		nextDay.set(Calendar.HOUR_OF_DAY, 0);

		Intent intent = new Intent(context, DayWidget.class);
		intent.setAction("welrerex.calendar.widget");

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.setRepeating(AlarmManager.RTC, nextDay.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * Only the first note returned is shown, cut to at most four characters: "Dentist" becomes
	 * "Dent" and "Gym" stays "Gym". The plus sign appears only when there are no notes but
	 * organizer items exist for today.
	 */
	private void setNoteOrOrganizerItem(RemoteViews remoteViews) {
		List<Note> notes = DatabaseHelper.getNoteDAO().queryForDate(DateTime.today(TimeZone.getDefault()));
		if (!notes.isEmpty()) {
			Note note = notes.get(0);
			remoteViews.setTextViewText(R.id.bottom_center, note.getText().substring(0, Math.min(4, note.getText().length())));
			remoteViews.setInt(R.id.bottom_center, "setVisibility", View.VISIBLE);
			remoteViews.setInt(R.id.bottom_center_plus_sign, "setVisibility", View.GONE);
		} else {
			remoteViews.setInt(R.id.bottom_center, "setVisibility", View.GONE);
			if (!DatabaseHelper.getOrganizerItemDao().getSortedForDay(DateTime.today(TimeZone.getDefault())).isEmpty()) {
				remoteViews.setInt(R.id.bottom_center_plus_sign, "setVisibility", View.VISIBLE);
			} else {
				remoteViews.setInt(R.id.bottom_center_plus_sign, "setVisibility", View.GONE);
			}
		}
	}

	private void setShift(Context context, RemoteViews remoteViews) {
		DayBackgroundManager backgroundManager = DayBackgroundManager.getInstance();
		String shiftStr = backgroundManager.getShift(context, DateTime.today(TimeZone.getDefault()));
		// An empty shift string hides the top-right label instead of showing blank text.
		if (shiftStr.isEmpty()) {
			remoteViews.setInt(R.id.right_top, "setVisibility", View.GONE);
		} else {
			remoteViews.setInt(R.id.right_top, "setVisibility", View.VISIBLE);
			remoteViews.setTextViewText(R.id.right_top, shiftStr);
		}
	}
}
