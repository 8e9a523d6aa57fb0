/*
 * Lets the user see, add and remove the names celebrated on one day. onCreate turns the intent's
 * timestamp into a date-only DateTime, wires the list and the add button, then loads the day's
 * entries through updateList. The field nameDays and the adapter hold the same entries in the same
 * order, so a row's position is also its index in nameDays, which the click handler relies on.
 * Each add or delete goes through NameDayDao and is followed by updateCalendar, so the widgets and
 * the calendar show the change.
 */
package pl.welrerex.calendar.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;
import androidx.appcompat.app.AlertDialog;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import pl.welrerex.calendar.CalendarFragment;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.base.BaseActivity;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.database.NameDayDao;
import pl.welrerex.calendar.model.NameDay;
import pl.welrerex.calendar.utils.ActionBarUtils;

/**
 * Lists, adds and removes the name days of the day given in EXTRA_DATE (epoch milliseconds).
 * Tapping a name asks whether to remove it.
 */
public class NameDayActivity extends BaseActivity {

    public static final String EXTRA_DATE = "extra.date";

    private NameDayDao nameDayDao;
    /**
     * Sorted entries for date; index i holds the entry shown in adapter row i.
     */
    private final List<NameDay> nameDays = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText nameInput;
    private TextView emptyText;
    private DateTime date;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_day);
        ActionBarUtils.showHomeButton(this);
        nameDayDao = DatabaseHelper.getNameDayDAO();

        // A missing extra falls back to the current time, so the activity opens on today; the
        // instant is read in the device's default time zone.
        DateTime instant = DateTime.forInstant(getIntent().getLongExtra(EXTRA_DATE, System.currentTimeMillis()), TimeZone.getDefault());
        // Dropping the time of day leaves a date-only value, so the DAO lookups and each NameDay
        // built from it match by day alone.
        date = DateTime.forDateOnly(instant.getYear(), instant.getMonth(), instant.getDay());
        ActionBarUtils.setTitle(this, getString(R.string.name_day_activity_title, date.getDay(), date.getMonth(), date.getYear()));

        nameInput = findViewById(R.id.name_day_activity_input);
        emptyText = findViewById(R.id.name_day_activity_empty);
        ListView list = findViewById(R.id.name_day_activity_list);
        // The adapter starts on its own empty list and is filled only by updateList.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes nameDays directly because updateList adds the names to the
                // adapter in the same sorted order.
                confirmDelete(nameDays.get(position));
            }
        });
        findViewById(R.id.name_day_activity_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNameDay();
            }
        });
        // This call must come after the adapter and emptyText are set, because updateList uses
        // both.
        updateList();
    }

    private void updateList() {
        // Both lists are cleared together so that a reload keeps their indexes aligned.
        nameDays.clear();
        adapter.clear();
        // When the DAO reports no entries for the day, both lists stay empty and only the empty
        // text is shown.
        boolean exists = nameDayDao.checkIfNameDayExists(date);
        if (exists) {
            nameDays.addAll(nameDayDao.getNameDays(date));
            // The list is sorted by NameDay's natural order before the adapter is filled, so the
            // rows appear in that order.
            Collections.sort(nameDays);
            for (NameDay nameDay : nameDays) {
                adapter.add(nameDay.getName());
            }
        }
        emptyText.setVisibility(exists ? View.GONE : View.VISIBLE);
    }

    private void addNameDay() {
        // Trimming makes input of spaces only count as empty, and empty input is ignored.
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        NameDay nameDay = new NameDay(date, name);
        // Date and name form a unique pair in the table, so a repeated name is not inserted.
        if (nameDays.contains(nameDay)) {
            Toast.makeText(this, R.string.name_day_activity_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        nameDayDao.create(nameDay);
        // The input is cleared only after the create call, so a rejected duplicate keeps its text.
        nameInput.setText("");
        updateList();
        updateCalendar();
    }

    private void confirmDelete(final NameDay nameDay) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.name_day_activity_delete_question, nameDay.getName()))
                .setPositiveButton(R.string.name_day_activity_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is removed by date and name, the same pair that identifies a
                        // name day in the table.
                        nameDayDao.deleteNameDay(date, nameDay.getName());
                        updateList();
                        updateCalendar();
                    }
                })
                .setNegativeButton(R.string.name_day_activity_cancel, null)
                .show();
    }

    /**
     * Like OrganizerActivity: the widgets are refreshed and the calendar redraws on its next
     * onResume.
     */
    private void updateCalendar() {
        ShiftCalendarApplication.updateWidget();
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean(CalendarFragment.INSTANCE_STATE_NEEDS_REDRAW, true)
                .apply();
    }
}
