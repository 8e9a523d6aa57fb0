/*
 * Reads and writes OrganizerItem rows through an ORMLite runtime-exception DAO and does not
 * repaint the calendar. Dates are stored as milliseconds, and both range queries build their
 * bounds in the default time zone. One returns a day's items in ascending date order; the other
 * finds the earliest item at least five minutes after a given time. Failures of those two queries
 * are reported to Crashlytics and answered with an empty list or null instead of an exception.
 */
package pl.welrerex.calendar.database;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import pl.welrerex.calendar.model.OrganizerItem;

public class OrganizerItemDao {
    /**
     * 5 * 60 * 1000 = 300,000 ms.
     */
    private static final int FIVE_MINUTES_IN_MS = 5 * 60 * 1000;
    private RuntimeExceptionDao<OrganizerItem, Integer> organizerItemDao = null;

    public OrganizerItemDao(RuntimeExceptionDao<OrganizerItem, Integer> organizerItemDao) {
        this.organizerItemDao = organizerItemDao;
    }

    public void insert(OrganizerItem organizerItem) {
        organizerItemDao.create(organizerItem);
    }

    public void update(OrganizerItem organizerItem) {
        organizerItemDao.update(organizerItem);
    }

    public List<OrganizerItem> getSortedForDay(DateTime date) {
        // Drops the time fields, so the range starts at midnight of the date's day.
        DateTime beginningOfDay = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0, 0);
        long beginningOfDayInMillis = beginningOfDay.getMilliseconds(TimeZone.getDefault());
        // plusDays(1) on midnight gives the next midnight. Because the upper bound uses lt, the
        // range is half-open, and an item exactly at the next midnight belongs to the following
        // day.
        long endOfDayInMillis = beginningOfDay.plusDays(1).getMilliseconds(TimeZone.getDefault());
        try {
            return organizerItemDao
                    .queryBuilder()
                    .orderBy("date", true)
                    .where()
                    .ge("date", beginningOfDayInMillis)
                    .and().lt("date", endOfDayInMillis)
                    .query();
        } catch (SQLException e) {
            Crashlytics.logException(e);
            return Collections.emptyList();
        }
    }

    public void delete(OrganizerItem organizerItem) {
        organizerItemDao.delete(organizerItem);
    }

    public List<OrganizerItem> getAll() {
        return this.organizerItemDao.queryForAll();
    }

    public void deleteAll() {
        DeleteBuilder<OrganizerItem, Integer> deleteBuilder = this.organizerItemDao.deleteBuilder();
        try {
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the earliest item whose date is at or after currentTime plus five minutes, or null
     * when none exists or the query fails. Example: currentTime 12:00:00 gives a threshold of
     * 12:05:00, so an item at 12:04 is skipped and one at 12:05 is returned.
     */
    public OrganizerItem findNextOrganizerItemAfterDate(DateTime currentTime){
        long timeInMillis = currentTime.getMilliseconds(TimeZone.getDefault());
        long readyAfterOffset = timeInMillis + FIVE_MINUTES_IN_MS;
        try {
            OrganizerItem results = organizerItemDao
                    .queryBuilder()
                    .orderBy("date", true)
                    .where()
                    .ge("date", readyAfterOffset)
                    .queryForFirst();
            if (results != null){
                return results;
            }
        }catch (SQLException e){
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Looks the item up by primary key; ORMLite's queryForId returns null when no row has that id.
     */
    public OrganizerItem findById(int organizerId) {
        return organizerItemDao.queryForId(organizerId);
    }
}
