/*
 * Names three time-setting choices; no values or behavior are attached to them here.
 */
package pl.welrerex.calendar;

public enum TimeSetting {
    ZAPRACOWALEM, ODEBRALEM, CLEAR_SELECTIONS
}
