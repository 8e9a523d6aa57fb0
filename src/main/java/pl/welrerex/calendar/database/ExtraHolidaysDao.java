/*
 * Stores ExtraHolidays rows, whose date is held as epoch milliseconds, through an ORMLite
 * runtime-exception DAO. Creating a row repaints the calendar cell for that date, after converting
 * the stored millis back to a DateTime in the default time zone. Delete and the bulk methods do
 * not repaint. Lookups match the exact millisecond value of a date.
 */
package pl.welrerex.calendar.database;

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

import pl.welrerex.calendar.model.ExtraHolidays;
import pl.welrerex.calendar.utils.CalendarCellViewManager;

public class ExtraHolidaysDao
{
    private RuntimeExceptionDao<ExtraHolidays, Integer> extraHolidaysDao;


    public ExtraHolidaysDao(RuntimeExceptionDao<ExtraHolidays, Integer> extraHolidaysDao)
    {
        this.extraHolidaysDao = extraHolidaysDao;
    }

    public void create(ExtraHolidays extraHolidays)
    {
        extraHolidaysDao.create(extraHolidays);
        // getDate yields millis here, so fromMillis converts it for the DateTime-based repaint
        // call.
        CalendarCellViewManager.getInstance().repaintCell(fromMillis(extraHolidays.getDate()));

    }

    /**
     * Returns the first row with the exact date millis, or null when there is none; any further
     * rows on that date are ignored.
     */
    public ExtraHolidays getExtraHoliday(DateTime date) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date.getMilliseconds(TimeZone.getDefault()));
        List<ExtraHolidays> extraHolidays = extraHolidaysDao.queryForFieldValues(map);
        if (extraHolidays.isEmpty()) {
            return null;
        } else {
            return extraHolidays.get(0);

        }
    }

    /**
     * The filter is on date alone, so every row sharing this holiday's date is deleted, not only
     * this instance.
     */
    public void delete(ExtraHolidays extraHolidays)
    {
        DeleteBuilder<ExtraHolidays, Integer> deleteBuilder = this.extraHolidaysDao.deleteBuilder();
        try
        {
            deleteBuilder.where().eq("date", extraHolidays.getDate());
            PreparedDelete<ExtraHolidays> prepare = deleteBuilder.prepare();
            extraHolidaysDao.delete(prepare);

        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Builds a DateTime for the instant in the default time zone, the same zone used when dates
     * are turned into millis for queries.
     */
    private DateTime fromMillis(long millis)
    {
        return DateTime.forInstant(millis, TimeZone.getDefault());

    }

    public List<ExtraHolidays> getAll()
    {
        return this.extraHolidaysDao.queryForAll();
    }

    public void deleteAll()
    {
        DeleteBuilder<ExtraHolidays, Integer> deleteBuilder = this.extraHolidaysDao.deleteBuilder();
        try
        {
            deleteBuilder.delete();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void addAll(Set<ExtraHolidays> extraHolidayses)
    {
        for(ExtraHolidays eh : extraHolidayses){
            extraHolidaysDao.create(eh);
        }
    }
}
