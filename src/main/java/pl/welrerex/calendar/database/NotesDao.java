/*
 * Persists Note rows through an ORMLite runtime-exception DAO and keeps the calendar view in step.
 * After the database call, create, update and delete each repaint the cell for the note's date
 * through CalendarCellViewManager. addAll and deleteAll change the table without repainting. Notes
 * for a day are found by exact match on the date's millisecond value in the default time zone.
 */
package pl.welrerex.calendar.database;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import hirondelle.date4j.DateTime;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.utils.CalendarCellViewManager;

public class NotesDao {
    public static final String TAG = NotesDao.class.getSimpleName();
    private static final boolean PRINT_DEBUG = false;
    private RuntimeExceptionDao<Note, Integer> notesDao;

    public NotesDao(RuntimeExceptionDao<Note, Integer> notesDao) {
        this.notesDao = notesDao;
    }

    /**
     * Creates each note with a separate call and repaints nothing.
     */
    public void addAll(Set<Note> notes) {
        for (Note note : notes) {
            notesDao.create(note);
        }
    }

    /**
     * Function which creates a record in database.
     */
    public void create(Note note) {
        notesDao.create(note);
        CalendarCellViewManager.getInstance().repaintCell(note.getDate());

    }

    /**
     * Function which deletes a note record from database.
     */
    public void delete(Note note) {
        // ORMLite deletes by the note's id; the repaint then uses the date held by the object
        // passed in.
        notesDao.delete(note);
        CalendarCellViewManager.getInstance().repaintCell(note.getDate());

    }

    /**
     * With no where clause, every note is removed; an SQLException is printed and swallowed.
     */
    public void deleteAll() {
        try {
            DeleteBuilder<Note, Integer> deleteBuilder = this.notesDao.deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Function which is used for getting all notes.
     */
    public List<Note> getAll() {
        return notesDao.queryForAll();
    }

    /**
     * Query database to get notes for particular date.
     */
    public List<Note> queryForDate(DateTime date) {
        return notesDao.queryForEq("date", date.getMilliseconds(TimeZone.getDefault()));
    }


    /**
     * Saves the note by id, then repaints the cell for the date the note now holds.
     */
    public void update(Note note) {
        notesDao.update(note);
        CalendarCellViewManager.getInstance().repaintCell(note.getDate());

    }
}
