/*
 * Base activity that hands subclasses the app's dependency component and closes itself when the
 * action bar home item is tapped. It also writes every lifecycle callback to the Crashlytics log,
 * each after calling super, so a crash report shows which screens passed through which states.
 */
package pl.welrerex.calendar.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.di.AppComponent;

public class BaseActivity extends AppCompatActivity {

    public AppComponent getAppComponent() {
        // Casts the application context, so it throws ClassCastException if the app runs under
        // another Application class.
        return ((ShiftCalendarApplication) getApplicationContext()).getAppComponent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the tap as handled; any other item falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClass() gives the concrete subclass, so the entry reads "onCreate: " followed by that
        // subclass's full name.
        Crashlytics.log("onCreate: " + getClass().getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Crashlytics.log("onStart: " + getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Crashlytics.log("onResume: " + getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Crashlytics.log("onPause: " + getClass().getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Crashlytics.log("onStop: " + getClass().getName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Crashlytics.log("onRestart: " + getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Crashlytics.log("onDestroy: " + getClass().getName());
    }
}
