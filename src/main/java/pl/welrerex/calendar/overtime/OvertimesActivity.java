/*
 * Android screen where the user keeps a starting overtime balance and counts overtime over a
 * picked date range. The balance is typed as hours:minutes, checked by validateTime, converted to
 * minutes and stored in SharedPreferences under the presenter's key. The two date buttons write
 * local-midnight millis into the shared OvertimesRangeHolder, and the checkbox toggles whether the
 * stored balance is included. The count button passes that holder to OvertimePresenter, which
 * reports back through onOvertimeHoursCounted. Injection has to run before the presenter is built,
 * because the presenter takes the injected fields.
 */
package pl.welrerex.calendar.overtime;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;

import hirondelle.date4j.DateTime;

import java.util.Calendar;
import java.util.TimeZone;

import javax.inject.Inject;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.base.BaseActivity;
import pl.welrerex.calendar.worktime.WorkTimeProvider;

public class OvertimesActivity extends BaseActivity implements OvertimeView {

    /**
     * Separator between hours and minutes in the balance text, as in 7:30.
     */
    private static final String COLON = ":";

    @BindView(R.id.initial_overtimes_amount)
    TextInputEditText initialOvertimesAmount;
    @BindView(R.id.edit_init_overtimes)
    AppCompatImageButton editInitOvertimesAmount;
    @BindView(R.id.save_init_overtimes)
    AppCompatImageButton saveInitOvertimesAmount;
    @BindView(R.id.count_overtime_start_date)
    Button fromDateButton;
    @BindView(R.id.count_overtime_end_date)
    Button tillDateButton;
    @BindView(R.id.count_overtime_result)
    TextView countResult;
    @BindView(R.id.apply_initial_overtimes_checkbox)
    CheckBox includeInitialOvertime;

    @Inject
    SharedPreferences preferences;
    @Inject
    BaseWorkDaysProvider baseWorkDaysProvider;
    @Inject
    WorkTimeProvider workTimeProvider;

    /**
     * Current range and checkbox state; the presenter reads it each time a count is requested.
     */
    private OvertimesRangeHolder rangeHolder;

    private OvertimePresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields, which must be set before the presenter below is constructed.
        getAppComponent().inject(OvertimesActivity.this);

        setContentView(R.layout.activity_overtimes);
        // Binds the view fields and click handlers, so the layout has to be set first.
        ButterKnife.bind(this);
        presenter = new OvertimePresenter(preferences, this, baseWorkDaysProvider, workTimeProvider);
        // A start of 0 is only a placeholder, because initViews at once replaces both ends with
        // the first and last day of the current month.
        rangeHolder = new OvertimesRangeHolder(0, System.currentTimeMillis(), true);
        initViews();
    }

    private void initViews() {
        initOvertimesAmountField();
        initDateSelectionButton();
    }

    private void initOvertimesAmountField() {
        int initialOvertimeMinutes = preferences.getInt(OvertimePresenter.INITIAL_OVERTIMES_MINUTES_PREFS, 0);
        // Only a positive stored balance is shown, and zero or a negative value leaves the field
        // empty. For example, 450 is passed to time_format as 7 and 30.
        if (initialOvertimeMinutes > 0) {
            initialOvertimesAmount.setText(getString(R.string.time_format, initialOvertimeMinutes / 60, Math.abs(initialOvertimeMinutes % 60)));
        }
        initialOvertimesAmount.setOnEditorActionListener((view, actionId, event) -> {
            String time = initialOvertimesAmount.getText().toString();
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Returning true consumes the Done action, so an invalid value keeps the field in
                // editing while a valid one lets default handling continue. Other actions are
                // never consumed.
                return !validateTime(time);
            } else {
                return false;
            }
        });
    }

    private void initDateSelectionButton() {
        Calendar calendar = Calendar.getInstance();
        // Moves the calendar to the first day of this month. getDate returns day, month, year, so
        // the indices are reversed to pass year, month, day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        int[] minDate = getDate(calendar);
        onDateSelected(calendar, minDate[2], minDate[1], minDate[0], true);
        // Same calendar, now set to the last day of the month, for example 30 in April.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        int[] maxDate = getDate(calendar);
        onDateSelected(calendar, maxDate[2], maxDate[1], maxDate[0], false);
    }

    private int[] getDate(Calendar calendar) {
        return new int[]{calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)};
    }

    /**
     * Returns whether the text is acceptable, normalising two short forms in place: empty becomes
     * 0:00 and a bare number such as 5 becomes 5:00. Otherwise it needs exactly one colon,
     * non-empty hours and two-digit minutes below 60. "5:", ":30" and "5:7" get incorrect_format,
     * and "5:75" gets incorrect_value.
     */
    boolean validateTime(String time) {
        if (time.length() == 0) {
            initialOvertimesAmount.setText("0:00");
            return true;
        }

        if (!time.contains(COLON)) {
            initialOvertimesAmount.setText(time.concat(COLON).concat("00"));
            return true;
        }

        String[] split = time.split(COLON);
        if (split.length != 2 || split[1].length() != 2 || split[0].length() == 0) {
            initialOvertimesAmount.setError(getString(R.string.incorrect_format));
            return false;
        }

        if (Integer.parseInt(split[1]) >= 60) {
            initialOvertimesAmount.setError(getString(R.string.incorrect_value));
            return false;
        }

        return true;
    }

    @OnClick(R.id.edit_init_overtimes)
    void onEditOvertimeClicked() {
        // Swaps the edit button for the save button and unlocks the field; onSaveOvertimeClicked
        // reverses this.
        editInitOvertimesAmount.setVisibility(View.GONE);
        saveInitOvertimesAmount.setVisibility(View.VISIBLE);

        initialOvertimesAmount.setEnabled(true);

        // Puts the cursor at the end of the current text before the keyboard is requested.
        initialOvertimesAmount.setSelection(initialOvertimesAmount.getText().length());
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(initialOvertimesAmount, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.save_init_overtimes)
    void onSaveOvertimeClicked() {
        // Invalid text leaves the field editable with the error that validateTime set.
        if (!validateTime(initialOvertimesAmount.getText().toString())) {
            return;
        }

        // Read only after validation, because validateTime may have rewritten the text, for
        // example 5 to 5:00.
        String initOvertimes = initialOvertimesAmount.getText().toString();
        saveInitOvertimesAmount.setVisibility(View.GONE);
        editInitOvertimesAmount.setVisibility(View.VISIBLE);
        initialOvertimesAmount.setEnabled(false);

        // Stored as minutes, so 7:30 becomes 450.
        preferences.edit().putInt(OvertimePresenter.INITIAL_OVERTIMES_MINUTES_PREFS, toMinutes(initOvertimes)).apply();
    }

    @OnClick(R.id.count_overtime_start_date)
    void onFromDateRadioClicked() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the currently stored start date.
        calendar.setTimeInMillis(rangeHolder.getStartDate());
        showDatePickerDialog(calendar, (view, year, month, dayOfMonth) -> {
            onDateSelected(calendar, year, month, dayOfMonth, true);
            calendar.set(year, month, dayOfMonth);
        });
    }

    /**
     * Converts the calendar's date to local-midnight millis. Calendar months start at 0 and date4j
     * months at 1, so March is 2 here and 3 for date4j.
     */
    private long getMillis(Calendar calendar) {
        return DateTime.forDateOnly(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)).getMilliseconds(TimeZone.getDefault());
    }

    @OnClick(R.id.count_overtime_end_date)
    void onTillDateRadioClicked() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(rangeHolder.getEndDate());
        // Opens on the stored end date and changes only the end of the range.
        showDatePickerDialog(calendar, (view, year, month, dayOfMonth)
                -> onDateSelected(calendar, year, month, dayOfMonth, false));
    }

    /**
     * The month is 0-based, as Calendar and DatePickerDialog give it. The stored value is local
     * midnight of that date, so any time of day is dropped.
     */
    private void onDateSelected(Calendar calendar, int year, int month, int dayOfMonth, boolean isFromDateButton) {
        calendar.set(year, month, dayOfMonth);
        long millis = getMillis(calendar);

        Button button;
        int buttonTextId;
        if (isFromDateButton) {
            button = fromDateButton;
            buttonTextId = R.string.from_user_choice;
            rangeHolder.setStartDate(millis);
        } else {
            button = tillDateButton;
            buttonTextId = R.string.till_user_choice;
            rangeHolder.setEndDate(millis);
        }

        // The label shows the 1-based month, so 5 April is formatted with 5, 4 and the year.
        button.setText(getString(buttonTextId, dayOfMonth, month + 1, year));
    }

    @OnClick(R.id.apply_initial_overtimes_checkbox)
    void onCheckboxClicked(View view) {
        // After the click the holder follows the checkbox's state.
        rangeHolder.setUseInitialOvertimes(((CheckBox) view).isChecked());
    }

    @OnClick(R.id.count_overtimes_button)
    void onCountClicked() {
        // Counting uses whatever range and flag the holder holds at this moment.
        presenter.onCountClicked(rangeHolder);
    }

    private void showDatePickerDialog(Calendar calendar, DatePickerDialog.OnDateSetListener onDateSetListener) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(OvertimesActivity.this, onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The dialog opens on the calendar's date, and its listener receives a 0-based month.
        datePickerDialog.show();
    }

    /**
     * Expects h:mm as validateTime accepts it, so 2:05 gives 2 * 60 + 5 = 125.
     */
    private int toMinutes(String value) {
        String[] valueParts = value.split(COLON);
        return Integer.parseInt(valueParts[0]) * 60 + Integer.parseInt(valueParts[1]);
    }

    @Override
    public void onOvertimeHoursCounted(int minutes) {
        // The sign is shown once, before hours and minutes without sign. For example, -90 gives
        // -1:30 and -30 gives -0:30.
        countResult.setText((minutes < 0 ? "-" : "") + getString(R.string.time_format, Math.abs(minutes / 60), Math.abs(minutes % 60)));
        countResult.setVisibility(View.VISIBLE);
    }

    /**
     * Mutable state passed by reference to the presenter: start and end as epoch millis, plus
     * whether the stored balance is added. As an inner class, each instance is tied to its
     * activity.
     */
    class OvertimesRangeHolder {

        long startDate;
        long endDate;
        boolean useInitialOvertimes;

        public OvertimesRangeHolder(long startDate, long endDate, boolean useInitialOvertimes) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.useInitialOvertimes = useInitialOvertimes;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public boolean isUseInitialOvertimes() {
            return useInitialOvertimes;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public void setUseInitialOvertimes(boolean useInitialOvertimes) {
            this.useInitialOvertimes = useInitialOvertimes;
        }
    }
}
