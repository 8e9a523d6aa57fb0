/*
 * Base fragment that exposes the app's dependency component and writes each lifecycle callback
 * from onAttach to onDetach to the Crashlytics log, tagged with the concrete class name. Every
 * callback logs after its super call except onCreateView, which logs first and then returns the
 * default view, so subclasses that call super still get one entry per callback.
 */
package pl.welrerex.calendar.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;

import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.di.AppComponent;

public class BaseFragment extends Fragment {

    protected AppComponent getAppComponent() {
        // Needs an attached fragment: getActivity() is null before onAttach and after onDetach,
        // which makes this throw NullPointerException.
        return ((ShiftCalendarApplication) getActivity().getApplicationContext()).getAppComponent();
    }

    private void logCrashlyticsWithClassName(String text) {
        // Callback and class name are joined with no separator, unlike the ": " that BaseActivity
        // inserts.
        Crashlytics.log(text + getClass().getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logCrashlyticsWithClassName("onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logCrashlyticsWithClassName("onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logCrashlyticsWithClassName("onCreateView");
        // The default Fragment implementation returns no view unless a layout was supplied to its
        // constructor.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logCrashlyticsWithClassName("onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        logCrashlyticsWithClassName("onStart");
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
    public void onStop() {
        super.onStop();
        logCrashlyticsWithClassName("onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logCrashlyticsWithClassName("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logCrashlyticsWithClassName("onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        logCrashlyticsWithClassName("onDetach");
    }
}
