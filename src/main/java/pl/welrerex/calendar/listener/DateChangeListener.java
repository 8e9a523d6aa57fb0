/*
 * Callback that DateChangedReceiver calls for every broadcast it receives.
 */
package pl.welrerex.calendar.listener;

public interface DateChangeListener {

    void onDateChanged();
}
