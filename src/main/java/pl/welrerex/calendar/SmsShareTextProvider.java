/*
 * Builds the text of a monthly shift schedule for sharing by SMS. generateText loads one month's
 * day actions for a shift system from the database and sorts them. It then collects the day
 * numbers into two comma-separated lists, one per action type. getMonthName supplies the localized
 * month name for the header.
 */
package pl.welrerex.calendar;

import android.content.Context;
import android.text.format.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.Collections;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.ShiftSystem;

public class SmsShareTextProvider {

    private Context context;

    @Inject
    SmsShareTextProvider(Context context) {
        this.context = context;
    }

    public String generateText(int year, int month, ShiftSystem shiftSystem) {
        // date4j counts months from 1, so month is 1 to 12; the range runs from day 1 to the
        // month's last day, for example 29 in a leap-year February.
        DateTime from = DateTime.forDateOnly(year, month, 1);
        DateTime to = DateTime.forDateOnly(year, month, from.getEndOfMonth().getDay());
        StringBuilder workDaysStrBuilder = new StringBuilder();
        StringBuilder dutyDaysStrBuilder = new StringBuilder();
        List<DayAction> dayActionList = DatabaseHelper.getDayActionDAO().getForInterval(from, to, shiftSystem);
        // Sorting uses DayAction's natural order, which decides the order in which the day numbers
        // appear.
        Collections.sort(dayActionList);
        // Actions other than SLUZBA and DYZUR are skipped; each matching day is appended followed
        // by a comma.
        for (DayAction dayAction : dayActionList) {
            if (dayAction.getAction() == DayAction.Action.SLUZBA) {
                workDaysStrBuilder.append(dayAction.getDate().getDay());
                workDaysStrBuilder.append(",");
            }
            if (dayAction.getAction() == DayAction.Action.DYZUR) {
                dutyDaysStrBuilder.append(dayAction.getDate().getDay());
                dutyDaysStrBuilder.append(",");
            }
        }
        // Drops the trailing comma: days 3, 5 and 12 build "3,5,12," and become "3,5,12"; with no
        // matches the list is empty.
        String workDays =
            workDaysStrBuilder.length() > 0 ? workDaysStrBuilder.substring(0, workDaysStrBuilder.length() - 1) : "";
        String dutyDays =
            dutyDaysStrBuilder.length() > 0 ? dutyDaysStrBuilder.substring(0, dutyDaysStrBuilder.length() - 1) : "";
        return "Grafik " + getMonthName(year, month) + ":\nSłużba: " + workDays + "\nDyżur:" + dutyDays;
    }

    private String getMonthName(int year, int month) {
        // Formatting a zero-length range at the first of the month, with day and year suppressed,
        // leaves just the month name in the default locale.
        Formatter f = new Formatter(new StringBuilder(50), Locale.getDefault());
        long millis = DateTime.forDateOnly(year, month, 1).getMilliseconds(TimeZone.getDefault());
        return DateUtils.formatDateRange(context, f, millis, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR).toString();
    }
}
