/*
 * Stores NameDay rows, keyed by a date in default-time-zone milliseconds and a name_day value,
 * through an ORMLite runtime-exception DAO. Existence checks and lookups match the exact date
 * millis. Single creates and deletes repaint that date's calendar cell through
 * CalendarCellViewManager, while addAll and deleteAll do not repaint. Delete failures are printed
 * and swallowed.
 */
package pl.welrerex.calendar.database;

import android.annotation.SuppressLint;
import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.model.NameDay;
import pl.welrerex.calendar.utils.CalendarCellViewManager;

@SuppressLint("SimpleDateFormat")
public class NameDayDao
{
    private RuntimeExceptionDao<NameDay, Integer> nameDayDao = null;
    private final static String TAG = NameDayDao.class.getSimpleName();

    /**
     * Used only to build debug log text.
     */
    private static final String DATE_FORMAT = "YYYY-MM-DD";

    public NameDayDao(RuntimeExceptionDao<NameDay, Integer> nameDayDao)
    {
        this.nameDayDao = nameDayDao;
    }

    /**
     * One create call per element, with no repaint.
     */
    public void addAll(Set<NameDay> nameDays)
    {
        for (NameDay nameDay : nameDays)
        {
            nameDayDao.create(nameDay);
        }
    }

    /**
     * True when any NameDay row has exactly this date's millis, whatever its name.
     */
    public boolean checkIfNameDayExists(DateTime date)
    {
        if(ShiftCalendarApplication.isDebug()) Log.d(TAG, "checkIfDayActionExists() " + date.format(DATE_FORMAT));
        Map<String, Object> map = new HashMap<>();
        map.put("date", date.getMilliseconds(TimeZone.getDefault()));
        List<NameDay> names = nameDayDao.queryForFieldValues(map);
        if (!names.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Persists the entry, then repaints the cell for its date; the cell is keyed by date alone,
     * with no shift system.
     */
    public void create(NameDay nameday)
    {
        if (ShiftCalendarApplication.isDebug()) Log.d(TAG, "dayAction()");
        nameDayDao.create(nameday);
        CalendarCellViewManager.getInstance().repaintCell(nameday.getDate());

    }

    /**
     * A DeleteBuilder with no where clause removes all NameDay rows.
     */
    public void deleteAll()
    {
        DeleteBuilder<NameDay, Integer> deleteBuilder = this.nameDayDao.deleteBuilder();
        try
        {
            deleteBuilder.delete();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows that match both the date millis and the name_day column, so other names on the
     * same date stay; an SQLException is only printed.
     */
    private void deleteFromDatabase(DateTime date, String nameDay)
    {
        DeleteBuilder<NameDay, Integer> deleteBuilder = this.nameDayDao.deleteBuilder();
        try
        {
            PreparedDelete<NameDay> prepare;
            deleteBuilder.where()
                    .eq("date", date.getMilliseconds(TimeZone.getDefault()))
                    .and()
                    .eq("name_day", nameDay);

            prepare = deleteBuilder.prepare();

            nameDayDao.delete(prepare);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Deletes the named entry, then repaints the date's cell; the repaint runs even when the
     * delete matched nothing or failed.
     */
    public void deleteNameDay(DateTime date, String name)
    {
        if (ShiftCalendarApplication.isDebug())
            Log.d(TAG, "deleteDayAction() " + date.format(DATE_FORMAT) + " name: " + name);
        deleteFromDatabase(date, name);
        CalendarCellViewManager.getInstance().repaintCell(date);

    }


    public List<NameDay> getAll()
    {
        if (ShiftCalendarApplication.isDebug()) Log.d(TAG, "getAll()");
        List<NameDay> nameDayList = nameDayDao.queryForAll();
        return nameDayList;
    }

    /**
     * Returns every NameDay row whose date millis equal this date's, or an empty list when there
     * are none.
     */
    public List<NameDay> getNameDays(DateTime date) {

        if (ShiftCalendarApplication.isDebug()) Log.d(TAG, "getDayActionsForDate()");

        Map<String, Object> map = new HashMap<>();
        map.put("date", date.getMilliseconds(TimeZone.getDefault()));

        List<NameDay> nameDayList = nameDayDao.queryForFieldValues(map);
        return nameDayList;


    }
}
