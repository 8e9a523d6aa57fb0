/*
 * Edits the single note stored for one day. onCreate turns the intent's timestamp into a date-only
 * DateTime, loads the first note found for that date and, on a fresh start, puts its text in the
 * editor. save chooses between create, update and delete from two facts: whether a note was loaded
 * and whether the trimmed text is empty. It then refreshes the calendar and closes the activity.
 */
package pl.welrerex.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;

import pl.welrerex.calendar.CalendarFragment;
import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.base.BaseActivity;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.database.NotesDao;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.utils.ActionBarUtils;

/**
 * Edits the single note of the day given in EXTRA_DATE (epoch milliseconds). Saving empty text
 * deletes the note.
 */
public class NoteActivity extends BaseActivity {

    public static final String EXTRA_DATE = "extra.note.date.timestamp";

    private EditText noteText;
    private DateTime date;
    /**
     * The note loaded for date, or null when the day had none; save branches on it.
     */
    private Note note;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        ActionBarUtils.showHomeButton(this);
        noteText = findViewById(R.id.note_activity_text);
        findViewById(R.id.note_activity_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        DateTime instant = DateTime.forInstant(getIntent().getLongExtra(EXTRA_DATE, System.currentTimeMillis()), TimeZone.getDefault());
        date = DateTime.forDateOnly(instant.getYear(), instant.getMonth(), instant.getDay());
        ActionBarUtils.setTitle(this, getString(R.string.note_activity_title, date.getDay(), date.getMonth(), date.getYear()));

        List<Note> notes = DatabaseHelper.getNoteDAO().queryForDate(date);
        if (!notes.isEmpty()) {
            // Only the first note is used when the query returns more than one.
            note = notes.get(0);
            // On recreation the EditText restores the user's unsaved edit itself, so the stored
            // text is not written over it.
            if (savedInstanceState == null) {
                noteText.setText(note.getText());
            }
        }
    }

    private void save() {
        String text = noteText.getText().toString().trim();
        NotesDao notesDao = DatabaseHelper.getNoteDAO();
        if (note == null) {
            // With no stored note and empty text nothing is written, yet the calendar is still
            // flagged and the activity still closes.
            if (!text.isEmpty()) {
                notesDao.create(new Note(date, text));
            }
        } else if (text.isEmpty()) {
            notesDao.delete(note);
        } else {
            // The loaded object is changed and updated, so it keeps its database identity instead
            // of being inserted again.
            note.setText(text);
            notesDao.update(note);
        }
        // Runs after every branch, including the one that changed nothing.
        updateCalendar();
        finish();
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
