/*
 * ORMLite entity in the day_hours table recording, for one date and shift system, the worked and
 * paid time in minutes. Like the other day entities, the date is stored as milliseconds in the
 * default time zone and read back as a date-only DateTime. No unique constraint is declared, so
 * several rows may share a date and system.
 */
package pl.welrerex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

@DatabaseTable(tableName = "day_hours")
public class DayHours {

    public static final String TABLE_NAME = "day_hours";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_SHIFT_SYSTEM = "shift_system";
    public static final String WORK_HOURS = "workHours";
    public static final String PAID_HOURS = "paidHours";
    public static final String WORK_MINUTES = "work_minutes";
    public static final String PAID_MINUTES = "paid_minutes";


    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_DATE)
    private long date;

    /**
     * Durations are whole minutes; e.g. 7.5 hours is stored as 450.
     */
    @DatabaseField(columnName = WORK_MINUTES)
    private int workMinutes;

    @DatabaseField(columnName = PAID_MINUTES)
    private int paidMinutes;

    @DatabaseField(columnName = FIELD_SHIFT_SYSTEM)
    private ShiftSystem shiftSystem;

    public DayHours() {
    }

    /**
     * Parameter order is paid minutes before work minutes, the reverse of the field order.
     */
    public DayHours(DateTime date, int paidMinutes, int workMinutes, ShiftSystem shiftSystem) {
        this.date = date.getMilliseconds(TimeZone.getDefault());
        this.workMinutes = workMinutes;
        this.paidMinutes = paidMinutes;
        this.shiftSystem = shiftSystem;
    }

    /**
     * Leaves both minute counts at 0 until the setters fill them.
     */
    public DayHours(DateTime date, ShiftSystem shiftSystem) {
        this.date = date.getMilliseconds(TimeZone.getDefault());
        this.shiftSystem = shiftSystem;
    }

    public DateTime getDate() {
        DateTime dateTime = DateTime.forInstant(date, TimeZone.getDefault());
        return DateTime.forDateOnly(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
    }

    /**
     * Raw stored milliseconds without the date-only truncation getDate applies, usable for
     * comparing against the date column directly.
     */
    public long getDateMillis() {
        return date;
    }

    public int getPaidMinutes() {
        return paidMinutes;
    }

    public ShiftSystem getShiftSystem() {
        return shiftSystem;
    }

    public int getWorkMinutes() {
        return workMinutes;
    }

    public void setDate(DateTime date) {
        this.date = date.getMilliseconds(TimeZone.getDefault());
    }

    public void setPaidMinutes(int paidMinutes) {
        this.paidMinutes = paidMinutes;
    }

    public void setShiftSystem(ShiftSystem shiftSystem) {
        this.shiftSystem = shiftSystem;
    }

    public void setWorkMinutes(int workMinutes) {
        this.workMinutes = workMinutes;
    }
}
