/*
 * Counts work days in the inclusive range between two epoch-millisecond instants. Both ends are
 * read as date4j DateTimes in the device's default time zone, and the count advances one day per
 * step. A day counts when it is neither Saturday nor Sunday and the injected HolidaysProvider does
 * not report it as a holiday. provideWorkDays picks the rule by app variant, and the prison rule
 * also subtracts one for each holiday that falls on a Saturday.
 */
package pl.welrerex.calendar.overtime;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.TimeZone;

import javax.inject.Inject;

import pl.welrerex.calendar.holidays.HolidaysProvider;
import pl.welrerex.calendar.utils.AppVariant;
import pl.welrerex.calendar.utils.AppVariantProviderKt;

public class BaseWorkDaysProvider {

    private HolidaysProvider holidaysProvider;

    @Inject
    public BaseWorkDaysProvider(HolidaysProvider holidaysProvider) {
        this.holidaysProvider = holidaysProvider;
    }

    /**
     * The variant is read on every call, so the same range can give different counts in different
     * variants.
     */
    public int provideWorkDays(long startMillis, long endMillis) {
        if (AppVariantProviderKt.getVariant() == AppVariant.PRISON_APP) {
            return provideWorkDaysForPrisonApp(startMillis, endMillis);
        }
        return provideWorkDaysForBaseApp(startMillis, endMillis);
    }

    public int provideWorkDaysForBaseApp(long startMillis, long endMillis) {
        DateTime dateTimeFrom = DateTime.forInstant(startMillis, TimeZone.getDefault());
        DateTime dateTimeTo = DateTime.forInstant(endMillis, TimeZone.getDefault());

        int workDays = 0;
        // Both ends keep their time of day, so the end day is reached only if the start's time is
        // not later than the end's. For example, Monday 10:00 to Friday 09:00 visits Monday
        // through Thursday.
        for ( ; dateTimeFrom.compareTo(dateTimeTo) <= 0; dateTimeFrom = dateTimeFrom.plusDays(1)){
            if ((dateTimeFrom.getWeekDay() != Calendar.SUNDAY) &&
                    (dateTimeFrom.getWeekDay() != Calendar.SATURDAY) &&
                    !holidaysProvider.isHoliday(dateTimeFrom)) {
                workDays++;
            }
        }
        return workDays;
    }

    public int provideWorkDaysForPrisonApp(long startMillis, long endMillis) {
        DateTime dateTimeFrom = DateTime.forInstant(startMillis, TimeZone.getDefault());
        DateTime dateTimeTo = DateTime.forInstant(endMillis, TimeZone.getDefault());

        int workDays = 0;
        for ( ; dateTimeFrom.compareTo(dateTimeTo) <= 0; dateTimeFrom = dateTimeFrom.plusDays(1)) {
            // A holiday on a Saturday lowers the total, so a range holding only such a Saturday
            // returns -1.
            if (dateTimeFrom.getWeekDay() == Calendar.SATURDAY && holidaysProvider.isHoliday(dateTimeFrom)) {
                workDays--;
            }
            if ((dateTimeFrom.getWeekDay() != Calendar.SUNDAY) &&
                    (dateTimeFrom.getWeekDay() != Calendar.SATURDAY) &&
                    !holidaysProvider.isHoliday(dateTimeFrom)) {
                workDays++;
            }
        }
        return workDays;
    }
}
