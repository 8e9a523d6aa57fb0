/*
 * Runs a chain of modal dialogs that let the user pick a shift system and, for the user-defined
 * and brigade paths, build a pattern record that is appended to a string in the default shared
 * preferences. One lazily created instance holds the context, the preferences and the record being
 * built. Static fields keep the mode and status between calls. Setup goes from
 * createShiftSelectionDialog through addOrModify or selectShiftLength to selectIfWeeksOff and
 * selectDate, which swaps in a CalendarFragment. selectShift then takes a date and moves through
 * duration, free days, further shifts, colour and number until the record is saved. Separate
 * prison-variant dialogs report back through the listener interfaces.
 */
package pl.welrerex.calendar.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import hirondelle.date4j.DateTime;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import pl.welrerex.calendar.CalendarFragment;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.ShiftTime;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.event.RefreshCalendarEvent;
import pl.welrerex.calendar.event.RxBus;
import pl.welrerex.calendar.model.ShiftSystem;

public class UserShiftCreator {

    /**
     * Holds the duration picked for the first shift of a sequence. In brigade mode, later shifts
     * reuse it instead of showing the duration picker again.
     */
    public static final String PREF_CHANGE_DURATION = "brigades.length";
    public static final String PREFS_SHIFT_TIME = "userShift.hoursPerShift";
    public static final String PREFS_PRISON_SERVICE_SHIFT_TIME = "userShift.prisonService.minutesPerShift";
    public static final String PREFS_CHOICE_MODE = "userShift.choiceMode";
    public static final String PREF_BRIGADES_DAYS = "userShift.brigades.days";
    public static final String PREF_BRIGADES_WEEK_OFF = "userShift.brigades.weeksOff";
    public static final String PREF_DAYS = "userShift.days";
    public static final String PREF_INFO = "userShift.showInfo";
    public static final String PREF_WEEK_OFF = "userShift.weeksOff";
    public static final String PREF_USER_CHANGE = "userShift.change";


    /**
     * Set to DATE when the date prompt appears, and back to OK in the constructor and once a
     * record is saved. It is static, so it outlives a reset of the instance.
     */
    public enum Status {
        OK, SHOW_DIALOG, DATE
    }


    /**
     * CHOOSING while a brigade pattern is being built. It selects the week-off and record keys, a
     * fixed 8-hour length, the 1–6 number range and the reuse of the first duration.
     */
    public enum Brigades {
        NO, CHOOSING
    }

    /**
     * Enum used while creating a user defined shift to describe shift choice.
     */
    private enum ShiftType {
        /**
         * index is both the slot in shiftsSelected and the number appended to the record.
         * NO_MORE_SHIFTS is checked for before its index could be used as an array slot.
         */
        SHIFT_I(0, R.string.shift_type_I), SHIFT_II(1, R.string.shift_type_II), SHIFT_III(2, R.string.shift_type_III), NO_MORE_SHIFTS(99, R.string.no_more_shifts);

        @StringRes
        int id;
        int index;

        ShiftType(int index, @StringRes int id) {
            this.id = id;
            this.index = index;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows items through toString, so each entry is listed under its
            // localized label.
            return ShiftCalendarApplication.getInstance().getApplicationContext().getString(id);
        }
    }

    /**
     * Listener called when some shift length is seleted in {@link UserShiftCreator#createShiftLengthSelectionPicker(ShiftLengthSelectionListener)}
     */
    public interface ShiftLengthSelectionListener {
        void onShiftLengthSelected();
    }

    /**
     * Listener called when a day is confirmed in the prison app day selection dialogs
     */
    public interface DaySelectionPositiveButtonListener {
        void onDaySelected(int shiftTime, String date);
    }


    /**
     * Static, so it is not reset by clearTmpShift dropping the instance; only the constructor and
     * selectShiftNumber set it to OK.
     */
    public static Status status = Status.OK;


    /**
     * Allocated as three slots by getInstance whenever it is null, and nulled by nextDateQuestion
     * and clearTmpShift.
     */
    public static DateTime[] dates;

    /**
     * Static mode flag read by most dialogs. clearTmpShift and the base and PGE listeners set it
     * back to NO.
     */
    public static Brigades brigades = Brigades.NO;

    //elementy wzorca singleton przechowywujace jedyna instancje klasy
    private static UserShiftCreator instance;

    //pole przechowujace rxBus przekazywane do konstruktora - event bus
    private RxBus rxBus;

    //pole przechowujace context przekazywane za kazdym razem przy wywolaniu getInstance()
    private Context context;

    //pole przechowujace SharedPreferences
    private SharedPreferences prefs;

    /**
     * Comma-separated record grown one step at a time. Example with a 12-hour length, week-off
     * true and date D: pick shift I, duration 2, 3 free days, then shift II, duration 2, 1 free
     * day, colour c, number 5. That gives "true,D,0,2,3,1,2,1,c,5;".
     */
    private String creatingShift = "";

    /**
     * Position in the current shift sequence. It is 1 after the first pick in the list, and
     * askForShift raises it on every later pick, including NO_MORE_SHIFTS.
     */
    private int kolejZmiany;
    /**
     * True marks a slot that is already used or not offered for the chosen shift length, so
     * askForShift skips it.
     */
    private boolean[] shiftsSelected;

    //prywatny kontruktor klasy UserShiftCreator
    private UserShiftCreator(RxBus rxBus) {
        // The bus passed here is kept for the instance's lifetime; later getInstance calls do not
        // replace it.
        this.rxBus = rxBus;
        this.creatingShift = "";
        // Resets the shared static status whenever a fresh instance is built, for example after
        // clearTmpShift.
        status = Status.OK;
    }

    /**
     * Returns the single instance and points it at the given context, so later dialogs are built
     * on the most recent caller's context.
     */
    public static UserShiftCreator getInstance(Context context, RxBus rxBus) {

        //tworzenie instancji klasy UserShiftCreator
        if (instance == null)
            instance = new UserShiftCreator(rxBus);
        // Recreates the three-slot array after it was nulled by a finished or restarted record.
        if (dates == null)
            dates = new DateTime[3];
        //tworzenie pola shared preferences
        if (instance.context != context) {
            // Preferences are rebuilt only when the context changes, so repeated calls with the
            // same context reuse the existing object.
            instance.context = context;
            instance.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return instance;
    }


    // >!>!>!>!>!>
    // funkcja przywracajaca zmienne statyczne do stanu poczatkowego
    // >!>!>!>!>!>
    private void clearTmpShift() {
        // Nulling the instance makes the next getInstance build a fresh object with an empty
        // record and status OK. The object running this call keeps its fields, so code after the
        // call can still use them.
        dates = null;
        instance = null;
        brigades = Brigades.NO;
    }


    //metoda zwracajaca system zmian na podstawie domyslnych shared preferences
    public static ShiftSystem getShiftSystem(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return getShiftSystem(sharedPrefs);
    }


    //metoda zwracajaca system zmian
    public static ShiftSystem getShiftSystem(SharedPreferences prefs) {
        // Every save path in this class writes this same key. When nothing is stored, the empty
        // default is handed to ShiftSystem for lookup.
        String shiftSystemString = prefs.getString("pref.shift.system", "");
        return ShiftSystem.getShiftSystemForValue(shiftSystemString);
    }


    //metoda wyswietlajaca okno wyboru systemu zmian
    public void createShiftSelectionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(context.getResources().getString(R.string.select_shift_system));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);

        arrayAdapter.addAll(context.getResources().getStringArray(R.array.shift_systems));

        dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        String[] shiftSystems = context.getResources().getStringArray(R.array.shift_systems_values);
        // The position of the saved value in the values array must match the position of its label
        // in shift_systems for the checked item to be right.
        int index = getSelectedIndex(shiftSystems);

        // With no saved system the list is shown plainly; otherwise it appears as radio items with
        // the saved one checked.
        if (index == -1) {
            dialogBuilder.setAdapter(arrayAdapter, getShiftSelectionListener(shiftSystems));
        } else {
            dialogBuilder.setSingleChoiceItems(arrayAdapter, index, getShiftSelectionListener(shiftSystems));
        }
        dialogBuilder.show();
    }

    //indeks zapisanego systemu zmian lub -1, gdy nie zostal wybrany
    private int getSelectedIndex(String[] shiftSystems) {
        // An empty or unknown stored value falls through to -1.
        String old = prefs.getString("pref.shift.system", "");
        if (!old.equals("")) {
            for (int i = 0; i < shiftSystems.length; i++) {
                if (old.equals(shiftSystems[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    private DialogInterface.OnClickListener getShiftSelectionListener(String[] shiftSystems) {
        // Each variant's listener tests different list positions, so those positions depend on how
        // the variant's system arrays are ordered.
        AppVariant variant = AppVariantProviderKt.getVariant();
        if (variant == AppVariant.PGE_APP) {
            return getPgeShiftSelectionListener(shiftSystems);
        } else if (variant == AppVariant.PRISON_APP) {
            return getPrisonAppShiftSelectionListener(shiftSystems);
        } else {
            return getBaseShiftSelectionListener(shiftSystems);
        }
    }

    private DialogInterface.OnClickListener getBaseShiftSelectionListener(String[] shiftSystems) {
        return (dialog, which) -> {
            // The chosen value is saved before branching, so it is stored even when the setup
            // dialogs are abandoned. A brigades choice abandoned earlier leaves no flag behind.
            prefs.edit().putString("pref.shift.system", shiftSystems[which]).apply();
            brigades = Brigades.NO;

            // Position 4 leads to the PREF_DAYS record. If one already exists, the user chooses to
            // keep, replace or extend it; otherwise setup starts with the shift length.
            if (which == 4) {
                if (!prefs.getString(PREF_DAYS, "").isEmpty()) {
                    addOrModify();
                } else {
                    selectShiftLength();
                }
            } else if (which == 3) {
                // The flag must be set before addOrModify or selectIfWeeksOff, because both branch
                // on it.
                brigades = Brigades.CHOOSING;
                if (!prefs.getString(PREF_BRIGADES_DAYS, "").isEmpty()) {
                    addOrModify();
                } else {
                    selectIfWeeksOff(context);
                }
            }
            // Dismissing after the next dialog is shown only closes this list; the follow-up
            // dialog stays on screen.
            dialog.dismiss();
        };
    }

    private DialogInterface.OnClickListener getPrisonAppShiftSelectionListener(String[] shiftSystems) {
        return (dialog, which) -> {
            // Every choice also clears the stored prison shift time to NOT_SET and the calculation
            // date to 0, whichever system is picked.
            prefs.edit().putString("pref.shift.system", shiftSystems[which]).apply();
            prefs.edit().putInt("prison_service_shift_time_arg", ShiftTime.NOT_SET.getValue()).apply();
            prefs.edit().putLong("prison_service_calculation_date_arg", 0L).apply();
            // Only position 3 starts a user-defined record here; there is no brigade branch in
            // this variant.
            if (which == 3) {
                if (!prefs.getString(PREF_DAYS, "").isEmpty()) {
                    addOrModify();
                } else {
                    selectShiftLength();
                }
            }
            dialog.dismiss();
        };
    }

    private DialogInterface.OnClickListener getPgeShiftSelectionListener(String[] shiftSystems) {
        return (dialog, which) -> {
            prefs.edit().putString("pref.shift.system", shiftSystems[which]).apply();
            brigades = Brigades.NO;

            // PGE uses positions 2 and 1 for the same user-defined and brigade paths that the base
            // listener puts at 4 and 3.
            if (which == 2) {//Created indywidualny grafik pracy
                if (!prefs.getString(PREF_DAYS, "").isEmpty()) {
                    addOrModify();
                } else {
                    selectShiftLength();
                }
            } else if (which == 1) {//created harmonogram zmianowy
                brigades = Brigades.CHOOSING;
                if (!prefs.getString(PREF_BRIGADES_DAYS, "").isEmpty()) {
                    addOrModify();
                } else {
                    selectIfWeeksOff(context);
                }
            }
            dialog.dismiss();
        };
    }

    //metoda wyswietlajaca okno wyboru dlugosci dyzuru (UserDefined system zmian)
    private void selectShiftLength() {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        // Non-cancelable, so the user can only leave by picking a length, which keeps the chain
        // going.
        ad.setTitle(context.getResources().getString(R.string.choseShiftLength)).setCancelable(false);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.addAll(context.getResources().getStringArray(R.array.shift_systems_lengths));
        ad.setAdapter(arrayAdapter, (dialog, which) -> {
            String[] shiftSystems = context.getResources().getStringArray(R.array.shift_systems_lengths_values);
            prefs.edit().putInt(PREFS_SHIFT_TIME, Integer.parseInt(shiftSystems[which])).apply();
            selectIfWeeksOff(context);
        });
        ad.show();
    }


    /**
     * Shown only when a record already exists. Its three items reach handleSystemChoice as
     * positions 0 (keep), 1 (new) and 2 (add).
     */
    private void addOrModify() {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getString(R.string.shiftExist));
        ad.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        arrayAdapter.add(context.getString(R.string.shiftExist_select));
        arrayAdapter.add(context.getString(R.string.shiftExist_new));
        arrayAdapter.add(context.getString(R.string.shiftExist_add));
        ad.setAdapter(arrayAdapter, (dialog, which) -> handleSystemChoice(which));
        ad.show();
    }


    // >!>!>!>!>!>
    // warunki do wykonania sie odpowiedniej z opcji 1,2 lub 3
    // oraz w zaleznosci od chodzi o brygady lub dyzury
    // >!>!>!>!>!>
    private void handleSystemChoice(int which) {
        // Position 1 wipes the database rows and the stored string, resets the change counter to 0
        // and restarts setup. Position 0 only re-saves the system value. Any other position raises
        // the counter and keeps the stored string, so the new record is appended to it.
        boolean brig = brigades == Brigades.CHOOSING;
        // choice: old - 0, new - 1, edit - 2
        if (which == 1) {
            if (brig) {
                DatabaseHelper.deleteBrigadesData();
                // Both keys go through one editor, so the counter reset and the emptied record are
                // applied together.
                prefs.edit().putInt(PREF_USER_CHANGE, 0).putString(PREF_BRIGADES_DAYS, "").apply();
                selectIfWeeksOff(context);
            } else {
                DatabaseHelper.deleteUserShiftData();
                prefs.edit().putInt(PREF_USER_CHANGE, 0).putString(PREF_DAYS, "").apply();
                selectShiftLength();
            }
        } else if (which == 0) {
            if (brig) {
                prefs.edit().putString("pref.shift.system", ShiftSystem.BRIGADES.getValue()).apply();
            } else {
                prefs.edit().putString("pref.shift.system", ShiftSystem.USER_DEFINED.getValue()).apply();
            }
        } else {
            if (brig) {
                int change = prefs.getInt(PREF_USER_CHANGE, 0);
                prefs.edit().putInt(PREF_USER_CHANGE, change + 1).apply();
            } else {
                int change = prefs.getInt(PREF_USER_CHANGE, 0);
                prefs.edit().putInt(PREF_USER_CHANGE, change + 1).apply();
            }
            selectIfWeeksOff(context);
        }
    }

    /**
     * The parameter only builds the dialog; the answer is written through the instance's prefs,
     * and position 0 stores true.
     */
    private void selectIfWeeksOff(Context context) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getResources().getString(R.string.choseWeeksOff)).setCancelable(false);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        arrayAdapter.add("Tak");
        arrayAdapter.add("Nie");
        ad.setAdapter(arrayAdapter, (dialog, which) -> {
            // Brigade and user-defined patterns keep separate week-off flags, and selectShift
            // reads the matching one.
            if (brigades == Brigades.CHOOSING) {
                prefs.edit().putBoolean(PREF_BRIGADES_WEEK_OFF, which == 0).apply();
            } else {
                prefs.edit().putBoolean(PREF_WEEK_OFF, which == 0).apply();
            }
            selectDate();
        });
        ad.show();
    }


    private void selectDate() {
        // Marks that the user is now expected to pick a date on the calendar.
        status = Status.DATE;
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        if (brigades == Brigades.NO) {
            ad.setMessage(context.getResources().getString(R.string.selectDateMessage));
        } else {
            ad.setMessage(context.getResources().getString(R.string.selectDay));
        }
        ad.setPositiveButton(R.string.ok, (dialog, which) -> {
            // Requires the stored context to be an AppCompatActivity with a main_container view,
            // because the cast and replace depend on both.
            FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_container, new CalendarFragment()).commit();
        });
        ad.show();
    }


    public void selectShift(Context context, String stringDate, CalendarFragment calendarFragment) {
        // Parsed before the dialogs so the cell for this date can be repainted after a shift is
        // chosen.
        final DateTime date = new DateTime(stringDate);


        shiftsSelected = new boolean[]{false, true, true};
        int shiftTime;
        if (brigades == Brigades.NO) {
            // Every record begins with the week-off flag, defaulting to true if never set,
            // followed by the raw date string.
            creatingShift = prefs.getBoolean(PREF_WEEK_OFF, true) + "," + stringDate;
            shiftTime = prefs.getInt(PREFS_SHIFT_TIME, 24);
        } else {
            creatingShift = prefs.getBoolean(PREF_BRIGADES_WEEK_OFF, true) + "," + stringDate;
            shiftTime = 8; //brygady to 8 godzin roboczych
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.chooseDateChange)).setCancelable(false);
        final ArrayAdapter<ShiftType> arrayAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_single_choice);
        // A 24-hour shift leaves no choice: slot 0 is appended directly and every slot is marked
        // used, so askForShift later finds nothing and jumps straight to colour.
        if (shiftTime == 24) {
            shiftsSelected[0] = true;
            creatingShift += ",0";
            selectChangeDuration(context);

            // Dialogs do not block, so the repaint and refresh run right after the duration dialog
            // is shown, not after it is answered.
            CalendarCellViewManager.getInstance().repaintCell(date);
            calendarFragment.refreshCalendar();
            return;
        }

        arrayAdapter.add(ShiftType.SHIFT_I);
        // For 8-hour brigades both tests pass, so all three shifts are offered.
        if (shiftTime < 24) {
            arrayAdapter.add(ShiftType.SHIFT_II);
            shiftsSelected[1] = false;
        }

        if (shiftTime < 12) {
            arrayAdapter.add(ShiftType.SHIFT_III);
            shiftsSelected[2] = false;
        }

        // which equals ShiftType.index here because the items are added in order I, II, III with
        // no gaps.
        alertDialog.setAdapter(arrayAdapter, (dialog, which) -> {
            // Marks the first shift of the sequence so that selectChangeDuration saves its
            // duration.
            kolejZmiany = 1;
            creatingShift = creatingShift + "," + which;
            shiftsSelected[which] = true;
            selectChangeDuration(context);

            CalendarCellViewManager.getInstance().repaintCell(date);
            calendarFragment.refreshCalendar();
        });

        alertDialog.show();
    }


    @SuppressLint("InflateParams")
    public void selectChangeDuration(Context context) {
        // In brigade mode every shift after the first reuses the saved first duration, default 1,
        // and skips the picker.
        if ((kolejZmiany > 1) && (brigades == Brigades.CHOOSING)) {
            int value = prefs.getInt(PREF_CHANGE_DURATION, 1);
            creatingShift += "," + value;
            selectFreeDaysAmount(context);
            return;
        }

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_change_duration, null);
        final NumberPicker numberPicker = promptsView.findViewById(R.id.numberPicker);
        numberPicker.setMinValue(1);
        // Durations run from 1 to 99; zero cannot be picked.
        numberPicker.setMaxValue(99);

        new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.selectShiftDuration_title)).setCancelable(false).setView
                (promptsView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {@Override
        public void onClick(DialogInterface dialog, int which) {
            int value = numberPicker.getValue();
            creatingShift += "," + value;
            // Only the first shift's duration is saved, for later brigade shifts to reuse.
            if (kolejZmiany == 1)
                prefs.edit().putInt(PREF_CHANGE_DURATION, value).apply();
            selectFreeDaysAmount(context);
        }
        }).show();
    }


    @SuppressLint("InflateParams")
    public void selectFreeDaysAmount(final Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.number_picker, null);
        final NumberPicker numberPicker = promptsView.findViewById(R.id.numberPicker);
        // Zero is allowed, so a shift can be followed by no free days.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(99);

        new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.chooseFreeDays)).setCancelable(false).setView(promptsView).setPositiveButton("Ok", new
                DialogInterface.OnClickListener() {@Override
                public void onClick(DialogInterface dialog, int which) {
            creatingShift += "," + numberPicker.getValue();
            askForShift(context);
        }
        }).show();
    }

    /**
     * Offers only the unused slots. When exactly one is left, NO_MORE_SHIFTS is added so the user
     * can stop; with two left, one must be picked.
     */
    private void askForShift(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(context.getResources().getString(R.string.chooseNextDateChange)).setCancelable(false);

        final ArrayAdapter<ShiftType> arrayAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_single_choice);

        if (!shiftsSelected[0])
            arrayAdapter.add(ShiftType.SHIFT_I);
        if (!shiftsSelected[1])
            arrayAdapter.add(ShiftType.SHIFT_II);
        if (!shiftsSelected[2])
            arrayAdapter.add(ShiftType.SHIFT_III);
        if (arrayAdapter.getCount() == 1)
            arrayAdapter.add(ShiftType.NO_MORE_SHIFTS);

        // An empty list means all three slots are used, so the sequence ends without asking.
        if (arrayAdapter.isEmpty()) {
            selectColorShift(context);
            return;
        }

        alertDialog.setAdapter(arrayAdapter, (dialog, which) -> {
            kolejZmiany++;
            // The item is looked up by position because positions here skip used slots and no
            // longer match indices.
            ShiftType item = arrayAdapter.getItem(which);
            if (item != ShiftType.NO_MORE_SHIFTS) {
                // Marking the slot keeps it out of later rounds, so each shift can appear at most
                // once per record.
                shiftsSelected[item.index] = true;
                creatingShift = creatingShift + "," + item.index;
                selectChangeDuration(context);
            } else {
                selectColorShift(context);
            }
        });
        alertDialog.show();
    }


    public void selectColorShift(Context context) {
        // Stores the context because selectShiftNumber and nextDateQuestion build their dialogs
        // from the field.
        this.context = context;
        final ColorPickerDialog colorDialog = new ColorPickerDialog(context, Color.GRAY);
        colorDialog.setCancelable(false);
        colorDialog.setOnColorChangedListener(color -> {
            // The colour int is appended in signed decimal form, so an opaque colour shows up as a
            // negative number in the record.
            creatingShift += "," + color;
            selectShiftNumber();
        });
        colorDialog.show();
    }


    @SuppressLint("InflateParams")
    private void selectShiftNumber() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.number_picker, null);
        final NumberPicker numberPicker = promptsView.findViewById(R.id.numberPicker);
        numberPicker.setMinValue(1);
        boolean brig = (brigades == Brigades.CHOOSING);
        // Brigade numbers are limited to 1–6; user-defined shift numbers allow 1–99.
        if (brig) {
            numberPicker.setMaxValue(6);
        } else {
            numberPicker.setMaxValue(99);
        }
        String text = brig ? context.getResources().getString(R.string.selectBrigadeNumber) : context.getResources()
                .getString(R.string.selectShiftNumber);
        new AlertDialog.Builder(context).setMessage(text).setCancelable(false).setView(promptsView).setPositiveButton(context.getString(R.string.ok),
                (dialog, which) -> {
                    // The ';' ends the record so several records can share one preference string;
                    // status goes back to OK because the record is complete.
                    creatingShift = creatingShift + "," + numberPicker.getValue() + ";";
                    status = Status.OK;
                    if (brig) {
                        // The record is appended to any earlier ones, and the system value is
                        // written in the same apply.
                        String string = prefs.getString(PREF_BRIGADES_DAYS, "") + creatingShift;
                        prefs.edit().putString(PREF_BRIGADES_DAYS, string).putString("pref.shift.system", ShiftSystem.BRIGADES.getValue()).apply();
                    } else {
                        String string = prefs.getString(PREF_DAYS, "") + creatingShift;
                        prefs.edit().putString(PREF_DAYS, string).putString("pref.shift.system", ShiftSystem.USER_DEFINED.getValue()).apply();
                    }

                    ShiftCalendarApplication.updateWidget();
                    nextDateQuestion();
                }).show();
    }


    /**
     * Yes raises the change counter, clears the record and dates, and loops back to the week-off
     * question in the same mode. No resets the static state, repaints every cell and posts a
     * refresh event.
     */
    private void nextDateQuestion() {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setMessage(context.getResources().getString(R.string.selectDateAgain)).setCancelable(false);
        ad.setPositiveButton(context.getString(R.string.yes), (dialog, which) -> {
            int change = prefs.getInt(PREF_USER_CHANGE, 0);
            prefs.edit().putInt(PREF_USER_CHANGE, change + 1).apply();
            creatingShift = "";
            // getInstance allocates a new dates array the next time it is called.
            dates = null;
            selectIfWeeksOff(context);
        });
        ad.setNegativeButton("Nie", (dialog, which) -> {
            // Runs before the repaint and send; rxBus is still read from this object's field,
            // which clearTmpShift leaves alone.
            clearTmpShift();
            CalendarCellViewManager.getInstance().repaintAll();
            rxBus.send(new RefreshCalendarEvent());
        });
        ad.show();
    }


    /**
     * Called to create day selection dialog required by PrisonApp. On OK clicked, {@link DaySelectionPositiveButtonListener#onDaySelected(int, String)} is called
     */
    public void createDaySelectionDialogForPrisonApp(DaySelectionPositiveButtonListener positiveButtonListener, String dayDateString) {
        // Reports -1 as the shift time because this dialog asks only for a day; a null listener
        // just closes the dialog.
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setMessage(context.getResources().getString(R.string.select_morning_shift_day));
        ad.setPositiveButton(R.string.ok, ((dialog, which) -> {
            if (positiveButtonListener != null) {
                positiveButtonListener.onDaySelected(-1, dayDateString);
            }
            dialog.dismiss();
        }));
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * Called to create day AND shift selection for prison service dialogs. On OK clicked, {@link DaySelectionPositiveButtonListener#onDaySelected(int, String)} is called
     */
    public void createDayAndShiftSelectionDialogForPrisonApp(DaySelectionPositiveButtonListener positiveButtonListener, String dayDateString) {
        // The position picked in choose_shift_time is passed on as the shift time. With a null
        // listener, no further dialog follows.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        String[] shiftTimes = context.getResources().getStringArray(R.array.choose_shift_time);
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getResources().getString(R.string.starting_work_morning_or_evenings));
        arrayAdapter.addAll(shiftTimes);
        ad.setAdapter(arrayAdapter, ((dialog, which) -> {
            if (positiveButtonListener != null) {
                createDayPickerInformationDialogForPrisonApp(positiveButtonListener, dayDateString, which);
            }
            dialog.dismiss();
        }));
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * Called only with a non-null listener, so the listener is used without a check.
     */
    private void createDayPickerInformationDialogForPrisonApp(DaySelectionPositiveButtonListener positiveButtonListener, String dayDateString, int shiftTime) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(context.getResources().getString(R.string.day_picker_information_dialog_text));
        ad.setPositiveButton(R.string.ok, ((dialog, which) -> {
            positiveButtonListener.onDaySelected(shiftTime, dayDateString);
            dialog.dismiss();
        }));
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * Creates dialog that allows to pick hours and minutes of a prison service shift. On AlertDialog Ok clicked,
     * {@link ShiftLengthSelectionListener#onShiftLengthSelected()} is called
     */
    public void createShiftLengthSelectionPicker(ShiftLengthSelectionListener listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(context.getResources().getString(R.string.choose_shift_length));
        dialogBuilder.setMessage(context.getResources().getString(R.string.choose_shift_length_message));
        // Requires the stored context to be an Activity for its layout inflater.
        View layoutView = ((Activity)context).getLayoutInflater().inflate(R.layout.shift_length_picker_layout, null);
        NumberPicker hoursPicker = layoutView.findViewById(R.id.shift_length_dialog_hours_picker);
        NumberPicker minutesPicker = layoutView.findViewById(R.id.shift_length_dialog_minutes_picker);
        // Stored as total minutes, with 0 meaning unset. Unset shows 8:00; for example 450 shows 7
        // h 30 min.
        int minutesPerShift = prefs.getInt(PREFS_PRISON_SERVICE_SHIFT_TIME, 0);
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(24);
        hoursPicker.setValue(minutesPerShift == 0 ? 8 : minutesPerShift / 60);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setValue(minutesPerShift % 60);
        dialogBuilder.setView(layoutView);
        dialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
            int hoursPicked = hoursPicker.getValue();
            int minutesPicked = minutesPicker.getValue();
            // 24 hours is the upper limit, so any extra minutes are refused: nothing is saved and
            // the listener is not called.
            if ((hoursPicked == 24) && (minutesPicked > 0)) {
                Toast.makeText(context, context.getString(R.string.shift_length_too_long), Toast.LENGTH_SHORT).show();
                return;
            }
            // For example 7 h 30 min gives 7 * 60 + 30 = 450 minutes.
            int shiftLength = hoursPicked * 60 + minutesPicked;
            prefs.edit().putInt(PREFS_PRISON_SERVICE_SHIFT_TIME, shiftLength).apply();
            if (listener != null) {
                listener.onShiftLengthSelected();
            }
            dialog.dismiss();
        });
        dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }
}
