/*
 * Abstract service base that hands subclasses the app's dependency component by casting the
 * application context to ShiftCalendarApplication.
 */
package pl.welrerex.calendar.base;

import android.app.Service;

import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.di.AppComponent;

public abstract class BaseService extends Service {

    protected AppComponent getAppComponent() {
        return ((ShiftCalendarApplication) getApplicationContext()).getAppComponent();
    }
}
