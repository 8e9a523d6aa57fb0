/*
 * Turns a chosen date range into an overtime balance in minutes and hands it to the view. It adds
 * an optional stored starting balance and the duty minutes from WorkTimeProvider, then subtracts
 * eight hours for each counted work day. Each count ends with one call to
 * OvertimeView.onOvertimeHoursCounted.
 */
package pl.welrerex.calendar.overtime;

import android.content.SharedPreferences;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import pl.welrerex.calendar.worktime.WorkTimeProvider;

public class OvertimePresenter {

    public static final String INITIAL_OVERTIMES_MINUTES_PREFS = "INITIAL_OVERTIMES_MINUTES_PREFS";

    private SharedPreferences preferences;
    private OvertimeView view;
    private BaseWorkDaysProvider baseWorkDaysProvider;
    private WorkTimeProvider workTimeProvider;

    public OvertimePresenter(SharedPreferences preferences,
                             OvertimeView view,
                             BaseWorkDaysProvider baseWorkDaysProvider,
                             WorkTimeProvider workTimeProvider) {
        this.preferences = preferences;
        this.view = view;
        this.baseWorkDaysProvider = baseWorkDaysProvider;
        this.workTimeProvider = workTimeProvider;
    }

    public void onCountClicked(OvertimesActivity.OvertimesRangeHolder holder) {
        long startDateMillis = holder.getStartDate();
        long endDateMillis = holder.getEndDate();

        DateTime tempStartDate = DateTime.forInstant(startDateMillis, TimeZone.getDefault());
        // WorkTimeProvider gets date-only values with the time of day dropped, while the work-day
        // count below uses the raw instants.
        DateTime dateFrom = DateTime.forDateOnly(tempStartDate.getYear(), tempStartDate.getMonth(), tempStartDate.getDay());

        DateTime tempEndDate = DateTime.forInstant(endDateMillis, TimeZone.getDefault());
        DateTime dateTo = DateTime.forDateOnly(tempEndDate.getYear(), tempEndDate.getMonth(), tempEndDate.getDay());

        int initOvertimeMins = 0;
        if(holder.useInitialOvertimes) {
            initOvertimeMins = preferences.getInt(INITIAL_OVERTIMES_MINUTES_PREFS, 0);
        }

        // Example: a stored 120, 2 work days and 1000 duty minutes give 120 - 960 + 1000 = 160; a
        // negative result means fewer minutes worked than expected.
        int result = initOvertimeMins -
                baseWorkDaysProvider.provideWorkDays(startDateMillis, endDateMillis) * 8 * 60 +
                workTimeProvider.countDutyTimeInMinutes(dateFrom, dateTo);

        view.onOvertimeHoursCounted(result);
    }
}
