/*
 * Carries one user-defined holiday's date and name as plain fields with getters and setters for
 * sync transfer.
 */
package pl.welrerex.calendar.backend.sync.dto;

/**
 * Sync transfer form of one user-defined holiday.
 */
public class ExtraHolidayDto {

    private long date;

    private String name;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
