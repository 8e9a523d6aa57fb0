package pl.welrerex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * User-defined holiday: a name for the day whose local midnight is the date millis.
 */
@DatabaseTable(tableName = "extra_holidays")
public class ExtraHolidays {

    public static final String FIELD_DATE = "date";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_DATE, canBeNull = false)
    private long date;

    @DatabaseField(columnName = "name")
    private String name;

    public ExtraHolidays() {

    }

    public ExtraHolidays(long date, String name) {
        this.date = date;
        this.name = name;
    }

    /**
     * Identity is the date and name, so a backup holding the same holiday twice restores it once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ExtraHolidays other = (ExtraHolidays) o;
        return date == other.date && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (date ^ (date >>> 32));
        result = prime * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    public long getDate() {
        return date;
    }

    public String getName() {
        return name;
    }
}
