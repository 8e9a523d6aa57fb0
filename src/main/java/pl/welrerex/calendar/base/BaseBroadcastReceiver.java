/*
 * Abstract receiver base that reaches the app's dependency component through a Context passed in
 * by the caller, since a BroadcastReceiver is not itself a Context.
 */
package pl.welrerex.calendar.base;

import android.content.BroadcastReceiver;
import android.content.Context;

import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.di.AppComponent;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    protected AppComponent getAppComponent(Context context) {
        return ((ShiftCalendarApplication) context.getApplicationContext()).getAppComponent();
    }
}
