/*
 * Holds shared string constants; AppPreferences uses DEFAULT_FREE_ALARM_TIME as the free-day alarm
 * default. The two time defaults are not final, so they can be reassigned at run time.
 */
package pl.welrerex.calendar;

public class Constants {


    public static final String PRISON_SERVICE_NAME_8H = "SW 1";
    public static final String PRISON_SERVICE_NAME_12_36H = "SW ";
    public static final String PGE_SHIFT_NAME = "PGE";
    public static final String PRISON_SERVICE_NAME_12_24_48H = "SW 3";
    public static String DEFAULT_FREE_ALARM_TIME = "08:00";
    public static String DEFAULT_WORK_ALARM_TIME = "06:00";
}
