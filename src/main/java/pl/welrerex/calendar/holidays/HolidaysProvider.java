/*
 * Decides whether a date is a holiday and gives its display name. Fixed-date holidays come from
 * HolidayHolder. Movable ones come from a year-to-Easter map, read once at construction from the
 * easter_dates string array. User-added ones come from the extra holidays table. isHoliday only
 * tests getHolidayName for null, so both follow the same rules. The checks run in a fixed order,
 * so a fixed or movable holiday hides a user-added entry on the same day.
 */
package pl.welrerex.calendar.holidays;

import android.content.Context;

import hirondelle.date4j.DateTime;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.di.scope.AppScope;
import pl.welrerex.calendar.model.ExtraHolidays;

@AppScope
public class HolidaysProvider {
    private final Map<Integer, DateTime> easterDates;
    private Context context;

    @Inject
    public HolidaysProvider(Context context) {
        this.context = context;
        this.easterDates = initEasterDates();
    }

    /**
     * Each constant holds day then month, so CONSTITUTION_DAY(3, 5) is 3 May.
     */
    private enum HolidayHolder {
        NEY_YEAR(1, 1),
        EPIPHANY(6, 1),
        WORKERS_DAY(1, 5),
        CONSTITUTION_DAY(3, 5),
        ASSUMPTION(15, 8),
        ALL_SAINTS(1, 11),
        INDEPENDENCE(11, 11),
        CHRISTMAS(25, 12),
        SECOND_CHRISTMAS_DAY(26, 12);
        int d;
        int m;

        HolidayHolder(int d, int m) {
            this.d = d;
            this.m = m;
        }
    }

    @Nullable
    public String getHolidayName(DateTime date) {
        // Years that have no entry in the easter_dates array get no movable holidays; all four
        // Easter-based dates then stay null.
        DateTime easter = easterDates.get(date.getYear());
        DateTime secondEasterDay = null;
        DateTime petencost = null;
        DateTime corpusChristi = null;
        if (easterDates.get(date.getYear()) != null) {
            // The movable holidays are offsets from Easter Sunday: +1, +49 and +60 days. If Easter
            // fell on 31 March, the next day would be 1 April.
            secondEasterDay = easterDates.get(date.getYear()).plusDays(1);
            petencost = easterDates.get(date.getYear()).plusDays(49);
            corpusChristi = easterDates.get(date.getYear()).plusDays(60);
        }
        // The database is queried on every call, even when a fixed holiday matches first.
        ExtraHolidays extraHoliday = DatabaseHelper.getExtraHolidaysDao().getExtraHoliday(date);
        // The order of these branches decides which name wins if two rules match the same day.
        if ((date.getMonth().equals(HolidayHolder.NEY_YEAR.m)) && (date.getDay().equals(HolidayHolder.NEY_YEAR.d))) {
            return context.getString(R.string.new_year);
        } else if ((date.getMonth().equals(HolidayHolder.EPIPHANY.m)) && (date.getDay().equals(HolidayHolder.EPIPHANY.d))) {
            return context.getString(R.string.epiphany);
        } else if ((date.getMonth().equals(HolidayHolder.WORKERS_DAY.m)) && (date.getDay().equals(HolidayHolder.WORKERS_DAY.d))) {
            return context.getString(R.string.workers_day);
        } else if ((date.getMonth().equals(HolidayHolder.CONSTITUTION_DAY.m)) && (date.getDay().equals(HolidayHolder.CONSTITUTION_DAY.d))) {
            return context.getString(R.string.constitution_day);
        } else if ((date.getMonth().equals(HolidayHolder.ASSUMPTION.m)) && (date.getDay().equals(HolidayHolder.ASSUMPTION.d))) {
            return context.getString(R.string.assumption_of_mary);
        } else if ((date.getMonth().equals(HolidayHolder.ALL_SAINTS.m)) && (date.getDay().equals(HolidayHolder.ALL_SAINTS.d))) {
            return context.getString(R.string.all_saints_day);
        } else if ((date.getMonth().equals(HolidayHolder.INDEPENDENCE.m)) && (date.getDay().equals(HolidayHolder.INDEPENDENCE.d))) {
            return context.getString(R.string.independence_day);
        } else if ((date.getMonth().equals(HolidayHolder.CHRISTMAS.m)) && (date.getDay().equals(HolidayHolder.CHRISTMAS.d))) {
            return context.getString(R.string.christmas);
        } else if ((date.getMonth().equals(HolidayHolder.SECOND_CHRISTMAS_DAY.m)) && (date.getDay().equals(HolidayHolder.SECOND_CHRISTMAS_DAY.d))) {
            return context.getString(R.string.christmas_second_day);
        } else if ((easter != null) && (date.getDay().equals(easter.getDay()) && (date.getMonth().equals(easter.getMonth())))) {
            return context.getString(R.string.easter);
        } else if ((secondEasterDay != null) && (date.getDay().equals(secondEasterDay.getDay()) && (date.getMonth().equals(secondEasterDay.getMonth())))) {
            return context.getString(R.string.second_easter_day);
        } else if ((petencost != null) && (date.getDay().equals(petencost.getDay()) && (date.getMonth().equals(petencost.getMonth())))) {
            return context.getString(R.string.petencost);
        } else if ((corpusChristi != null) && (date.getDay().equals(corpusChristi.getDay()) && (date.getMonth().equals(corpusChristi.getMonth())))) {
            return context.getString(R.string.corpus_christi);
        } else if (extraHoliday != null){
            return extraHoliday.getName();
        } else {
            return null;
        }
    }

    private Map<Integer, DateTime> initEasterDates() {
        Map<Integer, DateTime> dates = new HashMap<>();
        String[] dateStrings = context.getResources().getStringArray(R.array.easter_dates);
        // Each entry has the form "day;month;year"
        for (String wholeDate : dateStrings) {
            // A malformed entry throws here, which fails construction. If the array listed a year
            // twice, the later entry would replace the earlier one in the map. The entry
            // "5;4;2015" would map key 2015 to 2015-04-05.
            String[] split = wholeDate.split(";");
            Integer d = Integer.parseInt(split[0]);
            Integer m = Integer.parseInt(split[1]);
            Integer y = Integer.parseInt(split[2]);
            dates.put(y, DateTime.forDateOnly(y, m, d));
        }
        return dates;
    }

    /**
     * Does the same work as getHolidayName, including its database query.
     */
    public boolean isHoliday(DateTime date) {
        return (getHolidayName(date) != null);
    }
}
