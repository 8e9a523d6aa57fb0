/*
 * Base dialog fragment that exposes the app's dependency component and logs onCreate, onResume,
 * onPause and onDestroy to Crashlytics after each super call.
 */
package pl.welrerex.calendar.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.crashlytics.android.Crashlytics;

import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.di.AppComponent;

public class BaseDialogFragment extends DialogFragment {
    protected AppComponent getAppComponent() {
        // getActivity() is null before attach and after detach, so calling this outside that span
        // throws NullPointerException.
        return ((ShiftCalendarApplication) getActivity().getApplicationContext()).getAppComponent();
    }

    private void logCrashlyticsWithClassName(String text) {
        // No separator is added, so each entry reads as the callback name run straight into the
        // full class name.
        Crashlytics.log(text + getClass().getName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logCrashlyticsWithClassName("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        logCrashlyticsWithClassName("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        logCrashlyticsWithClassName("onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logCrashlyticsWithClassName("onDestroy");
    }
}
