/*
 * Callback that ExtraHolidayDialog fires after a new extra holiday has been saved.
 */
package pl.welrerex.calendar.holidays;

public interface ExtraHolidayListener {
    void onExtraHolidayCreated();
}
