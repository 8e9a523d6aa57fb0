/*
 * Maps one organizer entry to an ORMLite row in organizer_item. The row has a generated id, a
 * non-null date column holding the entry's date-time millis, and a nullable text. ORMLite calls
 * the no-argument constructor when it reads rows. Getters and setters expose all three fields.
 */
package pl.welrerex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One timed organizer entry; dateTime is the epoch millis of the entry's date and time.
 */
@DatabaseTable(tableName = "organizer_item")
public class OrganizerItem {

    /**
     * This is the column name to use in queries. It holds the full dateTime, so matching one day
     * needs a range rather than an equality.
     */
    public static final String FIELD_DATE = "date";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_DATE, canBeNull = false)
    private long dateTime;

    @DatabaseField(columnName = "text")
    private String text;

    public OrganizerItem() {

    }

    public OrganizerItem(long dateTime, String text) {
        this.dateTime = dateTime;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
