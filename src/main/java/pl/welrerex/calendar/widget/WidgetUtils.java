/*
 * Records the size of each home-screen widget in static in-memory fields and in the default
 * SharedPreferences, keyed by widget id, and reads it back preferring memory. saveWidgetSize
 * writes to both places. The getters fall back to the stored preference when the memory value is
 * missing or zero, which covers a new process where the statics start empty. ensurePreferences
 * caches the preference object the first time it is needed.
 */
package pl.welrerex.calendar.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class WidgetUtils {

    private static final String PREF_WIDGET_WIDTH_ID = "pref.widget.width.id.";
    private static final String PREF_WIDGET_HEIGHT_ID = "pref.widget.height.id.";

    /**
     * One width is shared by every widget id, so the width saved last is the one returned for all
     * ids until the process ends.
     */
    private static int width = 0;
    /**
     * Heights are kept per widget id and are lost when the process ends; the preference copy keeps
     * them beyond that.
     */
    private static Map<Integer, Integer> height = new HashMap<>();

    private static SharedPreferences preferences;

    public static void saveWidgetSize(final Context context, int widgetId, final int newHeight, final int newWidth) {
        ensurePreferences(context);
        height.put(widgetId, newHeight);
        width = newWidth;
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(getHeightPrefKey(widgetId), newHeight);
        edit.putInt(getWidthPrefKey(widgetId), newWidth);
        edit.apply();
    }

    public static int getWidgetHeight(final Context context, final int widgetId) {
        // A cached height of zero counts as unknown and falls through to preferences, which also
        // return 0 when nothing was saved.
        if(!height.containsKey(widgetId) || height.get(widgetId) == 0) {
            ensurePreferences(context);
            return preferences.getInt(getHeightPrefKey(widgetId), 0);
        } else {
            return height.get(widgetId);
        }
    }

    public static int getWidgetWidth(final Context context, int widgetId) {
        // Only a zero in-memory width leads to the per-id preference lookup; once any widget has
        // saved a width, that value is returned for every id.
        if(width == 0) {
            ensurePreferences(context);
            return preferences.getInt(getWidthPrefKey(widgetId), 0);
        } else {
            return width;
        }
    }

    private static String getWidthPrefKey(final int widgetId) {
        // Widget id 12 gives the key "pref.widget.width.id.12".
        return PREF_WIDGET_WIDTH_ID + widgetId;
    }

    private static String getHeightPrefKey(final int widgetId) {
        return PREF_WIDGET_HEIGHT_ID + widgetId;
    }

    private static void ensurePreferences(final Context context) {
        if(preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }
}
