package pl.welrerex.calendar.backend.sync.dto;

/**
 * Sync transfer form of one day action; action and shiftSystem are enum constant names.
 */
public class DayActionDto {

    private String action;

    private long date;

    private String shiftSystem;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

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
}
