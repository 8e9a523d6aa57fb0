/*
 * ORMLite entity in the name_days table pairing a date with a name string. Date and name together
 * are unique in the table, and equals matches that pair, while sorting orders by name alone, so a
 * list of entries for one day comes out alphabetical.
 */
package pl.welrerex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

@DatabaseTable(tableName = "name_days")
public class NameDay implements Comparable<NameDay> {

    public static final String FIELD_DATE = "date";
    public static final String FIELD_NAME_DAY = "name_day";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_DATE, uniqueCombo = true)
    private long date;

    @DatabaseField(columnName = FIELD_NAME_DAY, uniqueCombo = true)
    private String name_day;

    public NameDay(){}

    public NameDay(DateTime date, String name_day) {
        this.date = date.getMilliseconds(TimeZone.getDefault());
        this.name_day = name_day;
    }

    @Override
    public int compareTo(NameDay another) {
        // Uses String.compareTo, which is case-sensitive: uppercase letters sort before lowercase
        // ones.
        return this.name_day.compareTo(another.getName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        NameDay other = (NameDay) o;
        if (!name_day.equals(other.getName()))
            return false;
        if (date != other.date)
            return false;
        return true;
    }

    public DateTime getDate() {
        DateTime dateTime = DateTime.forInstant(date, TimeZone.getDefault());
        return DateTime.forDateOnly(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name_day;
    }

    @Override
    public int hashCode() {
        // Multiplies the name's hash by 64, adds the millisecond date as a long, then casts to
        // int, keeping only the low 32 bits.
        return (int) (name_day.hashCode() * 64 + date);
    }

    public void setName(String name) {
        this.name_day = name;
    }

    public void setDate(DateTime date) {
        this.date = date.getMilliseconds(TimeZone.getDefault());
    }
}
