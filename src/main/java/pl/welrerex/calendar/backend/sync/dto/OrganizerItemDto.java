/*
 * Carries one organizer entry's date and text as plain fields with getters and setters for sync
 * transfer.
 */
package pl.welrerex.calendar.backend.sync.dto;

/**
 * Sync transfer form of one organizer entry.
 */
public class OrganizerItemDto {

    private long date;

    private String text;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
