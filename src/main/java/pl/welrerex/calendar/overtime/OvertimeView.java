/*
 * Receives the counted overtime balance in minutes, which may be negative.
 */
package pl.welrerex.calendar.overtime;

public interface OvertimeView {
    void onOvertimeHoursCounted(int minutes);
}
