/*
 * Android broadcast receiver that forwards each received intent to one registered
 * DateChangeListener, ignoring the intent's action and extras.
 */
package pl.welrerex.calendar.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DateChangedReceiver extends BroadcastReceiver {

    private DateChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener is called are dropped.
        if(listener != null) {
            listener.onDateChanged();
        }
    }

    public void setListener(DateChangeListener listener) {
        this.listener = listener;
    }
}
