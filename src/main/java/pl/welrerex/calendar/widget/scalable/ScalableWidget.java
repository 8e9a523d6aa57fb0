/*
 * Draws a month calendar on a resizable home-screen widget and redraws it every midnight.
 * onEnabled schedules a daily repeating broadcast aimed at this provider and onDisabled cancels
 * it. onReceive answers every broadcast by rebuilding all of this provider's widgets through
 * onUpdate. onUpdate builds a title, a row of weekday names and a grid of day cells, with blank
 * cells so that weeks start on Monday and the last row reaches seven. Day cells take their colours
 * and text from the day-action and note DAOs, and extra detail appears only when the size stored
 * by onAppWidgetOptionsChanged is large enough.
 */
package pl.welrerex.calendar.widget.scalable;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.intro.AppIntroActivity;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.utils.DayBackgroundManager;
import pl.welrerex.calendar.widget.WidgetUtils;

public class ScalableWidget extends AppWidgetProvider {

    public static final String TAG = "ScalableWidget";

    /**
     * Reloaded from preferences on each addVisibleCells call and passed to the day-action query.
     */
    private ShiftSystem shiftSystem;
    /**
     * Week row views per widget id, indexed by week number starting at 1. onUpdate replaces the
     * whole map for each widget, so rows are never carried over from an earlier redraw or another
     * widget.
     */
    private Map<Integer, RemoteViews[]> weekLayouts = new HashMap<>();

    /**
     * The ordinals match Calendar.MONTH, which counts from 0. addTitle therefore indexes values()
     * directly and prints the constant's name.
     */
    protected enum Months {
        Styczeń,
        Luty,
        Marzec,
        Kwiecień,
        Maj,
        Czerwiec,
        Lipiec,
        Sierpień,
        Wrzesień,
        Październik,
        Listopad,
        Grudzień,
    }

    private static DateTime convertCalendarToDateTime(final Calendar calendar) {
        // The result is always day 1 of the calendar's month, whatever day the calendar holds. The
        // +1 turns Calendar's 0-based month into DateTime's 1-based month, so month index 4
        // becomes month 5, day 1.
        return DateTime.forDateOnly(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1);
    }

    private static ShiftSystem getCurrentShiftSystem(final Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses the UNKNOWN system's value when the key has never been written.
        return ShiftSystem.getShiftSystemForValue(preferences.getString("pref.shift.system", ShiftSystem.UNKNOWN.getValue()));
    }

    private void disableMidnightUpdate(Context context) {
        // The component, the action and request code 0 match setMidnightUpdate, so the
        // PendingIntent built here is the same one the alarm holds, and cancel removes that alarm.
        Intent intent = new Intent(context, ScalableWidget.class);
        intent.setAction("welrerex.calendar.widget");
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pending);
    }

    @Override
    public void onDisabled(final Context context) {
        // Runs when the last instance is removed and stops the midnight redraw.
        disableMidnightUpdate(context);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(final Context context) {
        // Runs when the first instance is placed and starts the midnight redraw.
        setMidnightUpdate(context);
        super.onEnabled(context);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The base class first dispatches the standard widget callbacks. After that, every
        // broadcast this receiver gets, including the midnight alarm with its own action, also
        // causes a full redraw.
        super.onReceive(context, intent);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final ComponentName componentName = new ComponentName(context.getPackageName(), ScalableWidget.class.getName());
        // The ids come from the manager and not from the intent, so the alarm broadcast, which
        // carries no ids, still updates every placed widget.
        int[] widgetIds = manager.getAppWidgetIds(componentName);

        onUpdate(context, manager, widgetIds);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        for(int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews widgetLayouts = new RemoteViews(context.getPackageName(), R.layout.widget_scalable_layout);
            // The title, the weekday names and the grid are added to this same container in that
            // order, so the order of the calls below sets their order on screen.
            widgetLayouts.removeAllViews(R.id.widget_scalable_layout);
            RemoteViews weeks = new RemoteViews(context.getPackageName(), R.layout.widget_scalable_weeks);
            // The new map makes getCurrentWeekLayout create new rows attached to this widget's
            // weeks view.
            weekLayouts = new HashMap<>();

            // addCells moves this calendar to the first of the month. addTitle reads only the
            // month and year, so the change does not affect it.
            Calendar calendar = Calendar.getInstance();
            addTitle(context, widgetLayouts, calendar);
            addWeekNames(context, widgetLayouts);
            final RemoteViews remoteViews = addCells(context, weeks, appWidgetId, calendar);
            widgetLayouts.addView(R.id.widget_scalable_layout, remoteViews);
            addOnWidgetClickAction(context, widgetLayouts);

            appWidgetManager.updateAppWidget(appWidgetId, widgetLayouts);
        }
    }

    private void addOnWidgetClickAction(final Context context, final RemoteViews widgetLayouts) {
        final Intent intent = new Intent(context, AppIntroActivity.class);
        // Tapping anywhere on the container opens AppIntroActivity.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        widgetLayouts.setOnClickPendingIntent(R.id.widget_scalable_layout, pendingIntent);
    }

    private RemoteViews addCells(final Context context, final RemoteViews weeks, int appWidgetId, final Calendar calendar) {
        Log.d(TAG, "addCells called for appWidgetId: " + appWidgetId);
        DateTime firstDayOfCurrentMonth = convertCalendarToDateTime(calendar);

        final int min = getMinSideSize(context, appWidgetId);
        Log.d(TAG, "Min: for id " + appWidgetId + " -> " + min);

        // Today's day number has to be read before the calendar moves to day 1. Read afterwards,
        // it would always be 1.
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int startAt;
        int index = 0;

        // index runs through three steps: the leading blank count, then one position per day, then
        // trailing blanks up to a multiple of 7. For a 30-day month starting on Wednesday there
        // are 2 blanks, days take positions 2 to 31, and 3 trailing blanks bring the total to 35,
        // which is five rows.
        startAt = addInvisibleCellsAtStart(context, weeks, calendar, index, appWidgetId);
        index = addVisibleCells(context, weeks, calendar, currentDay, firstDayOfCurrentMonth, min, startAt, appWidgetId);
        addInvisibleCellsToEnd(context, weeks, index, appWidgetId);

        return weeks;
    }

    private void addTitle(final Context context, final RemoteViews widget, final Calendar calendar) {
        final RemoteViews cellLayout = new RemoteViews(context.getPackageName(), R.layout.widget_scalable_title);

        StringBuilder stringBuilder = new StringBuilder();
        Months month = Months.values()[calendar.get(Calendar.MONTH)];
        // The title text is the enum constant's name, a space and the year.
        stringBuilder.append(month.toString()).append(" ").append(calendar.get(Calendar.YEAR));
        cellLayout.setTextViewText(R.id.widget_title_month_and_year, stringBuilder.toString());

        widget.addView(R.id.widget_scalable_layout, cellLayout);
    }

    private void addWeekNames(final Context context, final RemoteViews widgetLayouts) {
        final RemoteViews weekDays = new RemoteViews(context.getPackageName(), R.layout.widget_scalable_week_names);
        // The weekday header is a fixed layout; no labels are computed here.
        widgetLayouts.addView(R.id.widget_scalable_layout, weekDays);
    }

    private int getMinSideSize(final Context context, final int appWidgetId) {
        // Both values come from what onAppWidgetOptionsChanged saved. They are 0 when nothing was
        // saved, which keeps min below the 220 threshold, so only the compact cell is shown.
        final int height = WidgetUtils.getWidgetHeight(context, appWidgetId);
        final int width = WidgetUtils.getWidgetWidth(context, appWidgetId);
        return Math.min(height, width);
    }

    private int addInvisibleCellsAtStart(final Context context, final RemoteViews widget, final Calendar calendar, int index,
            int appWidgetId) {
        // Changes Calendar's Sunday=1..Saturday=7 into Monday=1..Sunday=7 by subtracting 1 and
        // mapping Sunday's 0 to 7. The loop then adds day-1 blank cells: a month starting on
        // Sunday gets 6, one starting on Monday gets none.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        day = day -1;
        if(day == 0) {
            day = day + 7;
        }

        for(int i = 1; i < day; i++) {
            final RemoteViews cellLayout = new RemoteViews(context.getPackageName(), R.layout.widget_scalable_cell);
            // Blank cells use the day-cell layout but are hidden with INVISIBLE rather than GONE,
            // so they still take up a column.
            cellLayout.setViewVisibility(R.id.background_all, View.INVISIBLE);
            cellLayout.setInt(R.id.widget_scalable_cell, "setVisibility", View.INVISIBLE);
            getCurrentWeekLayout(context, widget, index, appWidgetId).addView(R.id.widget_week, cellLayout);
            index++;
        }

        return index;
    }

    private int addVisibleCells(final Context context, final RemoteViews widget, final Calendar calendar, int currentDay,
            DateTime currentDateTime, int min, int startAt, int appWidgetId) {
        shiftSystem = getCurrentShiftSystem(context);
        // Loops over the real length of this month, 28 to 31 days. currentDateTime advances one
        // day with each i, so both always refer to the same date.
        for(int i = 1; i <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            final RemoteViews cellLayout = new RemoteViews(context.getPackageName(), R.layout.widget_scalable_cell);
            cellLayout.setTextViewText(R.id.widget_scalable_center, Integer.toString(i));

            // Only today's cell shows its frame by default; a DZIEN_WYJAZDOWY action below can
            // also show it, with a red border.
            if(currentDay == i) {
                cellLayout.setInt(R.id.widget_scalable_cell_frame, "setVisibility", View.VISIBLE);
            }

            final Resources resources = context.getResources();

            StringBuilder desc = new StringBuilder();

            // Black is the default. The actions below may override it, and when several set a
            // colour, the last one in list order wins.
            cellLayout.setInt(R.id.widget_scalable_center, "setTextColor", resources.getColor(R.color.black));

            // This query runs for every day, so one redraw makes one query per day of the month,
            // plus a note query per day when the widget is large.
            List<DayAction> dayActions = DatabaseHelper.getDayActionDAO().getDayActions(currentDateTime, shiftSystem);
            if(dayActions != null) {
                for(DayAction dayAction : dayActions) {
                    DayAction.Action action = dayAction.getAction();
                    switch(action) {
                        case SLUZBA:
                            cellLayout.setInt(R.id.widget_scalable_center, "setTextColor", resources.getColor(R.color.duty_color));
                            break;
                        case DYZUR:
                            cellLayout.setInt(R.id.widget_scalable_center, "setTextColor", resources.getColor(R.color.service_color));
                            break;
                        case DZIEN_WYJAZDOWY:
                            cellLayout.setInt(R.id.widget_scalable_cell_frame, "setVisibility", View.VISIBLE);
                            cellLayout.setInt(R.id.widget_scalable_cell_frame, "setBackgroundResource", R.drawable.red_border);
                            break;
                        default:
                            break;
                    }
                    // Every action's shortcut is collected, whatever its case, for the top-left
                    // label.
                    desc.append(action.getShortcut(context)).append(' ');
                }
            }

            // Hidden by default; it is shown below only when the widget is large and a note
            // exists.
            cellLayout.setInt(R.id.widget_scalable_bottom_center, "setVisibility", View.GONE);

            // 220 is compared with the smaller of the saved height and width, so both sides must
            // reach it before notes and action shortcuts appear.
            if(min >= 220) {
                List<Note> notesForDate = DatabaseHelper.getNoteDAO().queryForDate(currentDateTime);
                if(!notesForDate.isEmpty()) {
                    final Note note = notesForDate.get(0);
                    // Shows at most the first four characters of the first note; a 2-character
                    // note is shown whole.
                    int max = Math.min(4, note.getText().length());
                    cellLayout.setTextViewText(R.id.widget_scalable_bottom_center, note.getText().substring(0, max));
                    cellLayout.setInt(R.id.widget_scalable_bottom_center, "setVisibility", View.VISIBLE);
                }

                if(desc.length() > 0) {
                    cellLayout.setInt(R.id.widget_scalable_left_top, "setVisibility", View.VISIBLE);
                    cellLayout.setTextViewText(R.id.widget_scalable_left_top, desc.toString());
                }
            }

            DayBackgroundManager.getInstance().setBackgroundForRemote(context, currentDateTime, cellLayout);

            // startAt is also the grid position, and getCurrentWeekLayout chooses the row from it.
            getCurrentWeekLayout(context, widget, startAt, appWidgetId).addView(R.id.widget_week, cellLayout);

            startAt++;
            currentDateTime = currentDateTime.plusDays(1);
        }

        return startAt;
    }

    private void addInvisibleCellsToEnd(final Context context, final RemoteViews weeks, int index, int appWidgetId) {
        // Fills the last row up to the next multiple of 7, so nothing is added when the month ends
        // on a Sunday.
        while(index % 7 != 0) {
            final RemoteViews cellLayout = new RemoteViews(context.getPackageName(), R.layout.widget_scalable_cell);
            cellLayout.setViewVisibility(R.id.background_all, View.INVISIBLE);
            cellLayout.setInt(R.id.widget_scalable_cell, "setVisibility", View.INVISIBLE);
            getCurrentWeekLayout(context, weeks, index, appWidgetId).addView(R.id.widget_week, cellLayout);
            index++;
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId,
            Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

        final int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        final int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        final int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        final int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);

        // Stores the larger of min and max for each dimension. This method does not call onUpdate,
        // so the new size is used at the next redraw.
        WidgetUtils.saveWidgetSize(context, appWidgetId, Math.max(minHeight, maxHeight), Math.max(minWidth, maxWidth));
    }

    private RemoteViews getCurrentWeekLayout(final Context context, final RemoteViews widget, int index, int appWidgetId) {
        // Positions 0-6 belong to week 1, 7-13 to week 2, and so on. Slot 0 of the array is never
        // used, which leaves slots 1-6, and the largest position, 6 blanks plus 31 days minus 1 =
        // 36, falls in week 6.
        int weekNo = (index / 7) + 1;
        if(!weekLayouts.containsKey(appWidgetId)) {
            weekLayouts.put(appWidgetId, new RemoteViews[7]);
        }
        final RemoteViews[] layouts = weekLayouts.get(appWidgetId);
        RemoteViews remoteViews = layouts[weekNo];
        // A row is created the first time a position in it is used and is appended to the weeks
        // container, so rows appear in the order the cells reach them.
        if(remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_scalable_week);
            widget.addView(R.id.widget_scalable_weeks, remoteViews);
            layouts[weekNo] = remoteViews;
        }

        return remoteViews;
    }

    private void setMidnightUpdate(final Context context) {
        // The first trigger is the next local midnight: tomorrow's date with hour, minute and
        // second set to zero. Milliseconds keep their current value.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);

        Intent intent = new Intent(context, ScalableWidget.class);
        intent.setAction("welrerex.calendar.widget");
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The alarm repeats every INTERVAL_DAY, and each firing is a
        // broadcast that onReceive turns into a full redraw.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
    }
}
