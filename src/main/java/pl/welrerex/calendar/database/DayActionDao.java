/*
 * Wraps an ORMLite runtime-exception DAO for DayAction rows. Each row has a date stored as
 * milliseconds in the device's default time zone, an action and a shift system. Lookups and
 * deletes build equality filters on those columns, while the interval and nearest-day searches
 * load rows for a shift system and filter them in Java. Creating one action, deleting one action,
 * or deleting a date's actions repaints the matching calendar cell through the
 * CalendarCellViewManager singleton; addAll, deleteAll, deleteConnectedWithShift and
 * deleteAllInRange do not repaint. Every delete catches SQLException, prints it and carries on, so
 * callers see no failure.
 */
package pl.welrerex.calendar.database;

import android.annotation.SuppressLint;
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
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.utils.CalendarCellViewManager;

@SuppressLint("SimpleDateFormat")
public class DayActionDao
{
    /**
     * Backing ORMLite DAO; RuntimeExceptionDao turns SQLException into unchecked exceptions, so
     * the create and query calls here can throw at runtime instead of returning an error.
     */
    private RuntimeExceptionDao<DayAction, Integer> dayActionDao = null;
    private final static String TAG = DayActionDao.class.getSimpleName();

    /**
     * Pattern handed to date4j's format; it is used only to build debug log text.
     */
    private static final String DATE_FORMAT = "YYYY-MM-DD";

    public DayActionDao(RuntimeExceptionDao<DayAction, Integer> dayActionDao)
    {
        this.dayActionDao = dayActionDao;
    }

    /**
     * Inserts each element with its own create call and no surrounding transaction, so a failure
     * part-way leaves the earlier rows stored; no cells are repainted.
     */
    public void addAll(Set<DayAction> dayActions)
    {
        for (DayAction dayAction : dayActions)
        {
            dayActionDao.create(dayAction);
        }
    }

    /**
     * Returns true when at least one row matches the date, action and shift system. Matching is on
     * the exact millisecond value, not the calendar day, so the DateTime must carry the same time
     * fields as the stored row.
     */
    public boolean checkIfDayActionExists(DateTime date, DayAction.Action action, ShiftSystem shiftSystem)
    {

        if(ShiftCalendarApplication.isDebug()) Log.d(TAG, "checkIfDayActionExists() " + date.format(DATE_FORMAT));
        Map<String, Object> map = new HashMap<>();
        // Dates are compared as epoch milliseconds in the default time zone, the same form every
        // query in this class uses.
        map.put("date", date.getMilliseconds(TimeZone.getDefault()));
        map.put("action", action);
        map.put("shift_system", shiftSystem);
        List<DayAction> dayAction = dayActionDao.queryForFieldValues(map);


        if (!dayAction.isEmpty())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Persists one action, then repaints the cell for its date and shift system; the repaint only
     * runs after create has returned without throwing.
     */
    public void create(DayAction dayAction)
    {
        if (ShiftCalendarApplication.isDebug()) Log.d(TAG, "dayAction()");
        dayActionDao.create(dayAction);
        CalendarCellViewManager.getInstance().repaintCell(dayAction.getDate(), dayAction.getShiftSystem());

    }

    /**
     * A DeleteBuilder with no where clause removes every DayAction row, across all dates and shift
     * systems.
     */
    public void deleteAll()
    {
        DeleteBuilder<DayAction, Integer> deleteBuilder = this.dayActionDao.deleteBuilder();
        try
        {
            deleteBuilder.delete();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes every action for the date and shift system, whatever its type; the cell repaint is
     * done inside deleteDayActions.
     */
    public void deleteAllDayActions(DateTime date, ShiftSystem shiftSystem)
    {

        if (ShiftCalendarApplication.isDebug())
            Log.d(TAG, "deleteAllDayActions() " + date.format(DATE_FORMAT) + "shiftSystem:" + shiftSystem);

        deleteDayActions(date, shiftSystem);
    }


    /**
     * Removes only rows that match date, action and shift system, then repaints the cell; the
     * repaint happens even when the delete matched nothing or hit an SQLException.
     */
    public void deleteDayAction(DateTime date, DayAction.Action action, ShiftSystem shiftSystem)
    {

        if (ShiftCalendarApplication.isDebug())
            Log.d(TAG, "deleteDayAction() " + date.format(DATE_FORMAT) + " action: " + action + " shiftId: " + shiftSystem);
        deleteFromDatabase(date, action, shiftSystem);

        CalendarCellViewManager.getInstance().repaintCell(date, shiftSystem);

    }

    /**
     * Builds DELETE with date = ? AND shift_system = ?. The repaint sits outside the try, so it
     * also runs after the SQLException branch.
     */
    private void deleteDayActions(DateTime date, ShiftSystem shiftSystem)
    {
        DeleteBuilder<DayAction, Integer> deleteBuilder = this.dayActionDao.deleteBuilder();
        try
        {
            deleteBuilder.where()
                    .eq("date", date.getMilliseconds(TimeZone.getDefault()))
                    .and()
                    .eq("shift_system", shiftSystem);

            PreparedDelete<DayAction> prepare = deleteBuilder.prepare();

            dayActionDao.delete(prepare);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        CalendarCellViewManager.getInstance().repaintCell(date, shiftSystem);

    }

    /**
     * Same filter as deleteDayActions with the action column added, and no repaint, because
     * deleteDayAction does that itself.
     */
    private void deleteFromDatabase(DateTime date, DayAction.Action action, ShiftSystem shiftSystem)
    {
        DeleteBuilder<DayAction, Integer> deleteBuilder = this.dayActionDao.deleteBuilder();
        try
        {
            PreparedDelete<DayAction> prepare;
            deleteBuilder.where()
                    .eq("date", date.getMilliseconds(TimeZone.getDefault()))
                    .and()
                    .eq("action", action)
                    .and()
                    .eq("shift_system", shiftSystem);

            prepare = deleteBuilder.prepare();

            dayActionDao.delete(prepare);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public List<DayAction> getAll()
    {
        if (ShiftCalendarApplication.isDebug()) Log.d(TAG, "getAll()");
        List<DayAction> dayActionList = this.dayActionDao.queryForAll();
        return dayActionList;
    }

    /**
     * Returns the full DayAction rows for one exact date and shift system; getDayActionsForDate
     * runs the same query but keeps only the action values.
     */
    public List<DayAction> getDayActions(DateTime date, ShiftSystem shiftSystem)
    {

        if (ShiftCalendarApplication.isDebug()) Log.d(TAG, "getDayActionsForDate()");

        Map<String, Object> map = new HashMap<>();
        map.put("date", date.getMilliseconds(TimeZone.getDefault()));
        map.put("shift_system", shiftSystem);
        List<DayAction> actions = dayActionDao.queryForFieldValues(map);

        return actions;

    }

    /**
     * Maps each matching row to its action, keeping query order and duplicates; the list is empty
     * when nothing matches.
     */
    public List<DayAction.Action> getDayActionsForDate(DateTime date, ShiftSystem shiftSystem)
    {
        if (ShiftCalendarApplication.isDebug())
            Log.d(TAG, "getDayActionsForDate() " + date.format(DATE_FORMAT));

        List<DayAction.Action> dayActionList = new ArrayList<>();

        Map<String, Object> map = new HashMap<>();
        map.put("date", date.getMilliseconds(TimeZone.getDefault()));
        map.put("shift_system", shiftSystem);

        List<DayAction> actions = dayActionDao.queryForFieldValues(map);

        for (DayAction da : actions)
        {
            dayActionList.add(da.getAction());
        }

        return dayActionList;

    }

    /**
     * Loads every row for the shift system and filters in memory, so the cost grows with all
     * stored rows of that shift system, not with the width of the interval.
     */
    public List<DayAction> getForInterval(DateTime fromDate, DateTime toDate, ShiftSystem shiftSystem)
    {
        long startTime = System.currentTimeMillis();
        if (ShiftCalendarApplication.isDebug())
            Log.d(TAG, "getForInterval() from" + fromDate.format(DATE_FORMAT) + "to: " + toDate.format(DATE_FORMAT) + "shiftSystem:" + shiftSystem);

        List<DayAction> dayActions = new ArrayList<>();

        Map<String, Object> map = new HashMap<>();
        map.put("shift_system", shiftSystem);

        dayActions = dayActionDao.queryForFieldValues(map);
        List<DayAction> result = new ArrayList<>();

        for (DayAction da : dayActions)
        {

            // Keeps a row that falls on fromDate's day, or one whose DateTime lies between
            // fromDate and toDate inclusive by compareTo. For example, with fromDate at noon, a
            // row at midnight of the same day fails the compareTo test but is still kept by
            // isSameDayAs.
            if (da.getDate().isSameDayAs(fromDate) || (da.getDate().compareTo(fromDate) >= 0 && da.getDate().compareTo(toDate) <= 0))
            {
                result.add(da);
            }
        }

        if (ShiftCalendarApplication.isDebug()) Log.d(TAG, "Execution time: " + (System.currentTimeMillis() - startTime) + " ms");

        return result;
    }

    /**
     * Returns the date of the closest SLUZBA row for the shift system at or after today, or null
     * when there is none. Example: with today at 0 ms and rows at -86,400,000, 172,800,000 and
     * 86,400,000 ms, the negative one is skipped and 86,400,000 wins. A row at exactly today's
     * millis (difference 0) counts.
     */
    public DateTime getNearestDutyDay(DateTime today, ShiftSystem shiftSystem)
    {
        DateTime nearestDay = null;
        long lastLowest = Long.MAX_VALUE;

        List<DayAction> dayActionList;
        Map<String, Object> map = new HashMap<>();
        map.put("shift_system", shiftSystem);
        map.put("action", DayAction.Action.SLUZBA);

        dayActionList = dayActionDao.queryForFieldValuesArgs(map);
        for (DayAction da : dayActionList)
        {
            long longDiff = da.getDate().getMilliseconds(TimeZone.getDefault()) - today.getMilliseconds(TimeZone.getDefault());
            // The strict less-than keeps the first row seen when two rows are equally close.
            if (longDiff >= 0 && longDiff < lastLowest)
            {
                Log.d("action dao", "new min set");
                lastLowest = longDiff;
                nearestDay = da.getDate();
            }

        }

        return nearestDay;
    }

    /**
     * Starting at today, probes one day at a time for a SLUZBA row at that exact millis value and
     * returns the first day that has none, issuing one query per probe. The only exit is the
     * break, so a returned value is the probed DateTime, never the initial null.
     */
    public DateTime getNearestFreeDay(DateTime today, ShiftSystem shiftSystem)
    {
        boolean free = false;
        DateTime nearestFreeDay = null;

        while (free == false)
        {
            List<DayAction> dayActionList;
            Map<String, Object> map = new HashMap<>();
            map.put("shift_system", shiftSystem);
            map.put("action", DayAction.Action.SLUZBA);
            map.put("date", today.getMilliseconds(TimeZone.getDefault()));
            dayActionList = dayActionDao.queryForFieldValuesArgs(map);
            if (dayActionList.isEmpty())
            {
                nearestFreeDay = today;
                break;
            }
            // plusDays keeps today's time fields, so each probe only matches rows stored with that
            // same time of day.
            today = today.plusDays(1);
        }
        return nearestFreeDay;
    }

    /**
     * Deletes every DayAction that belongs to the shift system, across all dates, without
     * repainting any cell.
     */
    public void deleteConnectedWithShift(ShiftSystem shiftSystem)
    {
        DeleteBuilder<DayAction, Integer> deleteBuilder = this.dayActionDao.deleteBuilder();
        try
        {
            PreparedDelete<DayAction> prepare;
            deleteBuilder.where()
                    .eq("shift_system", shiftSystem);

            prepare = deleteBuilder.prepare();

            dayActionDao.delete(prepare);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows of every shift system whose date millis lie between dateFrom and dateTo, both
     * ends included by ge and le; no cells are repainted.
     */
    public void deleteAllInRange(DateTime dateFrom, DateTime dateTo)
    {
        long timeFrom = dateFrom.getMilliseconds(TimeZone.getDefault());
        long timeTo = dateTo.getMilliseconds(TimeZone.getDefault());
        try
        {

            DeleteBuilder<DayAction, Integer> deleteBuilder = dayActionDao.deleteBuilder();

            deleteBuilder
                    .where()
                    .ge("date", timeFrom)
                    .and()
                    .le("date", timeTo);
            PreparedDelete<DayAction> prepare = deleteBuilder.prepare();
            dayActionDao.delete(prepare);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }

    }

}
