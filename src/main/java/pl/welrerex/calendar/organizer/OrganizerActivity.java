/*
 * Lists the organizer entries of one day, loaded sorted from the injected DAO, and lets the user
 * add, edit and delete them. The day comes from an intent extra in epoch milliseconds and defaults
 * to now. Adding and editing both open EditOrganizerDialog. Its hour and minute are combined with
 * the stored day and saved by insert or update. After each save or delete the list is queried
 * again, and updateCalendar resets the next alarm, repaints the day's calendar cell, updates the
 * widget and stores a redraw flag.
 */
package pl.welrerex.calendar.organizer;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.alarm.AlarmController;
import pl.welrerex.calendar.base.BaseActivity;
import pl.welrerex.calendar.database.OrganizerItemDao;
import pl.welrerex.calendar.model.OrganizerItem;
import pl.welrerex.calendar.organizer.adapter.FullOrganizerAdapter;
import pl.welrerex.calendar.utils.CalendarCellViewManager;

public class OrganizerActivity extends BaseActivity {
    public static final String EDIT_ORGANIZER_DIALOG_TAG = "edit_organizer_dialog";
    public static final String ARG_DATE = "arg.date";
    public static final String ARG_START_IN_ADD_MODE = "arg.start.in.add.mode";
    @BindView(R.id.events)
    RecyclerView eventsRecyclerView;
    @Inject
    OrganizerItemDao organizerItemDao;
    @Inject
    AlarmController alarmController;
    private DateTime currentDate;
    private FullOrganizerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizer);
        // Injection and view binding must come before initList, which reads organizerItemDao and
        // eventsRecyclerView.
        getAppComponent().inject(this);
        ButterKnife.bind(this);
        long date = getIntent().getLongExtra(ARG_DATE, System.currentTimeMillis());
        currentDate = DateTime.forInstant(date, TimeZone.getDefault());
        initList();
        // With the add-mode extra the empty dialog opens right after the list is built.
        if (getIntent().getBooleanExtra(ARG_START_IN_ADD_MODE, false)) {
            startAddingNew(null);
        }
    }

    private void initList() {
        List<OrganizerItem> organizerList = organizerItemDao.getSortedForDay(currentDate);
        eventsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FullOrganizerAdapter(organizerList);
        adapter.setOnButtonClickListener(new FullOrganizerAdapter.OnButtonClickListener() {
            @Override
            public void onOrganizerItemDeleteClicked(OrganizerItem item) {
                organizerItemDao.delete(item);
                updateList();
                updateCalendar();
            }

            @Override
            public void onOrganizerItemEditClicked(OrganizerItem item) {
                startAddingNew(item);
            }
        });
        eventsRecyclerView.setAdapter(adapter);
    }

    private void startAddingNew(OrganizerItem item) {
        // If a dialog with this tag is already in the fragment manager, the call does nothing, so
        // a double tap on the button opens only one dialog.
        Fragment oldDialog = getSupportFragmentManager().findFragmentByTag(EDIT_ORGANIZER_DIALOG_TAG);
        if (oldDialog != null) {
            return;
        }
        // Only editing passes arguments. A new entry leaves the dialog with id -1, empty text and
        // the picker's own starting time.
        Bundle args = null;
        if (item != null) {
            args = new Bundle();
            args.putInt(EditOrganizerDialog.EDIT_ORGANIZER_ID, item.getId());
            args.putLong(EditOrganizerDialog.EDIT_ORGANIZER_TIME, item.getDateTime());
            args.putString(EditOrganizerDialog.EDIT_ORGANIZER_EVENT, item.getText());
        }
        EditOrganizerDialog dialog = new EditOrganizerDialog();
        if (args != null) {
            dialog.setArguments(args);
        }
        // The listener is set here on each new dialog instance, because the dialog does not keep
        // it in its arguments.
        dialog.setListener((int id, int hour, int minute, String text) -> onOrganizerEventReady(id, hour, minute, text));
        dialog.show(getSupportFragmentManager(), EDIT_ORGANIZER_DIALOG_TAG);
    }

    /**
     * Year, month and day come from currentDate, and seconds and nanoseconds are zero. Hour 9 and
     * minute 30 from the picker give 09:30:00 on the shown day.
     */
    private void onOrganizerEventReady(int id, int hour, int minute, String text) {
        insertOrUpdateOrganizerEntry(id, new DateTime(currentDate.getYear(),
                currentDate.getMonth(), currentDate.getDay(), hour, minute, 0, 0), text);
        updateList();
        updateCalendar();
    }

    @OnClick(R.id.organizer_fab)
    void fabClicked() {
        startAddingNew(null);
    }

    /**
     * Runs after every change because an added, moved or removed entry can change which alarm is
     * next and what the day cell shows. The boolean is written asynchronously through apply().
     */
    private void updateCalendar() {
        alarmController.setupNextAlarm();
        CalendarCellViewManager.getInstance().repaintCell(currentDate);
        ShiftCalendarApplication.updateWidget();
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("instance.state.needs.redraw", true)
                .apply();
    }

    /**
     * The list is queried again rather than patched in place. notifyDataSetChanged is needed
     * because setItems only swaps the reference.
     */
    private void updateList() {
        List<OrganizerItem> items = organizerItemDao.getSortedForDay(currentDate);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * A fresh item is built each time. On update it carries only the id, time and text, so any
     * other field of the stored row is sent with its default value. Milliseconds use the default
     * zone, the same zone the dialog reads with.
     */
    private void insertOrUpdateOrganizerEntry(int id, DateTime time, String text) {
        OrganizerItem organizerItem = new OrganizerItem();
        organizerItem.setDateTime(time.getMilliseconds(TimeZone.getDefault()));
        organizerItem.setText(text);
        // The dialog's -1 sentinel decides between insert and update.
        if (id != -1) {
            organizerItem.setId(id);
            organizerItemDao.update(organizerItem);
        } else {
            organizerItemDao.insert(organizerItem);
        }
    }
}
