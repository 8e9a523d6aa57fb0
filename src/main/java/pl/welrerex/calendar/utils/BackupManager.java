/*
 * Backs up and restores the calendar's data in two forms. One form is a raw copy of the
 * Calendar.db database file. The other is a JSON document holding the five DAO tables plus the
 * shift, overtime and colour preferences. getJSONFromDatabase is the one writer of that JSON; it
 * feeds the in-memory string, the fixed autosave file and the timestamped export.
 * loadBackupFromJSONString reads it back, checking the appName and version values the writer puts
 * first. A restore parses every section into in-memory sets before it applies preferences or
 * touches a table, and all files go under ShiftCalendarApplication.BACKUP_PATH.
 */
package pl.welrerex.calendar.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.JsonWriter;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.DayHours;
import pl.welrerex.calendar.model.ExtraHolidays;
import pl.welrerex.calendar.model.NameDay;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.model.ShiftSystem;

/**
 * Backup manager class
 * <p/>
 * Verion for JSON backup: 1.1
 */
public class BackupManager {

    /**
     * Key names shared by writer and reader; the reader sometimes spells "date" as a literal,
     * which is the same key.
     */
    public static final String FIELD_DATE = "date";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PAID_MINUTES = "paidMinutes";
    public static final String FIELD_WORK_MINUTES = "workMinutes";
    /**
     * The reader treats this array as optional; when it is absent the set stays empty, so a
     * restore still clears the extra holidays table.
     */
    public static final String ARRAY_EXTRA_HOLIDAYS = "extraHolidays";
    /**
     * Top-level key only; the value itself lives in the preference
     * "INITIAL_OVERTIMES_MINUTES_PREFS", which the writer reads with default 0.
     */
    private static final String FIELD_INITIAL_OVERTIMES_MINUTES = "INITIAL_OVERTIMES_MINUTES";

    /**
     * Builds the whole export in memory. An IOException from the export is swallowed, so the
     * result is whatever text had been written before it.
     */
    public static String createJSONStringFromDatabase(Context context) {
        StringWriter w = new StringWriter();
        try {
            getJSONFromDatabase(w, context);
        } catch (IOException e) {
        }

        // The text is taken from the live buffer before close; closing a StringWriter does not
        // clear it.
        String ret = w.getBuffer().toString();
        try {
            w.close();
        } catch (IOException e) {
        }

        return ret;
    }

    /**
     * Restores a JSON backup, replacing every table and the listed preferences. Format problems
     * that this method checks throw a RuntimeException with a specific message. JSONException, for
     * example a missing required key such as USER_CHANGE or a value of the wrong type, becomes the
     * generic message at the end. Unknown enum names make valueOf throw IllegalArgumentException,
     * which is not caught here.
     */
    public static void loadBackupFromJSONString(Context context, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing appName or version raises JSONException, not these messages; version must
            // match "1.1" exactly as written by getJSONFromDatabase.
            if (!jsonObject.getString("appName").equals("pl.welrerex.calendar")) {
                throw new RuntimeException("Nieobsługiwalny format danych - aplikacja");
            }
            if (!jsonObject.getString("version").equals("1.1")) {
                throw new RuntimeException("Nieobsługiwalny format danych - wersja");
            }
            JSONArray dayActionsArray = jsonObject.getJSONArray("dayActions");
            Set<DayAction> dayActions = new HashSet<>();
            for (int i = 0; i < dayActionsArray.length(); i++) {
                JSONObject object = dayActionsArray.getJSONObject(i);
                if (!object.has("date")) {
                    throw new RuntimeException("Nieobsługiwalny format danych - data dla akcji");
                }
                DateTime date = new DateTime(object.getString("date"));
                if (!object.has("action")) {
                    throw new RuntimeException("Nieobsługiwalny format danych - akcja dla akcji");
                }
                DayAction.Action action = DayAction.Action.valueOf(object.getString("action"));
                if (!object.has("shiftSystem")) {
                    throw new RuntimeException("Nieobsługiwalny format danych - zmiana dla akcji");
                }
                // The writer stores shiftSystem with name(), which is the form valueOf expects.
                ShiftSystem system = ShiftSystem.valueOf(object.getString("shiftSystem"));
                dayActions.add(new DayAction(date, action, system));
            }
            // Changes are only staged in the editor here; nothing is stored until apply further
            // down.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // Optional key: an absent value leaves the stored preference as it is.
            if (jsonObject.has(FIELD_INITIAL_OVERTIMES_MINUTES)) {
                editor.putInt("INITIAL_OVERTIMES_MINUTES_PREFS", jsonObject.getInt(FIELD_INITIAL_OVERTIMES_MINUTES));
            }
            // The brigade schedule is optional too, so older files keep the stored one.
            if (jsonObject.has("BRIGADES_DAYS")) {
                editor.putString("userShift.brigades.days", jsonObject.getString("BRIGADES_DAYS"));
            }
            if (jsonObject.has("BRIGADES_WEEKS_OFF")) {
                editor.putBoolean("userShift.brigades.weeksOff", jsonObject.getBoolean("BRIGADES_WEEKS_OFF"));
            }
            // These keys are required; if any is missing, getInt or getBoolean throws
            // JSONException and the restore stops before anything is written.
            editor.putInt("userShift.change", jsonObject.getInt("USER_CHANGE"));
            editor.putBoolean("userShift.weeksOff", jsonObject.getBoolean("WEEKS_OFF"));
            editor.putInt("userShift.hoursPerShift", jsonObject.getInt("SHIFT_TIME"));
            editor.putString("pref.shift.system", jsonObject.getString("SHIFT_SYSTEM"));
            editor.putString("userShift.days", jsonObject.getString("USER_DAYS"));
            editor.putBoolean("sluzba_wolna_multi_pref", jsonObject.getBoolean("sluzba_wolna_multi_pref"));
            editor.putInt("color1", jsonObject.getInt("COLORS1"));
            editor.putInt("color2", jsonObject.getInt("COLORS2"));
            editor.putInt("color3", jsonObject.getInt("COLORS3"));
            editor.putInt("color4", jsonObject.getInt("COLORS4"));
            // The preferences are applied further down, once every section has been read, so a
            // format error in a later section leaves them as they were, like the database tables.
            if (!jsonObject.has("dayHours")) {
                throw new RuntimeException("Nieobsługiwalny format danych - lista godzin");
            }
            JSONArray dayHoursArray = jsonObject.getJSONArray("dayHours");
            Set<DayHours> dayHours = new HashSet<>();
            for (int i = 0; i < dayHoursArray.length(); i++) {
                JSONObject object = dayHoursArray.getJSONObject(i);
                if (!object.has("date")) {
                    throw new RuntimeException("Nieobsługiwalny format danych - data dla czasu");
                }
                DateTime date = new DateTime(object.getString("date"));
                if (!object.has("paid")) {
                    throw new RuntimeException("Nieobsługiwalny format danych - wypłacone dla czasu");
                }
                int paid = object.getInt("paid");
                if (!object.has("work")) {
                    throw new RuntimeException("Nieobsługiwalny format danych - przepracowane dla czasu");
                }
                int work = object.getInt("work");
                // Presence of shiftSystem is checked here but only read after the minute values
                // are worked out.
                if (!object.has("shiftSystem")) {
                    throw new RuntimeException("Nieobsługiwalny format danych - zmiana dla czasu");
                }

                // Minute fields win when present. Example: an entry {"paid":8,"work":12} without
                // minute fields gives paidMinutes 480 and workMinutes 720. Entries from
                // getJSONFromDatabase carry both minute fields, so the 0 stored under paid and
                // work is ignored.
                int workMinutes = !object.has(FIELD_WORK_MINUTES) ? work * 60 : object.getInt(FIELD_WORK_MINUTES);
                int paidMinutes = !object.has(FIELD_PAID_MINUTES) ? paid * 60: object.getInt(FIELD_PAID_MINUTES);
                ShiftSystem system = ShiftSystem.valueOf(object.getString("shiftSystem"));
                dayHours.add(new DayHours(date, paidMinutes, workMinutes, system));
            }
            if (!jsonObject.has("notes")) {
                throw new RuntimeException("Nieobsługiwalny format danych - lista notatek");
            }
            JSONArray notesArray = jsonObject.getJSONArray("notes");
            Set<Note> notes = new HashSet<>();
            for (int i = 0; i < notesArray.length(); i++) {
                JSONObject object = notesArray.getJSONObject(i);
                if (!object.has("date")) {
                    throw new RuntimeException("Nieobsługiwalny format danych - data dla notatki");
                }
                DateTime date = new DateTime(object.getString("date"));
                if (!object.has("note")) {
                    throw new RuntimeException("Nieobsługiwalny format danych - tresc dla notatki");
                }
                String text = object.getString("note");
                notes.add(new Note(date, text));
            }
            if (!jsonObject.has("nameDays")) {
                throw new RuntimeException("Nieobsługiwalny format danych - imieniny");
            }
            JSONArray nameDayArray = jsonObject.getJSONArray("nameDays");
            Set<NameDay> nameDays = new HashSet<>();
            for (int i = 0; i < nameDayArray.length(); i++) {
                JSONObject object = nameDayArray.getJSONObject(i);
                if (!object.has(FIELD_DATE)) {
                    throw new RuntimeException("Nieobsługiwalny format danych - data dla imienin");
                }
                DateTime date = new DateTime(object.getString(FIELD_DATE));
                if (!object.has(FIELD_NAME)) {
                    throw new RuntimeException("Nieobsługiwalny format danych - imie na imienin");
                }
                String name = object.getString(FIELD_NAME);
                nameDays.add(new NameDay(date, name));
            }
            // Created outside the if, so a file without the array still leads to an empty table.
            Set<ExtraHolidays> extraHolidays = new HashSet<>();
            if (jsonObject.has(ARRAY_EXTRA_HOLIDAYS)) {
                JSONArray extraHolidaysArray = jsonObject.getJSONArray(ARRAY_EXTRA_HOLIDAYS);
                for (int i = 0; i < extraHolidaysArray.length(); i++) {
                    JSONObject object = extraHolidaysArray.getJSONObject(i);
                    if (!object.has(FIELD_DATE)) {
                        throw new RuntimeException("Nieobsługiwalny format danych - data dla dodatkowego święta");
                    }
                    // The writer stores this date as a number. getString returns its text form,
                    // which Long.valueOf parses back; non-numeric text throws
                    // NumberFormatException, which passes through uncaught.
                    long date = Long.valueOf(object.getString(FIELD_DATE));
                    if (!object.has(FIELD_NAME)) {
                        throw new RuntimeException("Nieobsługiwalny format danych - nazwa dla dodatkowego święta");
                    }
                    String name = object.getString(FIELD_NAME);
                    extraHolidays.add(new ExtraHolidays(date, name));
                }
            }

            // Reached only after every section parsed, so preferences and tables change together
            // or not at all. apply updates the in-memory preferences at once and writes them to
            // disk in the background.
            editor.apply();
            // All five tables are emptied before any is refilled, and each is filled from its
            // parsed set.
            DatabaseHelper.getNameDayDAO().deleteAll();
            DatabaseHelper.getDayActionDAO().deleteAll();
            DatabaseHelper.getDayHoursDAO().deleteAll();
            DatabaseHelper.getNoteDAO().deleteAll();
            DatabaseHelper.getExtraHolidaysDao().deleteAll();
            DatabaseHelper.getNameDayDAO().addAll(nameDays);
            DatabaseHelper.getDayActionDAO().addAll(dayActions);
            DatabaseHelper.getDayHoursDAO().addAll(dayHours);
            DatabaseHelper.getNoteDAO().addAll(notes);
            DatabaseHelper.getExtraHolidaysDao().addAll(extraHolidays);
        } catch (JSONException e) {
            // Every JSONException from parsing ends here with one generic message.
            throw new RuntimeException("Nieprawidłowy format pliku");
        }
    }

    /**
     * Copies the raw database file to a timestamped .db file. It returns false if no database file
     * exists yet or the copy fails.
     */
    public static boolean createBackup() {
        prepareDir();
        DateTime now = DateTime.now(TimeZone.getDefault());
        // The name has second resolution; a second backup within the same second reuses it, and
        // FileOutputStream truncates the earlier file.
        String filename = now.format("YYYY-MM-DD_hh-mm-ss.db");

        File newFile = new File(ShiftCalendarApplication.BACKUP_PATH, filename);
        // getDatabasePath only resolves the path, hence the exists check below.
        File currentFile = ShiftCalendarApplication.getInstance().getDatabasePath("Calendar.db");

        // Short-circuit: copyFile runs only when the source exists.
        return currentFile.exists() && copyFile(currentFile, newFile);
    }

    /**
     * Writes the JSON export to a single fixed file, replacing any earlier autosave. Returns false
     * on IOException after printing it.
     */
    public static boolean createAutoSaveBackup(Context context) {
        File f = new File(ShiftCalendarApplication.BACKUP_PATH, "autosave.json");
        try {
            if (f.exists()) {
                f.delete();
            }
            // mkdirs creates BACKUP_PATH and its parents when missing, so the FileWriter does not
            // fail for a missing directory.
            f.getParentFile().mkdirs();
            f.createNewFile();
            // The FileWriter is closed when the JsonWriter closes, or here if the export throws.
            try (FileWriter w = new FileWriter(f)) {
                getJSONFromDatabase(w, context);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Writes the JSON export to a new file named by the current local time. Returns true on
     * success; on IOException it returns false.
     */
    public static boolean exportDatabaseAsJSON(Context c) {
        DateTime now = DateTime.now(TimeZone.getDefault());
        String filename = now.format("YYYY-MM-DD_hh-mm-ss") + ".json";
        File f = new File(ShiftCalendarApplication.BACKUP_PATH, filename);
        try {
            // An existing file of the same name is not recreated, but FileWriter truncates it, so
            // its old content is replaced.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            try (FileWriter w = new FileWriter(f)) {
                getJSONFromDatabase(w, c);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A file cut short by the failure is no backup.
            f.delete();
            return false;
        }
        return true;
    }

    /**
     * Streams the full export in the fixed order the reader expects: header, dayActions,
     * preferences, then dayHours, notes, nameDays and extraHolidays. Unset preferences are written
     * with their defaults, such as SHIFT_TIME 24, SHIFT_SYSTEM "UNKNOWN" and colours from
     * resources. A restore therefore stores these defaults as real values. Closing the JsonWriter
     * also closes w.
     */
    private static void getJSONFromDatabase(Writer w, Context context) throws IOException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        JsonWriter jsonWriter = new JsonWriter(w);
        // These two values are the ones loadBackupFromJSONString checks before reading anything
        // else.
        jsonWriter.beginObject().name("appName").value("pl.welrerex.calendar");
        jsonWriter.name("version").value("1.1");
        jsonWriter.name("dayActions").beginArray();
        for (DayAction day : DatabaseHelper.getDayActionDAO().getAll()) {
            jsonWriter.beginObject();
            jsonWriter.name("date").value(day.getDate().toString());
            jsonWriter.name("action").value(day.getAction().toString());
            jsonWriter.name("shiftSystem").value(day.getShiftSystem().name());
            jsonWriter.endObject();
        }
        jsonWriter.endArray();
        // Every preference key the reader requires is always written here, so any file from this
        // method passes those checks.
        jsonWriter.name(FIELD_INITIAL_OVERTIMES_MINUTES).value(prefs.getInt("INITIAL_OVERTIMES_MINUTES_PREFS", 0));
        jsonWriter.name("USER_CHANGE").value(prefs.getInt("userShift.change", 0));
        jsonWriter.name("WEEKS_OFF").value(prefs.getBoolean("userShift.weeksOff", false));
        jsonWriter.name("SHIFT_TIME").value(prefs.getInt("userShift.hoursPerShift", 24));
        jsonWriter.name("SHIFT_SYSTEM").value(prefs.getString("pref.shift.system", "UNKNOWN"));
        jsonWriter.name("sluzba_wolna_multi_pref").value(prefs.getBoolean("sluzba_wolna_multi_pref", false));
        jsonWriter.name("USER_DAYS").value(prefs.getString("userShift.days", ""));
        jsonWriter.name("BRIGADES_DAYS").value(prefs.getString("userShift.brigades.days", ""));
        jsonWriter.name("BRIGADES_WEEKS_OFF").value(prefs.getBoolean("userShift.brigades.weeksOff", false));
        // When a colour was never chosen, the resource default is exported, so all four COLORS
        // keys are always present.
        jsonWriter.name("COLORS1").value(prefs.getInt("color1", context.getResources().getColor(R.color.first_shift_default_color)));
        jsonWriter.name("COLORS2").value(prefs.getInt("color2", context.getResources().getColor(R.color.second_shift_default_color)));
        jsonWriter.name("COLORS3").value(prefs.getInt("color3", context.getResources().getColor(R.color.third_shift_default_color)));
        jsonWriter.name("COLORS4").value(prefs.getInt("color4", context.getResources().getColor(R.color.fourth_shift_default_color)));
        jsonWriter.name("dayHours").beginArray();
        for (DayHours hours : DatabaseHelper.getDayHoursDAO().getAll()) {
            jsonWriter.beginObject();
            jsonWriter.name(FIELD_DATE).value(hours.getDate().toString());
            // Zero goes under the older hour keys because the reader requires them to be present;
            // it then uses the minute fields that follow.
            jsonWriter.name("paid").value(0);
            jsonWriter.name(FIELD_PAID_MINUTES).value(hours.getPaidMinutes());
            jsonWriter.name("work").value(0);
            jsonWriter.name(FIELD_WORK_MINUTES).value(hours.getWorkMinutes());
            jsonWriter.name("shiftSystem").value(hours.getShiftSystem().name());
            jsonWriter.endObject();
        }
        jsonWriter.endArray();
        jsonWriter.name("notes").beginArray();
        for (Note note : DatabaseHelper.getNoteDAO().getAll()) {
            jsonWriter.beginObject();
            jsonWriter.name(FIELD_DATE).value(note.getDate().toString());
            jsonWriter.name("note").value(note.getText());
            jsonWriter.endObject();
        }
        jsonWriter.endArray();
        jsonWriter.name("nameDays").beginArray();
        for (NameDay nameDay : DatabaseHelper.getNameDayDAO().getAll()) {
            jsonWriter.beginObject();
            jsonWriter.name(FIELD_DATE).value(nameDay.getDate().toString());
            jsonWriter.name(FIELD_NAME).value(nameDay.getName());
            jsonWriter.endObject();
        }
        jsonWriter.endArray();
        jsonWriter.name(ARRAY_EXTRA_HOLIDAYS).beginArray();
        for (ExtraHolidays extraHolidays : DatabaseHelper.getExtraHolidaysDao().getAll()) {
            jsonWriter.beginObject();
            // Extra holiday dates are written as a number, unlike the DateTime text of the other
            // sections; the reader parses them with Long.valueOf.
            jsonWriter.name(FIELD_DATE).value(extraHolidays.getDate());
            jsonWriter.name(FIELD_NAME).value(extraHolidays.getName());
            jsonWriter.endObject();
        }
        jsonWriter.endArray();
        jsonWriter.endObject();
        // Closes the document and the underlying Writer; JsonWriter.close throws IOException if an
        // object or array were still open.
        jsonWriter.close();
    }

    /**
     * Same timestamped raw copy as createBackup, but returns the destination File rather than a
     * success flag.
     */
    public static File createFile() {
        DateTime now = DateTime.now(TimeZone.getDefault());
        String filename = now.format("YYYY-MM-DD_hh-mm-ss.db");

        File newFile = new File(ShiftCalendarApplication.BACKUP_PATH, filename);
        File currentFile = ShiftCalendarApplication.getInstance().getDatabasePath("Calendar.db");
        copyFile(currentFile, newFile);

        return newFile;
    }

    /**
     * Copies source to destination byte for byte. Returns true only when the transfer finished
     * without any exception. The destination is created or truncated by FileOutputStream even if
     * the copy then fails.
     */
    private static boolean copyFile(File source, File destination) {
        FileChannel inputChannel;
        FileChannel outputChannel;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        boolean success = false;
        try {
            fis = new FileInputStream(source);
            inputChannel = fis.getChannel();
            fos = new FileOutputStream(destination);
            outputChannel = fos.getChannel();
            // A single transferFrom of the source's full size, starting at position 0 of the
            // destination.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

            success = true;
        } catch (Exception e) {
            // Any exception, such as FileNotFoundException for a missing source or destination
            // directory, leaves success false.
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    // Closing each stream also closes the channel obtained from it.
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
        }
        return success;
    }

    /**
     * Creates BACKUP_PATH and any missing parents; an existing directory is left as it is.
     */
    private static void prepareDir() {
        File dir = new File(ShiftCalendarApplication.BACKUP_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

}
