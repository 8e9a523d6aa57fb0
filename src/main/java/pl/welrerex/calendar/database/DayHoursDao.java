/*
 * Persists DayHours rows through an ORMLite runtime-exception DAO. Dates are stored as
 * milliseconds in the default time zone, and each row is tied to a shift system. Single create and
 * update calls repaint the affected calendar cell through CalendarCellViewManager, while addAll
 * and the delete methods change rows without repainting. The interval queries load every row for a
 * shift system with queryForEq and then filter by date in memory, either by DateTime comparison or
 * by raw milliseconds.
 */
package pl.welrerex.calendar.database;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.model.DayHours;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.utils.CalendarCellViewManager;

public class DayHoursDao {
    private RuntimeExceptionDao<DayHours, Integer> dayHourDao;
    private final static String TAG = DayHoursDao.class.getSimpleName();

    private static final String DATE_FORMAT = "YYYY-MM-DD";

    public DayHoursDao(RuntimeExceptionDao<DayHours, Integer> dayHourDao) {
        this.dayHourDao = dayHourDao;
    }

    /**
     * Creates each element with a separate call and repaints nothing.
     */
    public void addAll(Set<DayHours> dayHourses) {
        for (DayHours dayHours : dayHourses) {
            dayHourDao.create(dayHours);
        }
    }

    public void create(DayHours dayHours) {
        dayHourDao.create(dayHours);
        CalendarCellViewManager.getInstance().repaintCell(dayHours.getDate(), dayHours.getShiftSystem());
    }


    /**
     * The DeleteBuilder has no where clause, so every DayHours row is removed; an SQLException is
     * printed and swallowed.
     */
    public void deleteAll()
    {
        try {
            DeleteBuilder<DayHours, Integer> deleteBuilder = this.dayHourDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DayHours> getAll()
    {
        return this.dayHourDao.queryForAll();
    }

    /**
     * Matches the exact date millis and shift system, so the DateTime must have the same time
     * fields as the stored row; returns an empty list when nothing matches.
     */
    public List<DayHours> getDayHours(DateTime date, ShiftSystem shiftSystem) {

        Map<String, Object> map = new HashMap<>();
        map.put("date", date.getMilliseconds(TimeZone.getDefault()));
        map.put("shift_system", shiftSystem);
        List<DayHours> hours = dayHourDao.queryForFieldValues(map);
        return hours;

    }

    /**
     * Keeps rows whose DateTime lies between fromDate and toDate inclusive by date4j compareTo.
     * Unlike DayActionDao.getForInterval, there is no extra same-day test for fromDate.
     */
    public List<DayHours> getForInterval(DateTime fromDate, DateTime toDate, ShiftSystem shiftSystem) {
        if (ShiftCalendarApplication.isDebug())
            Log.d(TAG, "getForInterval() from" + fromDate.format(DATE_FORMAT) + "to: " + toDate.format(DATE_FORMAT) + "shiftSystem:" + shiftSystem);

        List<DayHours> dayHours;

        List<DayHours> result = new ArrayList<>();

        dayHours = dayHourDao.queryForEq("shift_system", shiftSystem);

        for (DayHours dh : dayHours) {

            if ((dh.getDate().compareTo(fromDate) >= 0 && dh.getDate().compareTo(toDate) <= 0)) {
                result.add(dh);
            }
        }

        return result;
    }

    /**
     * Millisecond variant that compares getDateMillis against the bounds inclusively. Example:
     * with fromDate 1000 and toDate 5000, rows at 1000 and 5000 are kept and a row at 999 is
     * dropped.
     */
    public List<DayHours> getForInterval(long fromDate, long toDate, ShiftSystem shiftSystem) {
        if (ShiftCalendarApplication.isDebug())
            Log.d(TAG, "getForInterval() from" + fromDate + "to: " + toDate + "shiftSystem:" + shiftSystem);

        List<DayHours> dayHours;

        List<DayHours> result = new ArrayList<>();

        dayHours = dayHourDao.queryForEq("shift_system", shiftSystem);

        for (DayHours dh : dayHours) {

            if ((dh.getDateMillis() - fromDate >= 0 && dh.getDateMillis() - toDate <= 0)) {
                result.add(dh);
            }
        }

        return result;
    }


    /**
     * Writes the changed row by its id, then repaints the cell for the row's date and shift
     * system.
     */
    public void update(DayHours dayHours)
    {
        dayHourDao.update(dayHours);
        CalendarCellViewManager.getInstance().repaintCell(dayHours.getDate(), dayHours.getShiftSystem());
    }

    /**
     * Removes every DayHours row for the shift system across all dates, without a repaint.
     */
    public void deleteConnectedWithShift(ShiftSystem shiftSystem)
    {
        DeleteBuilder<DayHours, Integer> deleteBuilder = this.dayHourDao.deleteBuilder();
        try
        {
            PreparedDelete<DayHours> prepare;
            deleteBuilder.where()
                    .eq("shift_system", shiftSystem);

            prepare = deleteBuilder.prepare();

            dayHourDao.delete(prepare);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes rows of every shift system whose date millis lie between the two bounds inclusive;
     * no cells are repainted.
     */
    public void deleteAllInRange(DateTime dateFrom, DateTime dateTo)
    {
        long timeFrom = dateFrom.getMilliseconds(TimeZone.getDefault());
        long timeTo = dateTo.getMilliseconds(TimeZone.getDefault());
        try
        {

            DeleteBuilder<DayHours, Integer> deleteBuilder = dayHourDao.deleteBuilder();

            deleteBuilder
                    .where()
                    .ge("date", timeFrom)
                    .and()
                    .le("date", timeTo);

            PreparedDelete<DayHours> prepare = deleteBuilder.prepare();
            dayHourDao.delete(prepare);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }

    }



}
