/*
 * Shows a month grid in a child calendar fragment, lets the user mark days with DayAction records
 * and hour counts stored for the current shift system, and lists the selected day's note, holiday
 * and organizer items below the grid. A long press stores the day in dateLongPressed and opens a
 * day menu. The chosen option goes to dayActionHandler, whose listener is this fragment, so the
 * menu methods act on that stored day. Range operations run in two steps: showDatePicker records a
 * DateSettings value, and onDateSet uses it to fill dateFrom, open the next picker, and finally
 * apply or count the range. Database changes end in refreshCalendar, and stored duty days lead
 * alarmController to recompute the next alarm.
 */
package pl.welrerex.calendar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.roomorama.caldroid.CaldroidListener;

import hirondelle.date4j.DateTime;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import pl.welrerex.calendar.action.CalendarInterface;
import pl.welrerex.calendar.action.DayActionHandler;
import pl.welrerex.calendar.activity.NameDayActivity;
import pl.welrerex.calendar.activity.NoteActivity;
import pl.welrerex.calendar.activity.PhotoOfScheduleActivity;
import pl.welrerex.calendar.alarm.AlarmController;
import pl.welrerex.calendar.base.BaseFragment;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.database.ExtraHolidaysDao;
import pl.welrerex.calendar.database.OrganizerItemDao;
import pl.welrerex.calendar.dialogfragment.AlertDialogFragment;
import pl.welrerex.calendar.dialogfragment.BackupDialogFragment;
import pl.welrerex.calendar.dialogfragment.BluetoothShareDialogFragment;
import pl.welrerex.calendar.dialogfragment.CalendarCustomFragment;
import pl.welrerex.calendar.dialogfragment.CountDialogFragment;
import pl.welrerex.calendar.dialogfragment.DatePickerDialogFragment;
import pl.welrerex.calendar.dialogfragment.DayMenuOptionListener;
import pl.welrerex.calendar.dialogfragment.MonthYearPickerDialogFragment;
import pl.welrerex.calendar.dialogfragment.NumberPickerDialogFragment;
import pl.welrerex.calendar.dialogfragment.ShareDialogFragment;
import pl.welrerex.calendar.dialogfragment.daymenu.DayMenuDialogFragment;
import pl.welrerex.calendar.dialogfragment.daymenu.DayMenuOption;
import pl.welrerex.calendar.event.RefreshCalendarEvent;
import pl.welrerex.calendar.event.RxBus;
import pl.welrerex.calendar.holidays.ExtraHolidayDialog;
import pl.welrerex.calendar.holidays.ExtraHolidayListener;
import pl.welrerex.calendar.holidays.HolidaysProvider;
import pl.welrerex.calendar.listener.DateChangeListener;
import pl.welrerex.calendar.listener.DateChangedReceiver;
import pl.welrerex.calendar.model.TextItem;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.DayHours;
import pl.welrerex.calendar.model.ExtraHolidays;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.model.OrganizerItem;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.organizer.OrganizerActivity;
import pl.welrerex.calendar.organizer.adapter.MultipleItemsAdapter;
import pl.welrerex.calendar.organizer.adapter.SmallOrganizerAdapter;
import pl.welrerex.calendar.overtime.OvertimesActivity;
import pl.welrerex.calendar.pge.BrigadeSelectionDialog;
import pl.welrerex.calendar.preference.BrigadeColorChanges;
import pl.welrerex.calendar.preference.BrigadeColorChangesListener;
import pl.welrerex.calendar.preference.time.TimePreference;
import pl.welrerex.calendar.statistics.AnswersWrapper;
import pl.welrerex.calendar.utils.ActionBarUtils;
import pl.welrerex.calendar.utils.AppVariant;
import pl.welrerex.calendar.utils.AppVariantProviderKt;
import pl.welrerex.calendar.utils.BackupManager;
import pl.welrerex.calendar.utils.CalendarCellViewManager;
import pl.welrerex.calendar.utils.LegacyTimePreferences;
import pl.welrerex.calendar.utils.UserShiftCreator;
import pl.welrerex.calendar.utils.WorkingDayProvider;
import pl.welrerex.calendar.vacation.VacationHelper;
import pl.welrerex.calendar.worktime.WorkTimeProvider;

/**
 * Implements the callback interfaces of the dialogs and helpers it opens, several of them with
 * itself as target fragment, so their results come back as direct method calls on this instance.
 */
public class CalendarFragment extends BaseFragment implements CountDialogFragment.OnCountDialogClickListener, DayMenuOptionListener,
    DatePickerDialog.OnDateSetListener, NumberPickerDialogFragment.NumberPickerListener, ShareDialogFragment.ShareDialogSelectionListener,
    UserShiftCreator.DaySelectionPositiveButtonListener, UserShiftCreator.ShiftLengthSelectionListener, ExtraHolidayListener,
    DateChangeListener, CalendarInterface, BrigadeColorChangesListener {

  /**
   * Keys in the default SharedPreferences. The shift time is written in onDaySelected, and the
   * calculation date is written in onDateSet as epoch milliseconds in the default time zone.
   * loadShiftSystem reads both.
   */
  public static final String PRISON_SERVICE_SHIFT_TIME = "prison_service_shift_time_arg";
  public static final String PRISON_SERVICE_CALCULATION_DATE = "prison_service_calculation_date_arg";

  private static final String TAG = "CalendarFragment";
  /**
   * Persisted lock flag. loadScreenLock reads it and lockOrUnlockScreen toggles it.
   */
  private static final String PREFERENCE_SCREEN_LOCK = "pref.screen.lock";
  /**
   * Set when a calendar-related preference changes while the fragment is not added. onResume then
   * reloads the calendar and clears the flag, so the redraw happens once.
   */
  public static final String INSTANCE_STATE_NEEDS_REDRAW = "instance.state.needs.redraw";

  /**
   * Filled by getAppComponent().inject in onCreate, so these are null before onCreate runs.
   */
  @Inject AppPreferences appPreferences;
  @Inject HolidaysProvider holidaysProvider;
  @Inject WorkTimeProvider workTimeProvider;
  @Inject VacationHelper vacationHelper;
  @Inject AlarmController alarmController;
  @Inject WorkingDayProvider workingDayProvider;
  @Inject RxBus rxBus;
  @Inject OrganizerItemDao organizerItemDao;
  @Inject SmsShareTextProvider smsShareTextProvider;
  @Inject DayActionHandler dayActionHandler;

  /**
   * Bound by ButterKnife in onCreateView. They can only be used after that call.
   */
  @BindView(R.id.calendar1) View calendarContainer;
  @BindView(R.id.navigation_buttons_container) View navContainer;
  @BindView(R.id.calendar_fab_current_month) View currentMonthFab;
  @BindView(R.id.calendar_fragment_container) View container;
  @BindView(R.id.organizer_items_recycler_view) RecyclerView organizerItemsRecyclerView;
  @BindView(R.id.brigade_names_view) View brigadeNamesView;

  /**
   * Created in onViewCreated and disposed in onDestroyView. Without the dispose, refresh events
   * would keep reaching a fragment whose views are gone.
   */
  private Disposable refreshCalendarDisposable;

  private SmallOrganizerAdapter organizerAdapter;
  /**
   * Created anew in each onViewCreated and put into the R.id.calendar1 container through the
   * activity's fragment manager.
   */
  private CalendarCustomFragment caldroidFragment;

  /**
   * Every day-action and day-hours query here passes this value, except the range deletes in
   * clearDays. It is read in loadShiftSystem and re-read in reloadCalendar.
   */
  private ShiftSystem shiftSystem;
  /**
   * Month (1 to 12) and year of the displayed grid, set in onChangeMonth. They feed sharing, the
   * camera screen, the month picker and getFirstDayOfCurrentMonth.
   */
  private int currentMonth;
  private int currentYear;
  private Toast screenLockedToast;
  private boolean screenLocked;
  /**
   * Read from "pref.show.nav.buttons" on each resume. When it is false, the floating current-month
   * button replaces the navigation bar and is hidden while today's month is displayed.
   */
  private boolean showNavigationContainer;

  /**
   * Day of the last long press. Every menu action, the name-day and note screens, the time picker
   * and the extra-holiday toggle work on this day, so it must be set before the day menu opens.
   */
  private DateTime dateLongPressed;
  /**
   * Range bounds filled by successive date-picker callbacks. setDays advances dateFrom while it
   * walks the range, so after it runs dateFrom is one day past dateTo.
   */
  private DateTime dateFrom;
  private DateTime dateTo;

  /**
   * Tells onDateSet which step a picked date belongs to. It is overwritten by each showDatePicker
   * or showMonthYearPicker call, so only one pending picker is tracked.
   */
  private DateSettings dateSetting;
  /**
   * Tells onNumberPicked whether the picked minutes are paid or worked time. It is set in
   * showTimePicker.
   */
  private TimeSetting timeSetting;

  /**
   * Sets the long-click flag so that graphic() opens the link dialog, even when a URL is stored,
   * instead of opening the stored URL.
   */
  private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
    @Override public boolean onLongClick(View v) {
      GraphicDialogFragment.isGraphicURLEmpty = false;
      GraphicDialogFragment.isGraphicButtonLongClicked = true;

      CalendarFragment.this.graphic();
      return true;
    }
  };
  private SharedPreferences sharedPreferences;
  private SharedPreferences.OnSharedPreferenceChangeListener preferencesListener;
  /**
   * Created in setupOrganizerData. updateOrganizerDataForCurrentSelectedDay only swaps its items,
   * so setup must run first.
   */
  private MultipleItemsAdapter calendarFragmentItemsAdapter;
  /**
   * The selected day. It starts as the current instant, with its time part, and is replaced by
   * date-only values on click, month change, month-picker jump and the today button.
   */
  private DateTime currentDate = DateTime.now(java.util.TimeZone.getDefault());
  /**
   * Only built in the PGE variant, holding brigades A to D in order. onBrigadeColorChanged colours
   * index i with preference "color" plus (i + 1).
   */
  private TextView[] brigadeNames;
  /**
   * Listens for date and time change broadcasts. It is registered in onViewCreated and
   * unregistered in onDestroyView.
   */
  private DateChangedReceiver receiver;

  /**
   * dayActionHandler gets this fragment as its listener in onViewCreated and handles the chosen
   * option.
   */
  @Override public void onSelectionMade(DayMenuOption action) {
    dayActionHandler.handleAction(action);
  }

  /**
   * Toggles an extra holiday on the long-pressed day. A stored one is deleted and its cell is
   * repainted. Otherwise a dialog opens to create one, and onExtraHolidayCreated refreshes the
   * calendar afterwards.
   */
  @Override public void handleExtraHoliday() {
    ExtraHolidaysDao dao = DatabaseHelper.getExtraHolidaysDao();
    ExtraHolidays extraHolidays = dao.getExtraHoliday(dateLongPressed);
    if (extraHolidays != null) {
      dao.delete(extraHolidays);
      CalendarCellViewManager.getInstance(holidaysProvider).repaintCell(dateLongPressed);
      refreshCalendar();
    } else {
      showExtraHolidayDialog(dateLongPressed);
    }
  }

  private void showExtraHolidayDialog(DateTime date) {
    ExtraHolidayDialog extraHolidayDialog = new ExtraHolidayDialog();
    Bundle bundle = new Bundle();
    // The day travels to the dialog as epoch milliseconds in the default time zone.
    bundle.putLong(ExtraHolidayDialog.HOLIDAY_DATE, date.getMilliseconds(java.util.TimeZone.getDefault()));
    extraHolidayDialog.setArguments(bundle);
    extraHolidayDialog.setListener(this);
    extraHolidayDialog.show(getActivity().getSupportFragmentManager(), "Extra_holiday");
  }

  @Override public void openOrganizer(boolean showAdd) {
    Intent organizerIntent = new Intent(getActivity(), OrganizerActivity.class);
    organizerIntent.putExtra(OrganizerActivity.ARG_START_IN_ADD_MODE, showAdd);
    // The add button opens the selected day, the day menu the long-pressed one.
    organizerIntent.putExtra(OrganizerActivity.ARG_DATE, (showAdd ? currentDate : dateLongPressed).getMilliseconds(java.util.TimeZone.getDefault()));
    startActivity(organizerIntent);
  }

  /**
   * The redraw flag is cleared only after reloadCalendar, so a redraw missed while the fragment
   * was detached happens on the next resume. The organizer list, background and navigation mode
   * are re-read each time, so changes made in other screens show on return.
   */
  @Override public void onResume() {
    super.onResume();
    if (sharedPreferences.getBoolean(INSTANCE_STATE_NEEDS_REDRAW, false)) {
      reloadCalendar();
      sharedPreferences.edit().putBoolean(INSTANCE_STATE_NEEDS_REDRAW, false).apply();
    }
    updateOrganizerDataForCurrentSelectedDay();
    updateBackgroundColor();
    showNavigationContainer = sharedPreferences.getBoolean("pref.show.nav.buttons", true);
    showNavigationContainer();
  }

  private void showNavigationContainer() {
    if (showNavigationContainer) {
      navContainer.setVisibility(View.VISIBLE);
      currentMonthFab.setVisibility(View.GONE);
    } else {
      navContainer.setVisibility(View.GONE);
      currentMonthFab.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Nothing is changed when no colour is stored, and the layout's own background stays.
   */
  private void updateBackgroundColor() {
    Integer color = appPreferences.getCalendarBackgroundColor();
    if (color != null) {
      container.setBackgroundColor(color);
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public boolean isScreenLocked() {
    return screenLocked;
  }

  @Override public DateTime getLongPressedDate() {
    return dateLongPressed;
  }

  /**
   * Toggles CHORY. If the day already has it, only that day's CHORY is removed. Otherwise ILL_FROM
   * starts a two-picker range that ends in setDays(CHORY). That call keeps no other actions, so
   * every other action on each day of the range is deleted.
   */
  @Override public void menuChory() {
    if (checkIfDayActionExists(dateLongPressed, DayAction.Action.CHORY)) {
      deleteDayAction(dateLongPressed, DayAction.Action.CHORY);
      refreshCalendar();
    } else {
      showDatePicker(R.string.sick_from, dateLongPressed, DateSettings.ILL_FROM);
    }
  }

  /**
   * DELEGACJA keeps DZIEN_WYJAZDOWY, ODEBRALEM and ZAPRACOWALEM on the day and clears every other
   * action.
   */
  @Override public void menuDelegacja() {
    addOrDeleteDayAction(dateLongPressed, DayAction.Action.DELEGACJA, DayAction.Action.DZIEN_WYJAZDOWY, DayAction.Action.ODEBRALEM,
        DayAction.Action.ZAPRACOWALEM);
    refreshCalendar();
  }

  /**
   * DYZUR keeps only DZIEN_WYJAZDOWY and ZAPRACOWALEM, so an existing SLUZBA or DELEGACJA on the
   * day is removed.
   */
  @Override public void menuDyzur() {
    addOrDeleteDayAction(dateLongPressed, DayAction.Action.DYZUR, DayAction.Action.DZIEN_WYJAZDOWY, DayAction.Action.ZAPRACOWALEM);
    refreshCalendar();
  }

  @Override public void menuImieniny() {
    Intent getNameDayIntent = new Intent(getActivity(), NameDayActivity.class);
    getNameDayIntent.putExtra(NameDayActivity.EXTRA_DATE, dateLongPressed.getMilliseconds(java.util.TimeZone.getDefault()));
    startActivity(getNameDayIntent);
  }

  @Override public void menuNotatki() {
    Intent noteActivityIntent = new Intent(getActivity(), NoteActivity.class);
    noteActivityIntent.putExtra(NoteActivity.EXTRA_DATE, dateLongPressed.getMilliseconds(java.util.TimeZone.getDefault()));
    startActivity(noteActivityIntent);
  }

  @Override public void menuSluzba() {
    addOrDeleteDayAction(dateLongPressed, DayAction.Action.SLUZBA, DayAction.Action.DZIEN_WYJAZDOWY, DayAction.Action.ODEBRALEM,
        DayAction.Action.ZAPRACOWALEM);
    refreshCalendar();
  }

  /**
   * Each day that workingDayProvider returns for the pressed day's month is toggled, not just set.
   * Days that already have SLUZBA lose it, so running the option twice undoes it for those days.
   */
  @Override public void menuFillDutyForMonth() {
    final List<DateTime> dateTimes = workingDayProvider.provideDaysFor(dateLongPressed.getStartOfMonth(), dateLongPressed.getEndOfMonth(),
        shiftSystem);

    for (DateTime date : dateTimes) {
      addOrDeleteDayAction(date, DayAction.Action.SLUZBA, DayAction.Action.DZIEN_WYJAZDOWY, DayAction.Action.ODEBRALEM,
          DayAction.Action.ZAPRACOWALEM);
    }

    refreshCalendar();
  }

  /**
   * With "sluzba_wolna_multi_pref" on, adding SLUZBA_WOLNA also changes the duty days. If the
   * pressed day held SLUZBA, only that SLUZBA is dropped. Otherwise addDutyDays marks SLUZBA on
   * the matching days of the month. In both cases DYZUR and DELEGACJA go before SLUZBA_WOLNA is
   * added. With the preference off, it is a plain toggle keeping DZIEN_WYJAZDOWY and ZAPRACOWALEM.
   */
  @Override public void menuSluzbaWolna() {
    if (sharedPreferences.getBoolean("sluzba_wolna_multi_pref", false)) {
      if (checkIfDayActionExists(dateLongPressed, DayAction.Action.SLUZBA_WOLNA)) {
        deleteDayAction(dateLongPressed, DayAction.Action.SLUZBA_WOLNA);
      } else {
        if (checkIfDayActionExists(dateLongPressed, DayAction.Action.SLUZBA)) {
          deleteDayAction(dateLongPressed, DayAction.Action.SLUZBA);
        } else {
          addDutyDays();
        }
        deleteDayAction(dateLongPressed, DayAction.Action.DYZUR);
        deleteDayAction(dateLongPressed, DayAction.Action.DELEGACJA);
        addDayAction(dateLongPressed, DayAction.Action.SLUZBA_WOLNA);
      }
    } else {
      addOrDeleteDayAction(dateLongPressed, DayAction.Action.SLUZBA_WOLNA, DayAction.Action.DZIEN_WYJAZDOWY, DayAction.Action.ZAPRACOWALEM);
    }
    refreshCalendar();
  }

  @Override public void menuExtraFree() {
    addOrDeleteDayAction(dateLongPressed, DayAction.Action.EXTRA_FREE);
    refreshCalendar();
  }

  @Override public void menuAdditionalFree() {
    addOrDeleteDayAction(dateLongPressed, DayAction.Action.ADDITIONAL_FREE);
    refreshCalendar();
  }

  /**
   * Toggles one action. If it exists, only it is deleted. Otherwise every action not listed in
   * actions is cleared first, so the listed ones are the ones kept. Example: menuDyzur passes
   * DZIEN_WYJAZDOWY and ZAPRACOWALEM, so a day with SLUZBA and ZAPRACOWALEM ends with ZAPRACOWALEM
   * and DYZUR.
   */
  private void addOrDeleteDayAction(DateTime date, DayAction.Action action, DayAction.Action... actions) {
    if (checkIfDayActionExists(date, action)) {
      deleteDayAction(date, action);
    } else {
      deleteDayActions(date, actions);
      addDayAction(date, action);
    }
  }

  /**
   * Deletes every Action value that is not in actions, which is the keep list. When ZAPRACOWALEM
   * is removed, the day's work minutes are zeroed, and when ODEBRALEM is removed, its paid minutes
   * are zeroed. An empty actions array clears every action on the day.
   */
  private void deleteDayActions(DateTime date, DayAction.Action... actions) {
    for (DayAction.Action act : DayAction.Action.values()) {
      if (!Arrays.asList(actions).contains(act)) {
        deleteDayAction(date, act);
        if (act == DayAction.Action.ZAPRACOWALEM) {
          deleteWorkHours(date);
        }
        if (act == DayAction.Action.ODEBRALEM) {
          deletePaidHours(date);
        }
      }
    }
  }

  /**
   * Marks SLUZBA on the days of the long-pressed day's month that share its place in the shift
   * cycle. The pressed day itself is skipped, because the caller marks it. i is the first matching
   * day of the month and step is the cycle length in days. Dates are built in the pressed day's
   * month, which may be a neighbouring month shown at the grid's edges.
   */
  private void addDutyDays() {
    int i = -1;
    int step = 4;

    switch (shiftSystem) {
      // The pressed day modulo 3 is mapped into 1..3. Day 17 gives 2, so days 2, 5, 8 and so on up
      // to 29 are filled. Day 15 gives 0, which becomes 3, so days 3 to 30 are filled.
      case THREE_24H:
        i = dateLongPressed.getDay() % 3;
        if (i == 0) i = 3;
        step = 3;
        break;

      // Same as the 3-day case but with the default step of 4. Day 17 gives 1, so days 1, 5, 9,
      // 13, 21, 25 and 29 are filled, with 17 itself skipped.
      case FOUR_24H:
        i = dateLongPressed.getDay() % 4;
        if (i == 0) i = 4;
        break;

      // No days are filled for this system.
      case FOUR_12H:
        return;

      // Starts from the pressed day and later shifts it back into the first cycle of the month.
      // Nothing is filled when no brigade days are stored or when weekends are off and the pressed
      // day is a weekend.
      case BRIGADES:
        i = dateLongPressed.getDay();

        String brigadesString = sharedPreferences.getString("userShift.brigades.days", "");
        if (brigadesString.isEmpty()) {
          return;
        }
        boolean weekendOff = sharedPreferences.getBoolean("userShift.brigades.weeksOff", false);
        int weekday = dateLongPressed.getWeekDay();
        // date4j numbers weekdays from 1 for Sunday to 7 for Saturday, so this test covers the
        // weekend.
        if (weekendOff && (weekday == 1 || weekday == 7)) {
          return;
        }

        // Records are separated by ";" and fields by ",". Fields 3, 5 and 7 must parse as
        // integers, or the parse throws. Each record overwrites the length, so the last record
        // decides lengthInDays, and cycleLength ends equal to it. Example: counts 2, 2 and 2 with
        // "brigades.length" 3 give 2 + 2 + 9 + 2 = 15.
        String[] shifts = brigadesString.split(";");
        int cycleLength = 0;
        int lengthInDays = 4;
        for (String part : shifts) {
          String[] fields = part.split(",");
          int[] dayCounts = { Integer.parseInt(fields[3]), Integer.parseInt(fields[5]), Integer.parseInt(fields[7]) };
          int shiftLength = sharedPreferences.getInt("brigades.length", 3);
          lengthInDays = dayCounts[0] + dayCounts[1] + 3 * shiftLength + dayCounts[2];
          cycleLength = lengthInDays;
        }
        // With weekends off, two days are added for every full five in cycleLength + weekday - 2,
        // using integer division. Example: length 15 on a Tuesday (weekday 3) gives (15 + 3 - 2) /
        // 5 = 3, so the step is 15 + 6 = 21.
        step = weekendOff ? lengthInDays + (cycleLength + weekday - 2) / 5 * 2 : lengthInDays;
        // move the day into the first cycle of the month
        while (step < i || i < 1) {
          if (step < i) {
            i = i - step;
          } else if (i < 1) {
            i = i + step;
          }
        }
        break;

      // Handled fully here, without the shared loop below, and only when shifts are 24 hours long.
      // Records are read from last to first. Field 1 is a start date, and fields 3 and 4 are hours
      // divided by 24 into duty and off days. The first record whose day distance d from the
      // pressed day gives d % off == 0 or (d + duty) % off == 0 is used. Every other day of the
      // month that passes the same test gets SLUZBA alone.
      case USER_DEFINED:
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int userShiftHoursPerShift = preferences.getInt("userShift.hoursPerShift", 24);
        if (userShiftHoursPerShift == 24) {
          String userShifts = preferences.getString("userShift.days", "");
          String[] split = userShifts.split(";");
          for(int k = split.length-1; k >= 0; k--) {
            String[] shiftsSplit = split[k].split(",");
            int duty = Integer.parseInt(shiftsSplit[3]) / 24;
            int off = Integer.parseInt(shiftsSplit[4]) / 24;
            int numDaysFrom = dateLongPressed.numDaysFrom(new DateTime(shiftsSplit[1]));
            if (numDaysFrom % off == 0 || (numDaysFrom + duty) % off == 0) {
              for(int day = 1; day <= dateLongPressed.getEndOfMonth().getDay(); day++) {
                if (day != dateLongPressed.getDay()) {
                  int daysToDay = dateLongPressed.numDaysFrom(DateTime.forDateOnly(dateLongPressed.getYear(), dateLongPressed.getMonth(), day));
                  if (daysToDay%off == 0 || (daysToDay + duty) % off == 0) {
                    DateTime newDateTime = DateTime.forDateOnly(dateLongPressed.getYear(), dateLongPressed.getMonth(), day);
                    deleteAlarm(newDateTime);
                    DatabaseHelper.getDayActionDAO().deleteAllDayActions(newDateTime, shiftSystem);
                    addDayAction(newDateTime, DayAction.Action.SLUZBA);
                  }
                }
              }
              break; // matching shift found
            }
          }
        }
        return;

      case UNKNOWN:
        return;
      default:
        step = -1;
        break;
    }

    // Each matched day first loses all of its actions and gets its alarm recomputed, then receives
    // SLUZBA alone. Systems without a case of their own keep i at -1 and fill nothing.
    while (i > 0 && i <= dateLongPressed.getEndOfMonth().getDay()) {
      if (i != dateLongPressed.getDay()) {
        DateTime newDateTime = DateTime.forDateOnly(dateLongPressed.getYear(), dateLongPressed.getMonth(), i);
        deleteAlarm(newDateTime);
        DatabaseHelper.getDayActionDAO().deleteAllDayActions(newDateTime, shiftSystem);
        addDayAction(newDateTime, DayAction.Action.SLUZBA);
      }
      i = i + step;
    }
  }

  /**
   * Removes URLOP from the day, or starts the VACATION_FROM and VACATION_TO pickers that end in
   * setDays(URLOP). That call clears every other action in the range. The refresh here runs at
   * once, before any date is picked.
   */
  @Override public void menuUrlop() {
    if (checkIfDayActionExists(dateLongPressed, DayAction.Action.URLOP)) {
      deleteDayAction(dateLongPressed, DayAction.Action.URLOP);
    } else {
      showDatePicker(R.string.vacation_from, dateLongPressed, DateSettings.VACATION_FROM);
    }
    refreshCalendar();
  }

  private boolean checkIfDayActionExists(DateTime date, DayAction.Action action) {
    return DatabaseHelper.getDayActionDAO().checkIfDayActionExists(date, action, shiftSystem);
  }

  /**
   * DZIEN_WYJAZDOWY is combined with most work actions and keeps them. It clears only the actions
   * not in this list.
   */
  @Override public void menuWyjazdowy() {
    addOrDeleteDayAction(dateLongPressed, DayAction.Action.DZIEN_WYJAZDOWY, DayAction.Action.SLUZBA, DayAction.Action.SLUZBA_WOLNA,
        DayAction.Action.DYZUR, DayAction.Action.DELEGACJA, DayAction.Action.ODEBRALEM, DayAction.Action.ZAPRACOWALEM);
    refreshCalendar();
  }

  /**
   * DatePicker months are zero-based and date4j months are one-based, so January arrives as 0 and
   * is stored as 1. Each *_FROM case stores dateFrom and opens the matching *_TO picker, and the
   * *_TO case then uses the full range.
   */
  @Override public void onDateSet(DatePicker datePicker, int year, int month, int day) {
    month += 1;
    switch (dateSetting) {
      case DEPARTURE_FROM:
        dateFrom = DateTime.forDateOnly(year, month, day);
        // Counting ranges open their second picker on the last day of the displayed month. Marking
        // ranges below open it on the chosen start day.
        showDatePicker(R.string.departure_to, getLastDayOfCurrentMonth(), DateSettings.DEPARTURE_TO);
        break;
      case DEPARTURE_TO:
        dateTo = DateTime.forDateOnly(year, month, day);
        countAndShowDepartureDays();
        break;
      case VACATION_DAYS_FROM:
        dateFrom = DateTime.forDateOnly(year, month, day);
        showDatePicker(R.string.vacation_days_from, getLastDayOfCurrentMonth(), DateSettings.VACATION_DAYS_TO);
        break;
      case VACATION_DAYS_TO:
        dateTo = DateTime.forDateOnly(year, month, day);
        countAndShowVacation();
        break;
      case DUTY_FROM:
        dateFrom = DateTime.forDateOnly(year, month, day);
        showDatePicker(R.string.duty_to, getLastDayOfCurrentMonth(), DateSettings.DUTY_TO);
        break;
      case DUTY_TO:
        dateTo = DateTime.forDateOnly(year, month, day);
        int time = workTimeProvider.countDutyTimeInMinutes(dateFrom, dateTo);
        // The sign goes before the hours, and both parts use the absolute value. Example: -90
        // minutes is shown as -1 h 30 min, and -30 minutes as -0 h 30 min.
        showAlertDialog(getString(R.string.working_time_dialog_title),
            getString(R.string.working_time_dialog_message, (time < 0 ? "-" : "") + Math.abs(time / 60), Math.abs(time % 60)));
        break;
      case VACATION_FROM:
        dateFrom = DateTime.forDateOnly(year, month, day);
        showDatePicker(R.string.vacation_till, dateFrom, DateSettings.VACATION_TO);
        break;
      case VACATION_TO:
        dateTo = DateTime.forDateOnly(year, month, day);
        setDays(DayAction.Action.URLOP);
        break;
      case DELEGATION_FROM:
        dateFrom = DateTime.forDateOnly(year, month, day);
        showDatePicker(R.string.delegation_till, dateFrom, DateSettings.DELEGATION_TO);
        break;
      case DELEGATION_TO:
        dateTo = DateTime.forDateOnly(year, month, day);
        setDays(DayAction.Action.DELEGACJA, DayAction.Action.DZIEN_WYJAZDOWY);
        break;
      case ILL_FROM:
        dateFrom = DateTime.forDateOnly(year, month, day);
        showDatePicker(R.string.sick_till, dateFrom, DateSettings.ILL_TO);
        break;
      case ILL_TO:
        dateTo = DateTime.forDateOnly(year, month, day);
        setDays(DayAction.Action.CHORY);
        break;
      case CLEAR_FROM:
        dateFrom = DateTime.forDateOnly(year, month, day);
        showDatePicker(R.string.clear_to, dateFrom, DateSettings.CLEAR_TO);
        break;
      case CLEAR_TO:
        dateTo = DateTime.forDateOnly(year, month, day);
        clearDays();
        break;
      // Reached from the month and year picker. The grid moves to the day, the day becomes
      // selected, and the organizer list is rebuilt for it.
      case GOTO_DATE:
        DateTime receivedDateTime = DateTime.forDateOnly(year, month, day);
        CalendarCellViewManager.getInstance().updateCurrentSelectedDate(receivedDateTime);
        caldroidFragment.moveToDateTime(receivedDateTime);
        currentDate = receivedDateTime;
        refreshCalendar();
        updateOrganizerDataForCurrentSelectedDay();
        break;
      // Stores the chosen start day for the prison-service calculation, then reloads so every cell
      // is repainted with it.
      case PRISON_SERVICE_SHIFT_DATE:
        DateTime prisonServiceShiftDate = DateTime.forDateOnly(year, month, day);
        sharedPreferences
            .edit()
            .putLong(PRISON_SERVICE_CALCULATION_DATE, prisonServiceShiftDate.getMilliseconds(java.util.TimeZone.getDefault()))
            .apply();
        reloadCalendar();
        break;
      case NOT_SET:
        Log.e(TAG, "Date picker setting not set, please set 'dateSetting' before calling a datePickerDialog");
        break;
    }
  }

  /**
   * Removes actions and hours in the range through DAO calls that take no shift system, unlike the
   * other calls here. It then repaints those cells before the general refresh.
   */
  private void clearDays() {
    DatabaseHelper.getDayActionDAO().deleteAllInRange(dateFrom, dateTo);
    DatabaseHelper.getDayHoursDAO().deleteAllInRange(dateFrom, dateTo);
    CalendarCellViewManager.getInstance().repaintCellsInRange(dateFrom, dateTo, shiftSystem);
    refreshCalendar();
  }

  /**
   * The count is the number of stored DZIEN_WYJAZDOWY actions for the current shift system between
   * the two chosen days.
   */
  private void countAndShowDepartureDays() {
    final String message = getString(R.string.counted_departure_days, countDepartureDays(dateFrom, dateTo));
    showAlertDialog(getString(R.string.departure_days), message);

    AnswersWrapper.getInstance().logCustom(new CustomEvent("Policz: dni wyjazdowe"));
  }

  /**
   * Walks from dateFrom to dateTo one day at a time, including both ends, and toggles the action
   * on each day. A day that already has it loses it. If dateTo is before dateFrom, nothing
   * changes. Example: the 3rd to the 5th touches three days.
   */
  private void setDays(DayAction.Action action, DayAction.Action... actions) {
    while (dateFrom.compareTo(dateTo) <= 0) {
      addOrDeleteDayAction(dateFrom, action, actions);
      dateFrom = dateFrom.plusDays(1);
    }
    refreshCalendar();
  }

  private DateTime getLastDayOfCurrentMonth() {
    return getFirstDayOfCurrentMonth().getEndOfMonth();
  }

  /**
   * SMS sends text generated for the displayed month and checks resolveActivity first, so a device
   * without a handler shows a toast instead of failing. SCHEDULE looks for a photo named
   * month-year.jpg with an unpadded month, so month 3 gives a name starting "3-". SCREEN shares
   * the PNG written by saveScreen.
   */
  @Override public void onShareDialogSelection(ShareDialogFragment.ShareType type) {
    switch (type) {
      case SMS:
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("sms_body", smsShareTextProvider.generateText(currentYear, currentMonth, shiftSystem));

        if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
          startActivity(sendIntent);
        } else {
          Toast.makeText(getActivity(), R.string.no_sms_application, Toast.LENGTH_SHORT).show();
        }
        break;
      case BLUETOOTH:
        new BluetoothShareDialogFragment().show(getActivity().getSupportFragmentManager(), "dialog.bluetooth.share");
        break;
      case SCHEDULE:
        File file = new File(ShiftCalendarApplication.PHOTO_DIRECTORY, String.format("%d-%d", currentMonth, currentYear) + ".jpg");

        if (file.exists()) {
          Intent share = new Intent();
          share.setAction(Intent.ACTION_SEND);
          share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
          share.setType("image/jpeg");
          startActivity(Intent.createChooser(share, getString(R.string.send)));
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
          builder.setTitle(getString(R.string.missing_schedule_image));
          builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
          builder.create().show();
        }

        break;
      case SCREEN:
        String screen = saveScreen();
        if (screen != null) {
          Intent i = new Intent(Intent.ACTION_SEND);
          Uri uri = Uri.parse("file://" + screen);
          i.setType("image/png");
          i.putExtra(Intent.EXTRA_STREAM, uri);
          startActivity(Intent.createChooser(i, "Wybierz aplikację do wysłania"));

          AnswersWrapper.getInstance().logShare(new ShareEvent().putMethod("screenshot"));
        } else {
          AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(getActivity());
          errorDialogBuilder.setCancelable(true);
          errorDialogBuilder.setTitle(R.string.error);
          errorDialogBuilder.setMessage("Utworzenie zrzutu z ekranu nie powiodło się.");
          errorDialogBuilder.setPositiveButton(R.string.ok, null);
          errorDialogBuilder.show();
        }
    }
  }

  /**
   * Returns the file path only when external storage is mounted and the file was written;
   * otherwise it returns null. The calendar is drawn on white for the capture, then set back to
   * transparent.
   */
  private String saveScreen() {
    String screenPath = null;

    try {
      Bitmap output;
      View calendar = getView().findViewById(R.id.calendar1);
      calendar.setBackgroundColor(getResources().getColor(R.color.white));
      // The drawing cache is enabled and read only after the white background is set, so the
      // captured bitmap has an opaque background.
      calendar.setDrawingCacheEnabled(true);
      output = calendar.getDrawingCache();

      File screenFile = null;
      String status = Environment.getExternalStorageState();
      if (status.equals(Environment.MEDIA_MOUNTED)) {
        screenFile = new File(ShiftCalendarApplication.MAIN_DIRECTORY);
        if (!screenFile.exists()) {
          screenFile.mkdirs();
        }
        screenFile = new File(screenFile.getAbsolutePath() + "/screen.png");
        screenPath = screenFile.getAbsolutePath();
      }
      // try-with-resources closes the stream even when compress fails. PNG is lossless, so the
      // quality value of 10 has no effect on the output.
      try (FileOutputStream fileOutputStream = new FileOutputStream(screenFile)) {
        output.compress(Bitmap.CompressFormat.PNG, 10, fileOutputStream);
      }

      calendar.setBackgroundColor(getResources().getColor(R.color.caldroid_transparent));
    } catch (Exception e) {
      e.printStackTrace();
      screenPath = null;
    }
    return screenPath;
  }

  /**
   * Binds the views first, because the PGE-only brigade setup reads brigadeNamesView. The colour
   * listener added here is removed in onDestroyView. setHasOptionsMenu makes onCreateOptionsMenu
   * run.
   */
  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_calendar, container, false);
    ButterKnife.bind(this, view);
    if (AppVariant.PGE_APP == AppVariantProviderKt.getVariant()) {
      brigadeNames = new TextView[] { brigadeNamesView.findViewById(R.id.brigade_a),
          brigadeNamesView.findViewById(R.id.brigade_b), brigadeNamesView.findViewById(R.id.brigade_c),
          brigadeNamesView.findViewById(R.id.brigade_d) };

      BrigadeColorChanges.INSTANCE.addListener(this);
    }
    setHasOptionsMenu(true);
    ActionBarUtils.disableTitle(this);

    return view;
  }

  /**
   * Order matters here. sharedPreferences must exist before loadPreferences and every later step.
   * The organizer adapter must exist before onResume updates it. The receiver, bus subscription
   * and preference listener set up here are released in onDestroyView, apart from the preference
   * listener.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    loadPreferences();
    caldroidFragment = new CalendarCustomFragment();

    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.calendar1, caldroidFragment);
    fragmentTransaction.commit();

    // Lets the handler call back into the menu methods, which act on dateLongPressed.
    dayActionHandler.listener = this;

    CaldroidListener listener = new CaldroidListener() {
      // month and year are compared with today's date4j month and year, both one-based. When the
      // navigation bar is hidden, the floating button shows only for months other than today's.
      @Override public void onChangeMonth(int month, int year) {
        final DateTime currentDateTime = DateTime.today(java.util.TimeZone.getDefault());
        final boolean isCurrentMonth = currentDateTime.getMonth() == month && currentDateTime.getYear() == year;

        if (!showNavigationContainer) {
          if (isCurrentMonth) {
            currentMonthFab.setVisibility(View.GONE);
          } else {
            currentMonthFab.setVisibility(View.VISIBLE);
          }
        }

        currentMonth = month;
        currentYear = year;
        selectNewDate(month, year, currentDateTime, isCurrentMonth);
      }

      // Picks today when today's month is shown, and day 1 otherwise. Example: paging to any other
      // month selects its 1st.
      private void selectNewDate(int month, int year, final DateTime currentDateTime, boolean isCurrentMonth) {
        int day = 1;
        if (isCurrentMonth) {
          day = currentDateTime.getDay();
        }
        currentDate = DateTime.forDateOnly(year, month, day);
        CalendarCellViewManager.getInstance().updateCurrentSelectedDate(currentDate);
        updateOrganizerDataForCurrentSelectedDay();
      }

      // Calendar.MONTH is zero-based, so one is added to build a date-only date4j value.
      @Override public void onLongClickDate(Date date, View view) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final DateTime dateTime = DateTime.forDateOnly(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        dayLongPressed(dateTime);
      }

      @Override public void onMonthClick() {
        showMonthYearPicker();
      }

      // While UserShiftCreator.status has an ordinal above 1, a tap goes to the shift creator as a
      // yyyy-MM-dd string and does not change the selected day.
      @Override public void onSelectDate(Date date, View view) {
        if (UserShiftCreator.status.ordinal() > 1) {
          @SuppressLint("SimpleDateFormat")
          SimpleDateFormat sdf = new SimpleDateFormat(("yyyy-MM-dd"));
          UserShiftCreator.getInstance(getActivity(), rxBus).selectShift(getActivity(), sdf.format(date), CalendarFragment.this);
          return;
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final DateTime dateTime = DateTime.forDateOnly(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        dayClicked(dateTime);
      }
    };

    caldroidFragment.setCaldroidListener(listener);

    if (AppVariant.PGE_APP == AppVariantProviderKt.getVariant()) {
      // align the brigade names with the calendar once it has been laid out
      calendarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        // Layout can pass with zero height. The brigade names are shown and constrained only once
        // the calendar has a height: their bottom is tied to the calendar's bottom with a 10 px
        // margin and their end to the parent. The listener then removes itself, so this runs once.
        @Override public void onGlobalLayout() {
          if (calendarContainer.getHeight() > 0) {
            brigadeNamesView.setVisibility(View.VISIBLE);
            ConstraintLayout constraintLayout = getView().findViewById(R.id.calendar_fragment_container);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(R.id.brigade_names_view, ConstraintSet.BOTTOM, R.id.calendar1, ConstraintSet.BOTTOM, 10);
            constraintSet.connect(R.id.brigade_names_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
            constraintSet.applyTo(constraintLayout);

            onBrigadeColorChanged();

            calendarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
        }
      });
    }
    registerPreferencesListener();

    // Only RefreshCalendarEvent objects pass the filter, and other bus traffic is ignored. Each
    // event redraws the grid and rebuilds the organizer list.
    refreshCalendarDisposable = rxBus.get().filter(object -> object instanceof RefreshCalendarEvent).subscribe(object -> {
      refreshCalendar();
      updateOrganizerDataForCurrentSelectedDay();
    });

    setupOrganizerData();

    registerReceiver();
  }

  /**
   * The note item always comes first. It is empty when the day has no note, and only the first
   * note is used when there are several. A holiday item is added only when a name exists, followed
   * by the organizer items in the order the DAO returns. Tapping the list opens the organizer on
   * the selected day.
   */
  private void setupOrganizerData() {
    List<TextItem> items = new ArrayList<>();

    List<Note> notes = DatabaseHelper.getNoteDAO().queryForDate(currentDate);
    Note note;
    if (notes.size() == 0) {
      note = new Note();
    } else {
      note = notes.get(0);
    }
    TextItem noteText = new TextItem();
    noteText.setNoteText(note.getText());
    items.add(noteText);

    TextItem holidayText = new TextItem();
    final String holidayName = holidaysProvider.getHolidayName(currentDate);
    if (holidayName != null) {
      holidayText.setExtraHolidayText(holidayName);
      items.add(holidayText);
    }

    for (TextItem textItem : convertOrganizerItemsToTextItemList(organizerItemDao.getSortedForDay(currentDate))) {
      items.add(textItem);
    }

    calendarFragmentItemsAdapter = new MultipleItemsAdapter(getContext(), items);
    calendarFragmentItemsAdapter.setOnItemClickListener(() -> {
      Intent organizerIntent = new Intent(getActivity(), OrganizerActivity.class);
      organizerIntent.putExtra(OrganizerActivity.ARG_DATE, currentDate.getMilliseconds(java.util.TimeZone.getDefault()));
      startActivity(organizerIntent);
    });

    organizerItemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    organizerItemsRecyclerView.setAdapter(calendarFragmentItemsAdapter);
  }

  /**
   * Builds the same list as setupOrganizerData but keeps the existing adapter and swaps its items.
   * It throws if the adapter has not been created yet.
   */
  private void updateOrganizerDataForCurrentSelectedDay() {

    List<TextItem> items = new ArrayList<>();

    List<Note> notes = DatabaseHelper.getNoteDAO().queryForDate(currentDate);
    Note note;
    if (notes.size() == 0) {
      note = new Note();
    } else {
      note = notes.get(0);
    }
    TextItem noteText = new TextItem();
    noteText.setNoteText(note.getText());
    items.add(noteText);

    TextItem holidayText = new TextItem();
    final String holidayName = holidaysProvider.getHolidayName(currentDate);
    if (holidayName != null) {
      holidayText.setExtraHolidayText(holidayName);
      items.add(holidayText);
    }

    for (TextItem textItem : convertOrganizerItemsToTextItemList(organizerItemDao.getSortedForDay(currentDate))) {
      items.add(textItem);
    }

    calendarFragmentItemsAdapter.setTextItems(items);
    calendarFragmentItemsAdapter.notifyDataSetChanged();
  }

  private List<TextItem> convertOrganizerItemsToTextItemList(List<OrganizerItem> organizerItems) {
    List<TextItem> textItems = new ArrayList<>();
    for (OrganizerItem item : organizerItems) {
      TextItem textItem = new TextItem();
      textItem.setOrganizerText(item.getText());
      textItem.setDateTime(item.getDateTime());

      textItems.add(textItem);
    }
    return textItems;
  }

  /**
   * Redraws only for colour keys, the shift system and the stored user or brigade shift days. When
   * the fragment is not added, the redraw is deferred through the flag that onResume checks.
   */
  private void registerPreferencesListener() {
    SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
      @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // matches tests the whole key, so "color1" qualifies and "color10" does not.
        if (key.matches("color\\d") || AppPreferences.PREF_SHIFT_SYSTEM.equals(key) || "userShift.days".equals(key)
            || "userShift.brigades.days".equals(key)) {
          if (CalendarFragment.this.isAdded()) {
            reloadCalendar();
          } else {
            sharedPreferences.edit().putBoolean(INSTANCE_STATE_NEEDS_REDRAW, true).apply();
          }
        }
      }
    };
    // SharedPreferences holds its listeners weakly, so the fragment keeps this one alive.
    preferencesListener = listener;
    // Registered once per onViewCreated.
    sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
  }

  /**
   * Updates the selection in the cell manager before redrawing, so the new selection is painted.
   */
  private void dayClicked(DateTime date) {
    CalendarCellViewManager.getInstance().updateCurrentSelectedDate(date);
    currentDate = date;
    updateOrganizerDataForCurrentSelectedDay();
    refreshCalendar();
  }

  /**
   * Redraws the grid and updates the home-screen widget. Every change to day data in this class
   * ends here.
   */
  public void refreshCalendar() {
    caldroidFragment.refreshView();
    ShiftCalendarApplication.updateWidget();
  }

  /**
   * Only removing SLUZBA recomputes the next alarm here. Other actions are deleted without
   * touching alarms.
   */
  private void deleteDayAction(DateTime date, DayAction.Action action) {
    DatabaseHelper.getDayActionDAO().deleteDayAction(date, action, shiftSystem);
    if (action == DayAction.Action.SLUZBA) alarmController.setupNextAlarm();
  }

  /**
   * Counts the DayAction rows of type DZIEN_WYJAZDOWY in the interval, so each stored row adds
   * one.
   */
  private int countDepartureDays(DateTime from, DateTime to) {
    int count = 0;
    List<DayAction> actionList = DatabaseHelper.getDayActionDAO().getForInterval(from, to, shiftSystem);
    for (DayAction action : actionList) {
      if (action.getAction() == DayAction.Action.DZIEN_WYJAZDOWY) {
        ++count;
      }
    }
    return count;
  }

  /**
   * 0 means no shift length has been stored. countOptionPressed treats 0 as the signal to ask for
   * it.
   */
  private int getPrisonServiceShiftTime() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    return preferences.getInt("userShift.prisonService.minutesPerShift", 0);
  }

  /**
   * The two PS_ systems report vacation in hours through countHours. All other systems report days
   * through countDays.
   */
  private void countAndShowVacation() {
    boolean countWorkedHours = shiftSystem == ShiftSystem.PS_12H_24H_48H || shiftSystem == ShiftSystem.PS_12H_36H_12H;
    String mess = "W podanym okresie wykorzystałeś ";
    final int daysUsed = countWorkedHours ? vacationHelper.countHours(dateFrom, dateTo, shiftSystem) : vacationHelper.countDays(dateFrom, dateTo,
        shiftSystem);
    mess += daysUsed;

    mess += countWorkedHours ? " godzin urlopu" : " dni urlopu";

    showAlertDialog("Wykorzastanie urlopu", mess);
    AnswersWrapper.getInstance().logCustom(new CustomEvent("Policz: dni urlopu"));
  }

  /**
   * In addDutyDays this runs before a day's actions are wiped. The addDayAction call that follows
   * recomputes the next alarm again once SLUZBA is stored.
   */
  private void deleteAlarm(DateTime date) {
    Calendar tempCal = Calendar.getInstance();
    String time = LegacyTimePreferences.get(sharedPreferences, AppPreferences.WORK_TIME, Constants.DEFAULT_WORK_ALARM_TIME);
    int hour = TimePreference.parseHour(time);
    int minutes = TimePreference.parseMinute(time);
    tempCal.set(Calendar.HOUR_OF_DAY, hour);
    tempCal.set(Calendar.MINUTE, minutes);
    tempCal.set(Calendar.SECOND, 0);
    tempCal.set(Calendar.DAY_OF_MONTH, date.getDay());
    tempCal.set(Calendar.MONTH, date.getMonth() - 1);
    tempCal.set(Calendar.YEAR, date.getYear());
    tempCal.set(Calendar.MILLISECOND, 0);

    alarmController.setupNextAlarm();
  }

  /**
   * Stores one DayAction under the current shift system. A null date or action shows a toast and
   * stores nothing. The next alarm is recomputed after every call, stored or not.
   */
  private void addDayAction(DateTime date, DayAction.Action action) {
    if (action == DayAction.Action.SLUZBA) {
      Calendar tempCal = Calendar.getInstance();
      String time = LegacyTimePreferences.get(sharedPreferences, AppPreferences.WORK_TIME, Constants.DEFAULT_WORK_ALARM_TIME);
      int hour = TimePreference.parseHour(time);
      int minutes = TimePreference.parseMinute(time);
      tempCal.set(Calendar.HOUR_OF_DAY, hour);
      tempCal.set(Calendar.MINUTE, minutes);
      tempCal.set(Calendar.SECOND, 0);
      tempCal.set(Calendar.DAY_OF_MONTH, date.getDay());
      tempCal.set(Calendar.MONTH, date.getMonth() - 1);
      tempCal.set(Calendar.YEAR, date.getYear());
      Calendar now = Calendar.getInstance();
      now.set(Calendar.HOUR_OF_DAY, 0);
      now.set(Calendar.MINUTE, 0);
      now.set(Calendar.SECOND, 0);
      tempCal.set(Calendar.MILLISECOND, 0);
    }
    if (date == null || action == null) {
      Toast.makeText(getActivity(), "Błąd w dodawaniu alarmu", Toast.LENGTH_SHORT).show();
    } else {
      DatabaseHelper.getDayActionDAO().create(new DayAction(date, action, shiftSystem));
    }
    alarmController.setupNextAlarm();
  }

  /**
   * Repaints every cell and re-reads the shift system, defaulting to "UNKNOWN" here. The shift
   * creator status is reset to OK unless the system is USER_DEFINED or the creator is at DATE.
   */
  private void reloadCalendar() {
    CalendarCellViewManager.getInstance().repaintAll();
    shiftSystem = ShiftSystem.getShiftSystemForValue(sharedPreferences.getString(AppPreferences.PREF_SHIFT_SYSTEM, "UNKNOWN"));
    if (shiftSystem != ShiftSystem.USER_DEFINED && UserShiftCreator.status != UserShiftCreator.Status.DATE) {
      UserShiftCreator.status = UserShiftCreator.Status.OK;
    }
    refreshCalendar();
  }

  /**
   * The "prefs.changes" flag is cleared before the backup, so one change set leads to one
   * automatic backup. No backup is made when auto backup is off.
   */
  @Override public void onDestroy() {
    if (AppPreferences.isAutoBackupEnabled(getActivity()) && sharedPreferences.getBoolean("prefs.changes", false)) {
      sharedPreferences.edit().putBoolean("prefs.changes", false).apply();
      BackupManager.createAutoSaveBackup(getActivity());
    }

    super.onDestroy();
  }

  /**
   * The toast is created once and reused, so repeated taps show the same toast instead of creating
   * new ones.
   */
  @Override public void showScreenLockedToast() {
    if (screenLockedToast == null) {
      screenLockedToast = Toast.makeText(getActivity(), R.string.screen_locked, Toast.LENGTH_SHORT);
      screenLockedToast.setGravity(Gravity.CENTER, 0, 0);
    }
    screenLockedToast.show();
  }

  /**
   * The field must be set before the dialog opens, because the menu callbacks read it rather than
   * the dialog's date.
   */
  private void dayLongPressed(final DateTime date) {
    dateLongPressed = date;
    showContextMenuDialog(date);
  }

  /**
   * When the graphic item has no action view, its view is found by item id after a layout pass of
   * the window. The listener is removed once that view is found, so the long-click listener is
   * attached once. The lock icon follows screenLocked, and lockOrUnlockScreen rebuilds the menu to
   * update it.
   */
  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.calendar, menu);
    MenuItem lockItem = menu.findItem(R.id.lock);
    MenuItem graphicButton = menu.findItem(R.id.graphic);
    if (graphicButton != null) {
      final View actionView = graphicButton.getActionView();
      if (actionView == null) {
        final int itemId = graphicButton.getItemId();
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
          @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            final View itemView = v.getRootView().findViewById(itemId);
            if (itemView != null) {
              itemView.setOnLongClickListener(onLongClickListener);
              v.removeOnLayoutChangeListener(this);
            }
          }
        });
      } else {
        actionView.setOnLongClickListener(onLongClickListener);
      }
    }

    if (screenLocked) {
      lockItem.setIcon(R.drawable.ic_action_secure);
    } else {
      lockItem.setIcon(R.drawable.ic_action_not_secure);
    }
  }

  private void loadPreferences() {
    loadScreenLock();
    loadShiftSystem();
  }

  /**
   * Defaults to "" here, unlike reloadCalendar. After loading, a setup dialog is shown for what is
   * missing: prison-service dates or shift time, a PGE brigade outside 0 to 3, or an UNKNOWN
   * system.
   */
  private void loadShiftSystem() {
    shiftSystem = ShiftSystem.getShiftSystemForValue(sharedPreferences.getString(AppPreferences.PREF_SHIFT_SYSTEM, ""));
    Log.d(TAG, "Loaded shift system: " + shiftSystem);

    final AppVariant variant = AppVariantProviderKt.getVariant();
    if (variant == AppVariant.PRISON_APP) {

      long prisonServiceShiftStartingDateTimestamp = sharedPreferences.getLong(PRISON_SERVICE_CALCULATION_DATE, 0);
      ShiftTime shiftTime = ShiftTime.fromValue(sharedPreferences.getInt(PRISON_SERVICE_SHIFT_TIME, ShiftTime.NOT_SET.getValue()));

      // A timestamp of 0 is the default, meaning no calculation date has been stored yet.
      if (shiftSystem == ShiftSystem.PS_12H_24H_48H && prisonServiceShiftStartingDateTimestamp == 0) {
        UserShiftCreator.getInstance(getActivity(), rxBus).createDaySelectionDialogForPrisonApp(this, shiftSystem.toString());
      } else if (shiftSystem == ShiftSystem.PS_12H_36H_12H
          && (prisonServiceShiftStartingDateTimestamp == 0 || shiftTime == ShiftTime.NOT_SET)) {
        UserShiftCreator.getInstance(getActivity(), rxBus).createDayAndShiftSelectionDialogForPrisonApp(this, shiftSystem.toString());
      }
    } else if (variant == AppVariant.PGE_APP) {
      int brigade = sharedPreferences.getInt("pge_brigade_key", -1);

      if (brigade < 0 || brigade > 3) {
        BrigadeSelectionDialog.newInstance(null).show(getActivity().getSupportFragmentManager(), "BrigadeSelectionDialog_tag");
      }
    }

    if (shiftSystem == ShiftSystem.UNKNOWN) {
      showShiftSystemSelectionDialog();
    }
  }

  private void loadScreenLock() {
    screenLocked = sharedPreferences.getBoolean(PREFERENCE_SCREEN_LOCK, false);
  }

  private void save() {
    BackupDialogFragment backupDialogFragment = new BackupDialogFragment();
    backupDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog.backup");
  }

  private void count() {
    CountDialogFragment countDialogFragment = new CountDialogFragment();
    countDialogFragment.setTargetFragment(this, 1);
    countDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog_count");
  }

  /**
   * A non-empty static documentURL is saved first. The dialog opens when no URL is stored or after
   * a long press, and the long-press flag is then reset. Otherwise the stored URL opens in a
   * viewer, and that branch runs only when the stored value is non-empty.
   */
  private void graphic() {
    GraphicDialogFragment graphicDialogFragment = new GraphicDialogFragment();

    if (GraphicDialogFragment.documentURL != null && !GraphicDialogFragment.documentURL.isEmpty()) {
      sharedPreferences.edit().putString("documentURL", GraphicDialogFragment.documentURL).apply();
    }
    GraphicDialogFragment.isGraphicURLEmpty = sharedPreferences.getString("documentURL", "").isEmpty();

    if (GraphicDialogFragment.isGraphicURLEmpty || GraphicDialogFragment.isGraphicButtonLongClicked) {
      GraphicDialogFragment.isGraphicButtonLongClicked = false;
      graphicDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog_graphic");
    } else {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW);
      browserIntent.setData(Uri.parse(sharedPreferences.getString("documentURL", "www.google.com")));
      startActivity(browserIntent);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.save:
        save();
        return true;
      case R.id.graphic:
        graphic();
        return true;
      case R.id.count:
        count();
        return true;
      case R.id.lock:
        lockOrUnlockScreen();
        return true;
      case R.id.share:
        share();
        return true;
      // Passes the displayed month (1 to 12) and year to the photo screen.
      case R.id.camera:
        Intent photoOfMonthIntent = new Intent(getActivity(), PhotoOfScheduleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(PhotoOfScheduleActivity.EXTRA_MONTH, currentMonth);
        bundle.putInt(PhotoOfScheduleActivity.EXTRA_YEAR, currentYear);
        photoOfMonthIntent.putExtras(bundle);
        startActivity(photoOfMonthIntent);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The toggled state is saved with apply, and the menu is invalidated so onCreateOptionsMenu sets
   * the matching icon.
   */
  private void lockOrUnlockScreen() {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    screenLocked = !screenLocked;
    editor.putBoolean(PREFERENCE_SCREEN_LOCK, screenLocked);
    editor.apply();
    AnswersWrapper.getInstance().logCustom(new CustomEvent("Blokada ekranu"));
    getActivity().invalidateOptionsMenu();
  }

  /**
   * The date argument is the unpadded month and year joined by "/", so month 3 gives a string
   * starting "3/".
   */
  public void share() {
    ShareDialogFragment shareDialog = new ShareDialogFragment();
    String date = currentMonth + "/" + currentYear;
    Bundle args = new Bundle();
    args.putString(ShareDialogFragment.DATE_ARG, date);
    shareDialog.setArguments(args);
    shareDialog.setTargetFragment(this, 1);
    shareDialog.show(getActivity().getSupportFragmentManager(), "dialog.share");
  }

  /**
   * Selects today, moves the grid to it, and redraws, so both the grid and the list show today.
   */
  @OnClick({ R.id.calendar_fab_current_month, R.id.currentMonthButton }) void buttonCurrentMonth() {
    currentDate = DateTime.today(java.util.TimeZone.getDefault());
    CalendarCellViewManager.getInstance().updateCurrentSelectedDate(currentDate);
    caldroidFragment.moveToDateTime(currentDate);
    refreshCalendar();
    updateOrganizerDataForCurrentSelectedDay();
    AnswersWrapper.getInstance().logCustom(new CustomEvent("Nawigacja: aktualny miesiąc"));
  }

  /**
   * Only asks the grid to page. Month, year and selection are updated by the listener's
   * onChangeMonth.
   */
  @OnClick(R.id.nextMonthButton) public void buttonNextMonth() {
    caldroidFragment.nextMonth();
    AnswersWrapper.getInstance().logCustom(new CustomEvent("Nawigacja: następny miesiąc"));
  }

  @OnClick(R.id.previousMonthButton) public void buttonPreviousMonth() {
    caldroidFragment.prevMonth();
    AnswersWrapper.getInstance().logCustom(new CustomEvent("Nawigacja: poprzedni miesiąc"));
  }

  /**
   * Built from currentMonth and currentYear, so it needs onChangeMonth to have run at least once.
   */
  private DateTime getFirstDayOfCurrentMonth() {
    return DateTime.forDateOnly(currentYear, currentMonth, 1);
  }

  /**
   * In the prison variant with no shift length stored, the shift length is asked for first.
   * onShiftLengthSelected then always opens the duty-time picker, whichever position was chosen.
   * Positions 0 to 3 open overtimes, duty time, departure days and vacation days, and any other
   * position does nothing.
   */
  @Override public void countOptionPressed(int selectedPosition) {
    if (AppVariant.PRISON_APP == AppVariantProviderKt.getVariant() && getPrisonServiceShiftTime() == 0) {
      UserShiftCreator.getInstance(getActivity(), rxBus).createShiftLengthSelectionPicker(this);
      return;
    }

    switch (selectedPosition) {
      case 0:
        startActivity(new Intent(getContext(), OvertimesActivity.class));
        break;
      case 1:
        showDatePicker(R.string.duty_from, getFirstDayOfCurrentMonth(), DateSettings.DUTY_FROM);
        break;
      case 2:
        showDatePicker(R.string.departures_from, getFirstDayOfCurrentMonth(), DateSettings.DEPARTURE_FROM);
        break;
      case 3:
        showDatePicker(R.string.holidays_from, getFirstDayOfCurrentMonth(), DateSettings.VACATION_DAYS_FROM);
        break;
    }
  }

  private void showAlertDialog(String title, String message) {
    AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
    Bundle bundle = new Bundle(2);
    bundle.putString("arg.title", title);
    bundle.putString("arg.message", message);
    alertDialogFragment.setArguments(bundle);
    alertDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog_alert_message");
  }

  /**
   * The menu gets the day as epoch milliseconds in the default time zone, along with the shift
   * system's value.
   */
  private void showContextMenuDialog(final DateTime date) {

    DayMenuDialogFragment dialog = DayMenuDialogFragment.newInstance(date.getMilliseconds(java.util.TimeZone.getDefault()), shiftSystem.getValue());
    dialog.setTargetFragment(this, 1);
    dialog.show(getActivity().getSupportFragmentManager(), "fragment_edit_name");
  }

  /**
   * dateSetting is stored before the dialog is shown, because onDateSet relies on it to choose the
   * step.
   */
  @Override public void showDatePicker(@StringRes int titleId, DateTime date, DateSettings dateSetting) {
    this.dateSetting = dateSetting;
    DatePickerDialogFragment datePickerFrag = new DatePickerDialogFragment();
    Bundle bundle = new Bundle(2);
    bundle.putLong(DatePickerDialogFragment.ARG_DATE, date.getMilliseconds(java.util.TimeZone.getDefault()));
    bundle.putString(DatePickerDialogFragment.ARG_TITLE, getString(titleId));
    datePickerFrag.setArguments(bundle);
    datePickerFrag.setTargetFragment(this, 1);
    datePickerFrag.show(getActivity().getSupportFragmentManager(), "fragment_date_picker");
  }

  /**
   * The picker takes a zero-based month, so the displayed month 1 is passed as 0. dateSetting is
   * set to GOTO_DATE, the onDateSet branch that moves the grid.
   */
  private void showMonthYearPicker() {
    dateSetting = DateSettings.GOTO_DATE;
    MonthYearPickerDialogFragment monthYearPickerDialogFragment = new MonthYearPickerDialogFragment();
    Bundle bundle = new Bundle(2);
    bundle.putInt(MonthYearPickerDialogFragment.ARG_MONTH, currentMonth - 1);
    bundle.putInt(MonthYearPickerDialogFragment.ARG_YEAR, currentYear);
    monthYearPickerDialogFragment.setArguments(bundle);
    monthYearPickerDialogFragment.setTargetFragment(this, 1);
    monthYearPickerDialogFragment.show(getActivity().getSupportFragmentManager(), "fragment_month_year_picker");
  }

  private void showShiftSystemSelectionDialog() {
    UserShiftCreator.getInstance(getActivity(), rxBus).createShiftSelectionDialog();
  }

  /**
   * Prefills the picker from the day's DayHours only when exactly one record exists. Otherwise the
   * picker starts at 0.
   */
  @Override public void showTimePicker(@StringRes int titleId, TimeSetting setting) {
    String title = getString(titleId);
    timeSetting = setting;
    int currentMinutes = 0;
    List<DayHours> dayHoursList = DatabaseHelper.getDayHoursDAO().getDayHours(dateLongPressed, shiftSystem);
    if (dayHoursList.size() == 1) {
      if (setting == TimeSetting.ODEBRALEM) {
        currentMinutes = dayHoursList.get(0).getPaidMinutes();
      } else if (setting == TimeSetting.ZAPRACOWALEM) {
        currentMinutes = dayHoursList.get(0).getWorkMinutes();
      }
    }
    NumberPickerDialogFragment timePickerFragment = new NumberPickerDialogFragment();
    Bundle bundle = new Bundle(2);
    bundle.putString(NumberPickerDialogFragment.ARG_TITLE, title);
    bundle.putInt(NumberPickerDialogFragment.ARG_VALUE, currentMinutes);
    timePickerFragment.setTargetFragment(this, 1);
    timePickerFragment.setArguments(bundle);
    timePickerFragment.show(getActivity().getSupportFragmentManager(), "fragment_time_picker");
  }

  /**
   * Creates the day's DayHours record if it is missing and updates it otherwise, changing only the
   * paid minutes. getDayHours throws if duplicates exist.
   */
  private void updateTakenHours(DateTime date, int minutes) {
    boolean create = false;
    DayHours dayHours = getDayHours(date);
    if (dayHours == null) {
      create = true;
      dayHours = new DayHours(date, shiftSystem);
    }
    dayHours.setPaidMinutes(minutes);
    if (create) {
      DatabaseHelper.getDayHoursDAO().create(dayHours);
    } else {
      DatabaseHelper.getDayHoursDAO().update(dayHours);
    }
  }

  /**
   * The record is kept with its paid minutes set to 0. Nothing happens when the day has no record.
   */
  private void deletePaidHours(DateTime date) {
    DayHours dayHours = getDayHours(date);
    if (dayHours != null) {
      dayHours.setPaidMinutes(0);
      DatabaseHelper.getDayHoursDAO().update(dayHours);
    }
  }

  private void deleteWorkHours(DateTime date) {
    DayHours dayHours = getDayHours(date);
    if (dayHours != null) {
      dayHours.setWorkMinutes(0);
      DatabaseHelper.getDayHoursDAO().update(dayHours);
    }
  }

  /**
   * Actions are cleared before the minutes are written. In the ODEBRALEM case the kept list omits
   * ODEBRALEM, so clearing it zeroes the paid minutes, and writing first would lose the new value.
   * No DayAction is added here. Only the minutes are stored.
   */
  @Override public void onNumberPicked(int minutes) {
    switch (timeSetting) {
      case ODEBRALEM:
        deleteDayActions(dateLongPressed, DayAction.Action.SLUZBA, DayAction.Action.DZIEN_WYJAZDOWY, DayAction.Action.DELEGACJA);
        updateTakenHours(dateLongPressed, minutes);
        break;
      case ZAPRACOWALEM:
        deleteDayActions(dateLongPressed, DayAction.Action.SLUZBA, DayAction.Action.SLUZBA_WOLNA, DayAction.Action.DYZUR,
            DayAction.Action.DZIEN_WYJAZDOWY, DayAction.Action.DELEGACJA);
        updateWorkHours(dateLongPressed, minutes);
        break;
    }
    refreshCalendar();
  }

  /**
   * Same create-or-update logic as updateTakenHours, but for worked minutes.
   */
  private void updateWorkHours(DateTime date, int minutes) {
    boolean create = false;
    DayHours dayHours = getDayHours(date);
    if (dayHours == null) {
      create = true;
      dayHours = new DayHours(date, shiftSystem);
    }
    dayHours.setWorkMinutes(minutes);
    if (create) {
      DatabaseHelper.getDayHoursDAO().create(dayHours);
    } else {
      DatabaseHelper.getDayHoursDAO().update(dayHours);
    }
  }

  /**
   * At most one DayHours record is expected per day and shift system. Two or more throw a
   * RuntimeException, and none returns null.
   */
  private DayHours getDayHours(DateTime date) {
    List<DayHours> dayHoursList = DatabaseHelper.getDayHoursDAO().getDayHours(date, shiftSystem);
    if (dayHoursList.size() > 1) {
      throw new RuntimeException("More records in database then expected.");
    }
    if (dayHoursList.size() == 1) {
      return dayHoursList.get(0);
    } else {
      return null;
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to happen here, before onCreateView and onViewCreated use the injected fields.
    getAppComponent().inject(this);
  }

  /**
   * Undoes the colour listener, the bus subscription and the receiver set up in onCreateView and
   * onViewCreated. A view recreation then registers them fresh.
   */
  @Override public void onDestroyView() {
    if (AppVariant.PGE_APP == AppVariantProviderKt.getVariant()) {
      BrigadeColorChanges.INSTANCE.removeListener(this);
    }
    refreshCalendarDisposable.dispose();
    unregisterReceiver();
    super.onDestroyView();
  }

  @OnClick(R.id.calendar_fab_add_organizer_item) public void fabClicked() {
    // With true, the organizer opens in add mode on currentDate rather than on the long-pressed
    // day.
    openOrganizer(true);
  }

  /**
   * The shift time is stored only for the 12/36 prison service. The date picker that follows opens
   * at now, and its result is saved in the PRISON_SERVICE_SHIFT_DATE branch of onDateSet.
   */
  @Override public void onDaySelected(final int shiftTime, String title) {
    if (title.equals(Constants.PRISON_SERVICE_NAME_12_36H)) {
      sharedPreferences.edit().putInt(PRISON_SERVICE_SHIFT_TIME, shiftTime).apply();
    }
    showDatePicker(R.string.app_name, DateTime.now(java.util.TimeZone.getDefault()), DateSettings.PRISON_SERVICE_SHIFT_DATE);
  }

  @Override public void onShiftLengthSelected() {
    // Continues the count flow blocked in countOptionPressed, starting the duty-time range at the
    // first day of the displayed month.
    showDatePicker(R.string.duty_from, getFirstDayOfCurrentMonth(), DateSettings.DUTY_FROM);
  }

  @Override public void onExtraHolidayCreated() {
    refreshCalendar();
  }

  /**
   * Registered on the activity, so it must be unregistered through the same activity, which
   * unregisterReceiver does in onDestroyView.
   */
  private void registerReceiver() {
    receiver = new DateChangedReceiver();
    receiver.setListener(this);

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_DATE_CHANGED);
    filter.addAction(Intent.ACTION_TIME_CHANGED);
    getActivity().registerReceiver(receiver, filter);
  }

  private void unregisterReceiver() {
    getActivity().unregisterReceiver(receiver);
  }

  /**
   * Repaints cells through repaintCellsAfterChangingDate before the general redraw, on both date
   * and time change broadcasts.
   */
  @Override public void onDateChanged() {
    CalendarCellViewManager.getInstance().repaintCellsAfterChangingDate();
    refreshCalendar();
  }

  /**
   * Reads "color1" to "color4" with resource defaults, and brigade i gets colour i + 1. It
   * dereferences brigadeNames, which only the PGE variant builds, and it is only registered or
   * called in that variant.
   */
  @Override public void onBrigadeColorChanged() {
    int[] colors = new int[] { sharedPreferences.getInt("color1",
        getContext().getResources().getColor(R.color.first_shift_default_color)), sharedPreferences.getInt("color2",
        getContext().getResources().getColor(R.color.second_shift_default_color)), sharedPreferences.getInt("color3",
        getContext().getResources().getColor(R.color.third_shift_default_color)), sharedPreferences.getInt("color4",
        getContext().getResources().getColor(R.color.fourth_shift_default_color)) };
    for (int i = 0; i < colors.length; i++) {
      brigadeNames[i].setTextColor(colors[i]);
    }
  }
}
