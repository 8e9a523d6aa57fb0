/*
 * Tests the home-screen widgets by registering their providers with the shadowed AppWidgetManager,
 * as a launcher would, and then reading the text and colours of the views drawn for a widget id.
 * seed stores FOUR_24H and one day action; the redraw is started by
 * ShiftCalendarApplication.updateWidget, an options broadcast, a date-change broadcast or a
 * refresh event on the activity's bus. Each trigger is followed by idling the main looper before
 * the views are read.
 */
package pl.welrerex.calendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.welrerex.calendar.AppTest;
import pl.welrerex.calendar.MainActivity;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.event.RefreshCalendarEvent;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.widget.scalable.ScalableWidget;
import pl.welrerex.calendar.widget.small.DayWidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WidgetTest extends AppTest {

    /**
     * Computed once in the default zone when the class loads and shared by every test.
     */
    private static final DateTime TODAY = DateTime.today(TimeZone.getDefault());

    private AppWidgetManager manager() {
        return AppWidgetManager.getInstance(app);
    }

    /** Places a widget of the provider the manifest declares, as the launcher does. */
    private int place(Class<?> provider, int id) throws Exception {
        // The provider info is built from the manifest's receiver entry, so the provider must be
        // declared there.
        ComponentName component = new ComponentName(app, provider);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = component;
        info.providerInfo = app.getPackageManager().getReceiverInfo(component, 0);
        shadowOf(manager()).addInstalledProvider(info);
        // Binding the id to the provider makes getViewFor(id) return the views it draws.
        shadowOf(manager()).bindAppWidgetId(id, component);
        return id;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void seed(DateTime day, DayAction.Action action) {
        // Setting the system to FOUR_24H matters because the crew label and the day action both
        // follow it.
        prefs().edit().putString("pref.shift.system", "FOUR_24H").commit();
        DatabaseHelper.getDayActionDAO().addAll(Collections.singleton(new DayAction(day, action, ShiftSystem.FOUR_24H)));
    }

    /** C36 / U62: the day widget shows today's number, crew, duty shortcut and note. */
    @Test
    public void dayWidgetShowsTodaysShift() throws Exception {
        seed(TODAY, DayAction.Action.SLUZBA);
        DatabaseHelper.getNoteDAO().addAll(Collections.singleton(new Note(TODAY, "Odprawa")));
        int id = place(DayWidget.class, 1);

        ShiftCalendarApplication.updateWidget();
        idle();

        View widget = shadowOf(manager()).getViewFor(id);
        // The crew label is picked by abs(TODAY.numDaysFrom(2013-01-01) + 1) % 4; for example on
        // 2013-01-03 numDaysFrom gives -2, so abs(-1) % 4 is 1 and the label is "ZM III".
        String[] crews = {"ZM I", "ZM III", "ZM II", "ZM IV"};
        assertEquals(String.valueOf(TODAY.getDay()), text(widget, R.id.day));
        assertEquals(app.getString(R.string.shortcut_sluzba), text(widget, R.id.left_top));
        assertEquals(crews[Math.abs(TODAY.numDaysFrom(DateTime.forDateOnly(2013, 1, 1)) + 1) % 4], text(widget, R.id.right_top));
        // The note "Odprawa" is shown cut to its first four characters.
        assertEquals("Odpr", text(widget, R.id.bottom_center));
        // A duty day draws its number in duty_color.
        assertEquals(app.getResources().getColor(R.color.duty_color), ((TextView) widget.findViewById(R.id.day)).getCurrentTextColor());
    }

    /** C37 / U63: the month widget draws the title, whole weeks from Monday and the duty day. */
    @Test
    public void monthWidgetDrawsTheMonth() throws Exception {
        DateTime first = TODAY.getStartOfMonth();
        seed(first, DayAction.Action.SLUZBA);
        int id = place(ScalableWidget.class, 7);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 300);
        // The options broadcast carries a 250 by 300 size, and the provider stores the height
        // under a key that ends in the widget id, 7.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(app, ScalableWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        idle();
        assertEquals(300, prefs().getInt("pref.widget.height.id.7", 0));

        ShiftCalendarApplication.updateWidget();
        idle();

        View widget = shadowOf(manager()).getViewFor(id);
        // The title is the standalone Polish month name and the year, with the first letter
        // upper-cased.
        String month = new SimpleDateFormat("LLLL yyyy", new Locale("pl")).format(Calendar.getInstance().getTime());
        assertEquals(month.substring(0, 1).toUpperCase(new Locale("pl")) + month.substring(1),
                text(widget, R.id.widget_title_month_and_year));

        ViewGroup weeks = widget.findViewById(R.id.widget_scalable_weeks);
        // date4j numbers weekdays from Sunday as 1, so (weekDay + 5) % 7 gives the blank cells
        // before the first day in a week starting Monday; a Wednesday (4) gives 2 and a Sunday (1)
        // gives 6.
        int blanks = (first.getWeekDay() + 5) % 7;
        // The row count is (blanks + days + 6) / 7, rounded up to whole weeks; May 2024 starts on
        // a Wednesday, so (2 + 31 + 6) / 7 gives 5 rows.
        assertEquals((blanks + first.getNumDaysInMonth() + 6) / 7, weeks.getChildCount());
        List<String> days = new ArrayList<>();
        List<String> expected = new ArrayList<>();
        for (int w = 0; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            assertEquals("cells in week " + (w + 1), 7, week.getChildCount());
            for (int c = 0; c < 7; c++) {
                // Only visible cells are collected, so blank cells must not be visible, and the
                // visible ones must read 1 to the month's last day in order.
                if (week.getChildAt(c).getVisibility() == View.VISIBLE) {
                    days.add(text(week.getChildAt(c), R.id.widget_scalable_center));
                }
            }
        }
        for (int d = 1; d <= first.getNumDaysInMonth(); d++) {
            expected.add(String.valueOf(d));
        }
        assertEquals(expected, days);
        // The first day of the month sits in the first row at column blanks.
        View firstDay = ((ViewGroup) weeks.getChildAt(0)).getChildAt(blanks);
        assertEquals(app.getResources().getColor(R.color.duty_color),
                ((TextView) firstDay.findViewById(R.id.widget_scalable_center)).getCurrentTextColor());
        // The duty shortcut in the corner cell ends with a space.
        assertEquals(app.getString(R.string.shortcut_sluzba) + " ", text(firstDay, R.id.widget_scalable_left_top));
    }

    private MainActivity startCalendar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the calendar finish the setup work it posts, so later broadcasts reach a
        // ready screen.
        idle();
        return activity;
    }

    /** C07: a date change while the calendar is shown redraws the widgets. */
    @Test
    public void dateChangeRedrawsToday() throws Exception {
        // The widget is placed and the calendar started before the DYZUR day is seeded, so only
        // the later date-change broadcast can bring it into the widget.
        int id = place(DayWidget.class, 1);
        startCalendar();
        seed(TODAY, DayAction.Action.DYZUR);

        // The date change is sent as a system broadcast while the calendar is shown.
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle();

        assertEquals(app.getString(R.string.shortcut_dyzur), text(shadowOf(manager()).getViewFor(id), R.id.left_top));
    }

    /** C08: a refresh event on the app's bus redraws the calendar and the widgets. */
    @Test
    public void refreshEventRedrawsCalendar() throws Exception {
        int id = place(DayWidget.class, 1);
        MainActivity activity = startCalendar();
        seed(TODAY, DayAction.Action.SLUZBA);

        // The refresh event is sent on the activity's own bus and must redraw the widget with the
        // day seeded after start-up.
        activity.rxBus.send(new RefreshCalendarEvent());
        idle();

        assertEquals(app.getString(R.string.shortcut_sluzba), text(shadowOf(manager()).getViewFor(id), R.id.left_top));
    }
}
