/*
 * ORMLite entity in the notes table holding free text for one date. The stored millisecond date is
 * the primary key, so the table holds at most one note per stored date value, and equals and
 * hashCode likewise depend on the date only, ignoring the text.
 */
package pl.welrerex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

@DatabaseTable(tableName = "notes")
public class Note{

    public static final String FIELD_DATE = "date";

    /**
     * Serves as the id column, set from the DateTime in the default time zone; there is no
     * generated key.
     */
    @DatabaseField(columnName = FIELD_DATE, id = true)
    private long date;

    @DatabaseField(columnName="text")
    private String text;

    public Note() {
        
    }
    
    public Note(DateTime date, String text) {
        this.date = date.getMilliseconds(TimeZone.getDefault());
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(o == null)
            return false;
        if(getClass() != o.getClass())
            return false;
        Note other = (Note) o;
        if(date != other.date)
            return false;
        return true;
    }

    public DateTime getDate() {
        // Returns only year, month and day; the time part of the stored instant is discarded.
        DateTime dateTime = DateTime.forInstant(date, TimeZone.getDefault());
        return DateTime.forDateOnly(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
    }

    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (date ^ (date >>> 32));
        return result;
    }

    public void setDate(DateTime date) {
        this.date = date.getMilliseconds(TimeZone.getDefault());
    }

    public void setText(String text) {
        this.text = text;
    }

}
