package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Replaces caldroid 3.0.1's own CaldroidListener (the build drops that class from the library
 * jar): the callbacks the library calls, plus onMonthClick(), which the calendar's month title
 * calls and the library's class lacks.
 */
public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    public void onChangeMonth(int month, int year) {
    }

    public void onCaldroidViewCreated() {
    }

    public void onMonthClick() {
    }
}
