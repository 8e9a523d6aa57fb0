/*
 * Mutable holder for one day's hours in sync data: a long date, a shift system name as text, and
 * paid and worked minute counts, each with its own getter and setter.
 */
package pl.welrerex.calendar.backend.sync.dto;

public class DayHourDto {

    private long date;

    private String shiftSystem;

    /**
     * Zero until set; no setter checks range or sign.
     */
    private int paidMinutes;

    private int workMinutes;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getShiftSystem() {
        return shiftSystem;
    }

    public void setShiftSystem(String shiftSystem) {
        this.shiftSystem = shiftSystem;
    }

    public int getPaidMinutes() {
        return paidMinutes;
    }

    public int getWorkMinutes() {
        return workMinutes;
    }

    public void setWorkMinutes(int workMinutes) {
        this.workMinutes = workMinutes;
    }

    public void setPaidMinutes(int paidMinutes) {
        this.paidMinutes = paidMinutes;
    }
}
