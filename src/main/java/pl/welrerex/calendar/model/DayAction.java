/*
 * ORMLite entity for one marked action on a calendar day within a shift system, stored in the
 * day_actions table. The date is kept as epoch milliseconds computed in the device's default time
 * zone and turned back into a date-only DateTime on read, so any time of day is lost. Equality and
 * hashing use date, action and shift system, matching the table's unique combination, while
 * sorting uses the date alone.
 */
package pl.welrerex.calendar.model;

import android.content.Context;

import androidx.annotation.StringRes;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import pl.welrerex.calendar.R;

@DatabaseTable(tableName = "day_actions")
public class DayAction implements Comparable<DayAction> {

    public static final String TABLE_NAME = "day_actions";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_SHIFT_SYSTEM = "shift_system";
    public static final String FIELD_ACTION = "action";

    /**
     * Each constant carries a string resource id for its short label, resolved through a Context
     * so the text follows the app's localized resources.
     */
    public static enum Action {
        SLUZBA(R.string.shortcut_sluzba),
        DYZUR(R.string.shortcut_dyzur),
        URLOP(R.string.shortcut_urlop),
        CHORY(R.string.shortcut_sick),
        ZAPRACOWALEM(R.string.shortcut_zapracowalem),
        DZIEN_WYJAZDOWY(R.string.shortcut_dzien_wyjazdowy),
        SLUZBA_WOLNA(R.string.shortcut_sluzba_wolna),
        DELEGACJA(R.string.shortcut_delegacja),
        ODEBRALEM(R.string.shortcut_odebralem),
        EXTRA_FREE(R.string.shortcut_extra_free),
        ADDITIONAL_FREE(R.string.shortcut_additional_free);

        @StringRes
        private int shortcut;

        Action(@StringRes int shortcut) {
            this.shortcut = shortcut;
        }

        public String getShortcut(Context context){
            return context.getString(shortcut);
        }
    }

    /**
     * Primary key assigned by the database on insert; it stays 0 on objects not yet saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Date, action and shift system form a unique combination, so the table holds at most one row
     * per action per day per system.
     */
    @DatabaseField(columnName = FIELD_DATE, uniqueCombo = true)
    private long date;

    @DatabaseField(columnName = FIELD_ACTION, uniqueCombo = true)
    private Action action;

    @DatabaseField(columnName = FIELD_SHIFT_SYSTEM, uniqueCombo = true)
    private ShiftSystem shiftSystem;

    public DayAction() {
    }

    public DayAction(DateTime date, Action action, ShiftSystem shiftSystem) {
        this.date = date.getMilliseconds(TimeZone.getDefault());
        this.action = action;
        this.shiftSystem = shiftSystem;
    }

    @Override
    public int compareTo(DayAction another) {
        return Long.compare(this.date, another.date);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        DayAction other = (DayAction) o;
        if (action != other.action)
            return false;
        if (date != other.date)
            return false;
        if (shiftSystem == null) {
            if (other.shiftSystem != null)
                return false;
        } else if (!shiftSystem.equals(other.shiftSystem))
            return false;
        return true;
    }

    public Action getAction() {
        return action;
    }

    public DateTime getDate() {
        // Converts the stored instant back in the current default zone, then keeps only year,
        // month and day; e.g. a value stored for 14:30 on a day returns that bare date.
        DateTime dateTime = DateTime.forInstant(date, TimeZone.getDefault());
        return DateTime.forDateOnly(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
    }

    public int getId() {
        return id;
    }

    public ShiftSystem getShiftSystem() {
        return shiftSystem;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((action == null) ? 0 : action.hashCode());
        // Folds the 64-bit date into 32 bits by XORing its high and low halves, the same mix
        // Long.hashCode uses.
        result = prime * result + (int) (date ^ (date >>> 32));
        result = prime * result + ((shiftSystem == null) ? 0 : shiftSystem.hashCode());
        return result;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setDate(DateTime date) {
        this.date = date.getMilliseconds(TimeZone.getDefault());
    }

    public void setShiftSystem(ShiftSystem shiftSystem) {
        this.shiftSystem = shiftSystem;
    }
}
