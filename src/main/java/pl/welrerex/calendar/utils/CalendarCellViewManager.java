/*
 * Builds and caches the Android views for calendar day cells, decorated with shift data loaded
 * from the database. A lazily created singleton loads day actions, day hours, notes, organizer
 * item timestamps and name days into sparse arrays keyed by date, and by shift system where
 * relevant. getCell first looks in a per-month view cache and only inflates a new cell on a miss.
 * While UserShiftCreator is not in OK status, a new cell shows only green highlight segments for
 * the creator's dates. The repaint methods evict cached views and reload the data, so the next
 * getCell call rebuilds those cells from current data.
 */
package pl.welrerex.calendar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.holidays.HolidaysProvider;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.DayHours;
import pl.welrerex.calendar.model.NameDay;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.model.OrganizerItem;
import pl.welrerex.calendar.model.ShiftSystem;

public class CalendarCellViewManager {
    private static final String TAG = "pl.welrerex.calendar.utils.CalendarCellViewManager";
    /**
     * The selected day and today both start as today in the device's default time zone;
     * paintDayFrame compares cells against both.
     */
    private DateTime selectedDate = DateTime.today(TimeZone.getDefault());
    private DateTime today = DateTime.today(TimeZone.getDefault());
    /**
     * The outer key is the month key passed to getCell. The inner key is cellKey(shiftSystem,
     * date), so one date can have a cached view under several months and several shift systems.
     */
    private SparseArray<SparseArray<View>> calendarCellsForAllMonths;
    /**
     * Each key is cellKey(shiftSystem, date); a list holds every action stored for that day under
     * that system.
     */
    private SparseArray<List<DayAction>> daysActions;
    private SparseArray<List<DayHours>> daysHours;
    private SparseArray<Note> notes; //Key is: |year(4)|month(2)|day(2)|
    private SparseArray<NameDay> nameDays; //Key is: |month(2)|day(2)|
    private Context context;
    private HolidaysProvider holidaysProvider;
    /**
     * Start instants of organizer items, in milliseconds; setNoteOrOrganizerItem scans them
     * linearly for each cell.
     */
    private List<Long> organizerItemTimestamps;
    private static CalendarCellViewManager instance;

    /**
     * Both the old and the new date are repainted so the selected frame moves: the old cell loses
     * it and the new one gains it.
     */
    public void updateCurrentSelectedDate(DateTime changedDate) {
        DateTime oldDate = this.selectedDate;
        this.selectedDate = changedDate;
        repaintCell(oldDate);
        repaintCell(selectedDate);
    }

    //after going into background today might change
    public void repaintCellsAfterChangingDate() {
        // If the selection was on the old today, it follows today forward; otherwise the user's
        // explicit selection is kept.
        DateTime oldToday = today;
        today = DateTime.today(TimeZone.getDefault());
        if (selectedDate.isSameDayAs(oldToday)) {
            selectedDate = today;
        }
        repaintCell(oldToday);
        repaintCell(today);
    }

    /**
     * Packs modifier, year, month and day into one decimal int. For USER_DEFINED on year 2024,
     * month 3, day 5: ((1*10000+2024)*100+3)*100+5 = 120240305. A shift system not listed keeps
     * modifier 0, so its key equals the plain date key. The largest modifier, 7, still stays well
     * below the int limit for four-digit years.
     */
    private static int cellKey(ShiftSystem shiftSystem, DateTime dateTime) {
        int shiftModifier = 0;
        switch (shiftSystem) {
            case USER_DEFINED:
                shiftModifier = 1;
                break;
            case THREE_24H:
                shiftModifier = 2;
                break;
            case FOUR_12H:
                shiftModifier = 3;
                break;
            case FOUR_24H:
                shiftModifier = 4;
                break;
            case PS_FIVE_8H:
                shiftModifier = 5;
                break;
            case PS_12H_36H_12H:
                shiftModifier = 6;
                break;
            case PS_12H_24H_48H:
                shiftModifier = 7;
                break;
        }
        int year = dateTime.getYear();
        int month = dateTime.getMonth();
        int day = dateTime.getDay();
        return (((shiftModifier * 10000 + year) * 100 + month) * 100 + day);
    }

    /**
     * Date-only key in yyyymmdd form; year 2024, month 3, day 5 gives 20240305. Notes use this key
     * because they do not depend on the shift system.
     */
    private static int cellKey(DateTime dateTime) {
        int year = dateTime.getYear();
        int month = dateTime.getMonth();
        int day = dateTime.getDay();
        return (year * 100 + month) * 100 + day;
    }

    /**
     * Year-independent key: month 3, day 5 gives 305. A name day therefore matches the same day in
     * every year.
     */
    private static int keyPatternDayMonth(DateTime dateTime) {
        return dateTime.getMonth() * 100 + dateTime.getDay();
    }

    public static CalendarCellViewManager getInstance() {
        if (instance == null) {
            instance = new CalendarCellViewManager();
        }
        return instance;
    }

    /**
     * The provider is only stored while none is set, so the first non-null provider stays until
     * removeInstance drops the singleton.
     */
    public static CalendarCellViewManager getInstance(HolidaysProvider holidaysProvider) {
        if (instance == null) {
            instance = new CalendarCellViewManager();
        }
        if (instance.holidaysProvider == null) {
            instance.holidaysProvider = holidaysProvider;
        }
        return instance;
    }

    //private constructor
    private CalendarCellViewManager() {
        int monthsInYear = 12;
        this.calendarCellsForAllMonths = new SparseArray<>(monthsInYear);
        // The application context is used rather than an activity context, so the long-lived
        // singleton holds no activity. The data is loaded once here, before any cell is requested.
        this.context = ShiftCalendarApplication.getInstance();
        loadData();
    }

    /**
     * The next getInstance call builds a new manager, with empty caches and freshly loaded data.
     */
    public static void removeInstance() {
        instance = null;
    }

    public View createCellView(DateTime cellDate, ShiftSystem currentlyUsedShiftSystem) {
        ViewHolderItem viewHolder = inflateViews();
        activateAppropriateCellFrames(viewHolder, currentlyUsedShiftSystem);
        boolean additionalRedLine = false;
        boolean userCreationInProgress = creatingShift();
        // While a user-defined shift is being created, cells show only the creator's shift dates;
        // day actions, hours and notes are skipped, so additionalRedLine stays false.
        if (userCreationInProgress && UserShiftCreator.dates != null && UserShiftCreator.dates.length > 0) {
            for (DateTime shiftStart : UserShiftCreator.dates) {
                // The array is read up to the first null entry; entries after it are ignored.
                if (shiftStart == null) break;
                int shiftHour = shiftStart.getHour();
                int shiftMinute = shiftStart.getMinute();
                int color = context.getResources().getColor(R.color.highlight_cell_g); //shift color is always the green highlight
                if (shiftStart.isSameDayAs(cellDate)) {
                    // The minute value picks the split: 8 leaves a single one of three segments
                    // coloured, and 12 leaves one of two halves. The hour picks the segment: 0 for
                    // left, 2 for right (for thirds), anything else for middle or right. Any other
                    // minute colours the whole cell.
                    if (shiftMinute == 8) {
                        if (shiftHour == 0) {
                            viewHolder.bgMiddle.setVisibility(View.INVISIBLE);
                            viewHolder.bgRight.setVisibility(View.INVISIBLE);
                            viewHolder.bgLeft.setBackgroundColor(color);
                        } else if (shiftHour == 2) {
                            viewHolder.bgMiddle.setVisibility(View.INVISIBLE);
                            viewHolder.bgLeft.setVisibility(View.INVISIBLE);
                            viewHolder.bgRight.setBackgroundColor(color);
                        } else {
                            viewHolder.bgLeft.setVisibility(View.INVISIBLE);
                            viewHolder.bgRight.setVisibility(View.INVISIBLE);
                            viewHolder.bgMiddle.setBackgroundColor(color);
                        }
                    } else if (shiftMinute == 12) {
                        if (shiftHour == 0) {
                            viewHolder.bgRight.setVisibility(View.INVISIBLE);
                            viewHolder.bgLeft.setBackgroundColor(color);
                        } else {
                            viewHolder.bgLeft.setVisibility(View.INVISIBLE);
                            viewHolder.bgRight.setBackgroundColor(color);
                        }
                    } else {
                        viewHolder.bgAll.setBackgroundColor(color);
                    }
                }
            }
        } else {
            DayBackgroundManager.getInstance()
                    .setDayBackground(context, cellDate, viewHolder.bgAll, viewHolder.bgLeft, viewHolder.bgRight, viewHolder.bgMiddle);
            // Runs before paintDayFrame because the red-line flag it returns decides which border
            // is drawn.
            additionalRedLine = setDayAction(cellDate, currentlyUsedShiftSystem, viewHolder.dayTextView, viewHolder.foreground, viewHolder.leftTopTextView, viewHolder.centerTopTextView);
            setDayHours(cellDate, currentlyUsedShiftSystem, viewHolder.rightTopTextView, viewHolder.rightBottomTextView);
            setNoteOrOrganizerItem(cellDate, viewHolder.bottomCenterTextView, viewHolder.bottomPlus);
        }
        paintDayFrame(cellDate, viewHolder, additionalRedLine);
        viewHolder.dayTextView.setText(String.valueOf(cellDate.getDay()));
        return viewHolder.mainView;
    }

    private void paintDayFrame(DateTime cellDate, ViewHolderItem viewHolder, boolean additionalRedLine) {
        int frameDrawable;
        // Today takes precedence over the selected date, so selecting today keeps the today
        // border. The red line combines with the today border or stands alone on other days. For a
        // selected day it is not drawn.
        if (cellDate.isSameDayAs(today) && additionalRedLine) {
            frameDrawable = R.drawable.dual_color_cell_border;
        } else if (cellDate.isSameDayAs(today)) {
            frameDrawable = R.drawable.day_cell_border;
        } else if (cellDate.isSameDayAs(selectedDate)) {
            frameDrawable = R.drawable.selected_cell_border;
        } else {
            frameDrawable = additionalRedLine ? R.drawable.red_border : -1;
        }

        // The value -1 means no border, and the foreground keeps its visibility from the layout.
        if (frameDrawable != -1) {
            viewHolder.foreground.setVisibility(View.VISIBLE);
            viewHolder.foreground.setBackgroundResource(frameDrawable);
        }
    }

    /**
     * Segment visibility follows the shift length: 24 or more leaves only the full background, 12
     * to 23 shows left and right, and fewer than 12 also shows the middle. For example, 8 shows
     * all three.
     */
    private void activateAppropriateCellFrames(ViewHolderItem viewHolder, ShiftSystem system) {
        int shift = CalendarCellViewManager.obtainShift(system, context);
        if (shift < 24) {
            viewHolder.bgLeft.setVisibility(View.VISIBLE);
            viewHolder.bgRight.setVisibility(View.VISIBLE);
            if (shift < 12) {
                viewHolder.bgMiddle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only USER_DEFINED reads a stored length, which defaults to 24 when the preference is unset.
     * FOUR_12H gives 12, and every other system gives 24.
     */
    public static int obtainShift(ShiftSystem system, Context context) {
        int shift;
        if (system == ShiftSystem.USER_DEFINED) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            shift = pref.getInt("userShift.hoursPerShift", 24);
        } else if (system == ShiftSystem.FOUR_12H) {
            shift = 12;
        } else {
            shift = 24;
        }
        return shift;
    }

    private boolean creatingShift() {
        // Any status other than OK counts as creation in progress.
        return UserShiftCreator.status != UserShiftCreator.Status.OK;
    }

    private ViewHolderItem inflateViews() {
        ViewHolderItem holder = new ViewHolderItem();
        LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the caller attaches the returned view to its grid.
        holder.mainView = lInflater.inflate(R.layout.element_calendar_cell, null);
        holder.dayTextView = holder.mainView.findViewById(R.id.day);
        holder.leftTopTextView = holder.mainView.findViewById(R.id.left_top);
        holder.centerTopTextView = holder.mainView.findViewById(R.id.center_top);
        holder.rightTopTextView = holder.mainView.findViewById(R.id.right_top);
        holder.rightBottomTextView = holder.mainView.findViewById(R.id.right_bottom);
        holder.bottomCenterTextView = holder.mainView.findViewById(R.id.bottom_center);
        holder.foreground = holder.mainView.findViewById(R.id.foreground);
        holder.bgAll = holder.mainView.findViewById(R.id.background_all);
        holder.bgLeft = holder.mainView.findViewById(R.id.background_left);
        holder.bgMiddle = holder.mainView.findViewById(R.id.background_middle);
        holder.bgRight = holder.mainView.findViewById(R.id.background_right);
        holder.bottomPlus = holder.mainView.findViewById(R.id.bottom_center_plus_sign);
        return holder;
    }

    /**
     * On OutOfMemoryError every cached view and all loaded data are dropped and reloaded, then the
     * lookup is retried once. A second OutOfMemoryError propagates to the caller.
     */
    public View getCell(int monthKey, DateTime cellDate, ShiftSystem system) {
        try {
            return getCellInner(monthKey, cellDate, system);
        } catch (OutOfMemoryError error) {
            Log.e(TAG, "OutOfMemory, repainting all");
            repaintAll();
            return getCellInner(monthKey, cellDate, system);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private View getCellInner(int monthKey, DateTime cellDate, ShiftSystem system) {
        SparseArray<View> cellsForMonth = this.calendarCellsForAllMonths.get(monthKey);
        if (cellsForMonth == null) {
            // Sized for 42 cells, a grid of six rows of seven days.
            cellsForMonth = new SparseArray<>(42);
            this.calendarCellsForAllMonths.put(monthKey, cellsForMonth);
        }
        // The shift system is part of the key, so switching systems never reuses a view painted
        // for another system.
        int cellId = cellKey(system, cellDate);
        View cellView = cellsForMonth.get(cellId);
        if (cellView == null) {
            cellView = createCellView(cellDate, system);
            cellsForMonth.put(cellId, cellView);
        }
        return cellView;
    }

    /**
     * Every collection is replaced with a new empty one, even when no shift system is chosen. A
     * reload therefore never keeps stale entries, and with no system the cells show no day data.
     */
    private void loadData() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        ShiftSystem currentSystem = ShiftSystem.getShiftSystemForValue(pref.getString("pref.shift.system", ShiftSystem.UNKNOWN.getValue()));
        daysActions = new SparseArray<>();
        daysHours = new SparseArray<>();
        notes = new SparseArray<>();
        organizerItemTimestamps = new ArrayList<>();
        nameDays = new SparseArray<>();

        if (currentSystem == ShiftSystem.UNKNOWN) {
            // no shift system chosen yet
            return;
        }

        List<DayAction> daysActions = DatabaseHelper.getDayActionDAO().getAll();
        for (DayAction dayAction : daysActions) {
            ShiftSystem shiftSystem = dayAction.getShiftSystem();
            DateTime date = dayAction.getDate();
            int key = cellKey(shiftSystem, date);
            // Several actions for the same system and day are grouped in one list, in the order
            // the DAO returns them.
            List<DayAction> allActionForDay = this.daysActions.get(key);
            if (allActionForDay == null) {
                allActionForDay = new ArrayList<>();
                this.daysActions.put(key, allActionForDay);
            }
            allActionForDay.add(dayAction);
        }

        List<DayHours> daysHours = DatabaseHelper.getDayHoursDAO().getAll();
        for (DayHours dayHoursItem : daysHours) {
            ShiftSystem shiftSystem = dayHoursItem.getShiftSystem();
            DateTime date = dayHoursItem.getDate();
            int key = cellKey(shiftSystem, date);
            List<DayHours> allDayHours = this.daysHours.get(key);
            if (allDayHours == null) {
                allDayHours = new ArrayList<>();
                this.daysHours.put(key, allDayHours);
            }
            allDayHours.add(dayHoursItem);
        }

        List<Note> noteList = DatabaseHelper.getNoteDAO().getAll();
        for (Note note : noteList) {
            DateTime date = note.getDate();
            int key = cellKey(date);
            // Only one note per date is kept; a later note for the same date replaces an earlier
            // one.
            this.notes.put(key, note);
        }

        List<OrganizerItem> organizerItems = DatabaseHelper.getOrganizerItemDao().getAll();
        for (OrganizerItem organizerItem : organizerItems) {
            this.organizerItemTimestamps.add(organizerItem.getDateTime());
        }

        List<NameDay> nameDayList = DatabaseHelper.getNameDayDAO().getAll();
        for (NameDay nameDay : nameDayList) {
            // Name days from different years on the same month and day collide, and the last one
            // read wins.
            this.nameDays.put(keyPatternDayMonth(nameDay.getDate()), nameDay);
        }
    }

    public void repaintAll() {
        resetData();
        loadData();
    }

    public void resetData() {
        // The organizer timestamps and name days are not cleared here; callers that need them
        // refreshed call loadData, which replaces them.
        this.daysActions.clear();
        this.daysHours.clear();
        this.notes.clear();
        this.calendarCellsForAllMonths.clear();
    }

    /**
     * A date can appear in several months' grids (leading or trailing days), so every month cache
     * is searched. Each shift system's key is removed. The full reload that follows runs on every
     * call.
     */
    public void repaintCell(DateTime cellDate) {
        for (int m = 0; m < calendarCellsForAllMonths.size(); m++) {
            int monthKey = calendarCellsForAllMonths.keyAt(m);
            SparseArray<View> cellsForMonth = calendarCellsForAllMonths.get(monthKey);
            for (ShiftSystem shiftSystem : ShiftSystem.values()) {
                int key = cellKey(shiftSystem, cellDate);
                cellsForMonth.remove(key);
            }
        }
        loadData();
    }

    /**
     * Evicts only the view for the given system, but still reloads all data from the database.
     */
    public void repaintCell(DateTime cellDate, ShiftSystem system) {
        for (int m = 0; m < calendarCellsForAllMonths.size(); m++) {
            int monthKey = calendarCellsForAllMonths.keyAt(m);
            SparseArray<View> cellsForMonth = calendarCellsForAllMonths.get(monthKey);
            int key = cellKey(system, cellDate);
            cellsForMonth.remove(key);
        }
        loadData();
    }

    private boolean setDayAction(DateTime date, ShiftSystem system, TextView dayTextView, View foreground, TextView leftTopTextView, TextView centerTopTextView) {
        boolean additionalRedLine = false;
        DayAction.Action action = null;
        int key = cellKey(system, date);
        // Actions are looked up under the system the cell is drawn for, so actions saved under
        // another system do not show.
        List<DayAction> dayActions = daysActions.get(key);
        if (dayActions != null) {
            for (DayAction dayAction : dayActions) {
                // If a day has both SLUZBA and DYZUR, the colour of whichever comes later in the
                // list wins; both make the day number bold.
                if (dayAction.getAction() == DayAction.Action.SLUZBA) {
                    dayTextView.setTypeface(null, Typeface.BOLD);
                    dayTextView.setTextColor(context.getResources().getColor(R.color.duty_color));
                }
                if (dayAction.getAction() == DayAction.Action.DYZUR) {
                    dayTextView.setTypeface(null, Typeface.BOLD);
                    dayTextView.setTextColor(context.getResources().getColor(R.color.service_color));
                }
                if (dayAction.getAction() == DayAction.Action.DZIEN_WYJAZDOWY) {
                    additionalRedLine = true;
                }
                // Ends holding the last action in the list, so only that action's shortcut is
                // displayed.
                if (context != null) {
                    action = dayAction.getAction();
                }
            }
        }
        if (action != null) {
            // Free-day actions use the centre label and all others the left label, so the two
            // kinds never share a slot.
            if (action == DayAction.Action.EXTRA_FREE || action == DayAction.Action.ADDITIONAL_FREE) {
                centerTopTextView.setVisibility(View.VISIBLE);
                centerTopTextView.setText(action.getShortcut(context));
            } else {
                leftTopTextView.setVisibility(View.VISIBLE);
                leftTopTextView.setText(action.getShortcut(context));
            }
        }
        return additionalRedLine;
    }


    private void setDayHours(DateTime date, ShiftSystem system, TextView rightTopTextView, TextView rightBottomTextView) {
        int key = cellKey(system, date);
        List<DayHours> dayHoursList = daysHours.get(key);
        if (dayHoursList != null) {
            for (DayHours dayHoursItem : dayHoursList) {
                // Only positive minute counts are shown. For 135 minutes, 2 and 15 are passed to
                // the time format. With several entries for one day, the last positive value wins.
                if (dayHoursItem.getPaidMinutes() > 0) {
                    int minutes = dayHoursItem.getPaidMinutes();
                    rightBottomTextView.setVisibility(View.VISIBLE);
                    rightBottomTextView.setText(context.getString(R.string.time_format, minutes / 60, Math.abs(minutes % 60)));
                }
                if (dayHoursItem.getWorkMinutes() > 0) {
                    int minutes = dayHoursItem.getWorkMinutes();
                    rightTopTextView.setVisibility(View.VISIBLE);
                    rightTopTextView.setText(context.getString(R.string.time_format, minutes / 60, Math.abs(minutes % 60)));
                }
            }
        }
    }

    private void setNoteOrOrganizerItem(DateTime date, TextView bottomCenterTextView, ImageView bottomPlus) {
        int key = cellKey(date);
        Note note = notes.get(key);
        // The three markers are exclusive and checked in order. A note hides holiday and organizer
        // marks, and a holiday hides organizer items, though both use the same plus sign.
        if (note != null) {
            // At most the first four characters are shown; "Meeting" becomes "Meet" and shorter
            // texts are shown whole.
            String shortenNote = note.getText().substring(0, Math.min(4, note.getText().length()));
            bottomCenterTextView.setVisibility(View.VISIBLE);
            bottomCenterTextView.setText(shortenNote);
        } else if (holidaysProvider != null && holidaysProvider.isHoliday(date)) {
            bottomPlus.setVisibility(View.VISIBLE);
        } else {
            // The day window runs from the start of the day in the default time zone to 86,399,999
            // ms later, both ends inclusive. The first matching timestamp shows the plus sign.
            long millisecs = date.getMilliseconds(TimeZone.getDefault());
            long millisecondsInDay = (24 * 60 * 60 * 1000);
            long lastMillisecondOfDay = millisecs + millisecondsInDay - 1;
            for (Long timestamp : organizerItemTimestamps) {
                if (timestamp >= millisecs && timestamp <= lastMillisecondOfDay) {
                    bottomPlus.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    /**
     * Inclusive of both ends; each day in the range triggers its own full data reload through
     * repaintCell.
     */
    public void repaintCellsInRange(DateTime from, DateTime to, ShiftSystem system) {
        DateTime repaintCellDate = from;
        while (repaintCellDate.compareTo(to) <= 0) {
            repaintCell(repaintCellDate, system);
            repaintCellDate = repaintCellDate.plusDays(1);
        }
    }

    /**
     * Keeps the views found in one inflated cell, so the decoration methods can use them without
     * looking them up again.
     */
    static class ViewHolderItem {
        TextView dayTextView;
        View mainView;
        TextView leftTopTextView;
        TextView centerTopTextView;
        TextView rightTopTextView;
        TextView rightBottomTextView;
        TextView bottomCenterTextView;
        ImageView bottomPlus;
        View bgAll;
        View bgLeft;
        View bgRight;
        View bgMiddle;
        View foreground;
    }
}
