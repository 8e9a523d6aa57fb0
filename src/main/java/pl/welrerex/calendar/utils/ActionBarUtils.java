/*
 * Static helpers that set or hide the title and show the up button on the support action bar. Each
 * one expects an AppCompatActivity whose action bar is present, and another activity type fails
 * the cast.
 */
package pl.welrerex.calendar.utils;

import android.app.Activity;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class ActionBarUtils {
    public static void setTitle(Activity activity, String title) {
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        ActionBar actionBar = compatActivity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
    }

    public static void setTitle(Fragment fragment, String title) {
        setTitle(fragment.getActivity(), title);
    }

    public static void disableTitle(Fragment fragment) {
        AppCompatActivity compatActivity = (AppCompatActivity) fragment.getActivity();
        ActionBar actionBar = compatActivity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public static void showHomeButton(AppCompatActivity activity) {
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Finishes the activity and returns true only for the home (up) item, so a caller can return
     * the result from onOptionsItemSelected and handle other items itself.
     */
    public static boolean setupCloseActivityOnBack(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        } else {
            return false;
        }
    }
}
