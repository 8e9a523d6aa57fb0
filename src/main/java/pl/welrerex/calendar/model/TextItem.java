/*
 * Plain holder grouping organizer, note and extra holiday texts with a long date value; it has no
 * persistence annotations and all fields start null or 0 until set.
 */
package pl.welrerex.calendar.model;

public class TextItem {

    private String organizerText;
    private String noteText;
    private String extraHolidayText;
    /**
     * Kept as a raw long, unlike the entity classes' DateTime accessors, so callers convert it
     * themselves.
     */
    private long dateTime;

    public String getOrganizerText() {
        return organizerText;
    }

    public void setOrganizerText(String organizerText) {
        this.organizerText = organizerText;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getExtraHolidayText() {
        return extraHolidayText;
    }

    public void setExtraHolidayText(String extraHolidayText) {
        this.extraHolidayText = extraHolidayText;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }
}
