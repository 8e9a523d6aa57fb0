/*
 * Copies the signed-in user's calendar data between the local database and the backend in whole
 * sets, never row by row. An upload reads every row of five DAOs plus the initial overtime minutes
 * from the default shared preferences into one SyncDataDto, tags it with the user id and token,
 * and queues it with Retrofit. A download fetches one SyncDataDto, and replaceData wipes each
 * local table before refilling it, then overwrites the preference. Both directions first check
 * that AccountPreferences holds a valid id and token. Day dates travel as UTC midnights, which
 * toDay turns back into days.
 */
package pl.welrerex.calendar.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import pl.welrerex.calendar.account.AccountPreferences;
import pl.welrerex.calendar.backend.Backend;
import pl.welrerex.calendar.backend.sync.dto.DayActionDto;
import pl.welrerex.calendar.backend.sync.dto.DayHourDto;
import pl.welrerex.calendar.backend.sync.dto.ExtraHolidayDto;
import pl.welrerex.calendar.backend.sync.dto.NoteDto;
import pl.welrerex.calendar.backend.sync.dto.OrganizerItemDto;
import pl.welrerex.calendar.backend.sync.dto.ResponseDto;
import pl.welrerex.calendar.backend.sync.dto.SyncDataDto;
import pl.welrerex.calendar.backend.sync.dto.UserDataDto;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.database.DayActionDao;
import pl.welrerex.calendar.database.DayHoursDao;
import pl.welrerex.calendar.database.ExtraHolidaysDao;
import pl.welrerex.calendar.database.NotesDao;
import pl.welrerex.calendar.database.OrganizerItemDao;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.DayHours;
import pl.welrerex.calendar.model.ExtraHolidays;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.model.OrganizerItem;
import pl.welrerex.calendar.model.ShiftSystem;
import pl.welrerex.calendar.overtime.OvertimePresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyncController {

    /**
     * Sent as the version argument of both the upload and the download call, so both directions of
     * the exchange share one version number.
     */
    private static final int BACKEND_DB_VERSION = 1;

    /**
     * Days travel as their midnight in UTC, so they read the same in every zone. A download takes
     * the nearest UTC midnight, which also reads the local midnights that earlier versions sent.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final long HALF_DAY = 12 * 60 * 60 * 1000L;

    /**
     * The app's default shared preferences: the upload reads the initial overtime minutes from
     * here and the download writes them back.
     */
    private SharedPreferences sharedPreferences;

    /** The day of a downloaded date: the nearest midnight in UTC. */
    private static DateTime toDay(long millis) {
        // Adding twelve hours before truncating rounds to the nearest midnight instead of down. A
        // local midnight sent from UTC+2 is 22:00 UTC the day before, and plus twelve hours it is
        // 10:00 UTC on the right day. From UTC-5 it is 05:00 UTC, which becomes 17:00 on the same
        // day. The rounding reads the right day only while the sender's offset is under twelve
        // hours either way.
        return DateTime.forInstant(millis + HALF_DAY, UTC).truncate(DateTime.Unit.DAY);
    }

    public SyncController(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Uploads everything in one asynchronous request whose result arrives in the callback below;
     * showInfo only decides whether toasts report it. With no valid login nothing is sent.
     */
    public void sendAllDataToCloud(Context context, boolean showInfo) {
        long userId = AccountPreferences.getUserId();
        String userToken = AccountPreferences.getUserToken();

        if (userId != AccountPreferences.INVALID_LONG && !AccountPreferences.INVALID_STRING.equals(userToken)) {
            // The database is read here, on the calling thread, before the request is queued.
            SyncDataDto syncDataDto = prepareSyncData(userId, userToken);
            Call<ResponseDto> sendTask = Backend.instance().sendAllData(syncDataDto, BACKEND_DB_VERSION);
            sendTask.enqueue(new Callback<ResponseDto>() {
                @Override
                public void onResponse(Call<ResponseDto> call, Response<ResponseDto> response) {
                    if (showInfo) {
                        // Retrofit leaves the body null for a response that is not successful or
                        // has no content. A code of 0 counts as success, and any other code shows
                        // the server's own message.
                        if (response.body() == null) {
                            Toast.makeText(context, "Problem z serwerem", Toast.LENGTH_LONG).show();
                        } else if (response.body().getCode() == 0) {
                            Toast.makeText(context, "Wysłano", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDto> call, Throwable t) {
                    if (showInfo) {
                        Toast.makeText(context, "Coś poszło nie tak", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            if (showInfo) {
                Toast.makeText(context, "Musisz być zalogowany", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads the whole data set and overwrites every local table with it. The callback may be
     * null and runs only after a successful response has been written to the database. A failure
     * or a missing login only shows an optional toast.
     */
    public void loadFormCloud(Context context, final OnSyncCompleted callback, final boolean showToasts) {
        long userId = AccountPreferences.getUserId();
        String userToken = AccountPreferences.getUserToken();

        if (userId != AccountPreferences.INVALID_LONG && !AccountPreferences.INVALID_STRING.equals(userToken)) {
            Backend.instance().getAllData(userId, userToken, BACKEND_DB_VERSION).enqueue(new Callback<SyncDataDto>() {
                @Override
                public void onResponse(Call<SyncDataDto> call, Response<SyncDataDto> response) {
                    if (response.isSuccessful()) {
                        if (showToasts) Toast.makeText(context, "Pobrano", Toast.LENGTH_LONG).show();
                        (new SyncController(context)).replaceData(response.body());

                        if (callback != null) {
                            callback.onSyncCompleted();
                        }
                    } else {
                        if (showToasts) Toast.makeText(context, "Coś poszło nie tak onResponse", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<SyncDataDto> call, Throwable t) {
                    if (showToasts) Toast.makeText(context, "Coś poszło nie tak onFailure", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            if (showToasts) Toast.makeText(context, "Musisz być zalogowany", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces one kind of data after another, and each step deletes its table first. An exception
     * partway therefore leaves the earlier kinds already replaced and the later ones as they were.
     */
    private void replaceData(SyncDataDto bodyDto) {
        replaceDayActions(bodyDto.getDayActionDtos());
        replaceDayHours(bodyDto.getDayHourDtos());
        replaceNotes(bodyDto.getNoteDtos());
        replaceOrganizerItems(bodyDto.getOrganizerItems());
        replaceExtraHolidays(bodyDto.getExtraHolidays());
        replaceInitialOvertimes(bodyDto.getInitialOvertimesMinutes());
    }

    /**
     * Builds the upload body from the user credentials, a full copy of every synced table and the
     * overtime preference; each prepare method fills in one part.
     */
    @NonNull
    private SyncDataDto prepareSyncData(long userId, String userToken) {
        SyncDataDto syncDataDto = new SyncDataDto();

        UserDataDto userDataDto = new UserDataDto();
        userDataDto.setUserId(userId);
        userDataDto.setToken(userToken);
        syncDataDto.setUserData(userDataDto);

        prepareDayActions(syncDataDto);
        prepareDayHours(syncDataDto);
        prepareNotes(syncDataDto);
        prepareOrganizerItems(syncDataDto);
        prepareExtraHolidays(syncDataDto);
        prepareInitialOvertimes(syncDataDto);

        return syncDataDto;
    }

    /**
     * An empty table gives an empty list rather than null, so the request carries every list each
     * time.
     */
    private void prepareDayActions(SyncDataDto syncDataDto) {
        List<DayAction> allActions = DatabaseHelper.getDayActionDAO().getAll();

        List<DayActionDto> dayActions = new ArrayList<>(allActions.size());
        for (DayAction item : allActions) {
            DayActionDto dto = new DayActionDto();
            // Enums travel as their constant names. Renaming a constant makes a later download
            // pass over the rows of older data that carry the old name.
            dto.setAction(item.getAction().name());
            // Dates become epoch milliseconds of the day's midnight in UTC, whatever the device's
            // zone, so a device in another zone reads back the same day.
            dto.setDate(item.getDate().getMilliseconds(UTC));
            // Shift systems also travel by name and are bound by the same rule on download.
            dto.setShiftSystem(item.getShiftSystem().name());
            dayActions.add(dto);
        }
        syncDataDto.setDayActionDtos(dayActions);
    }

    private void prepareDayHours(SyncDataDto syncDataDto) {
        List<DayHours> allDayHours = DatabaseHelper.getDayHoursDAO().getAll();

        List<DayHourDto> dayHourDtos = new ArrayList<>(allDayHours.size());
        for (DayHours item : allDayHours) {
            DayHourDto dto = new DayHourDto();
            dto.setPaidMinutes(item.getPaidMinutes());
            dto.setWorkMinutes(item.getWorkMinutes());
            // Paid and work minutes go through unchanged; only the date needs the UTC conversion.
            dto.setDate(item.getDate().getMilliseconds(UTC));
            dto.setShiftSystem(item.getShiftSystem().name());
            dayHourDtos.add(dto);
        }
        syncDataDto.setDayHourDtos(dayHourDtos);
    }

    private void prepareNotes(SyncDataDto syncDataDto) {
        List<Note> allNotes = DatabaseHelper.getNoteDAO().getAll();

        List<NoteDto> noteDtos = new ArrayList<>(allNotes.size());
        for (Note item : allNotes) {
            NoteDto dto = new NoteDto();
            dto.setText(item.getText());
            dto.setDate(item.getDate().getMilliseconds(UTC));
            noteDtos.add(dto);
        }
        syncDataDto.setNoteDtos(noteDtos);
    }

    private void prepareOrganizerItems(SyncDataDto syncDataDto) {
        List<OrganizerItem> allOrganizerItems = DatabaseHelper.getOrganizerItemDao().getAll();

        List<OrganizerItemDto> organizerItemDtos = new ArrayList<>(allOrganizerItems.size());
        for (OrganizerItem item : allOrganizerItems) {
            OrganizerItemDto dto = new OrganizerItemDto();
            dto.setText(item.getText());
            // Organizer items keep their own date value, which is sent and restored with no UTC
            // conversion or rounding to a day.
            dto.setDate(item.getDateTime());
            organizerItemDtos.add(dto);
        }
        syncDataDto.setOrganizerItems(organizerItemDtos);
    }

    private void prepareExtraHolidays(SyncDataDto syncDataDto) {
        List<ExtraHolidays> allExtraHoliday = DatabaseHelper.getExtraHolidaysDao().getAll();

        List<ExtraHolidayDto> extraHolidayDtos = new ArrayList<>(allExtraHoliday.size());
        for (ExtraHolidays item : allExtraHoliday) {
            ExtraHolidayDto dto = new ExtraHolidayDto();
            // Extra holidays store plain epoch milliseconds. Reading them in the device zone and
            // then taking that wall-clock time as UTC turns a local midnight into the UTC midnight
            // of the same day. In UTC+1, the local midnight of day D is 23:00 UTC the day before,
            // and the result is 00:00 UTC on D.
            dto.setDate(DateTime.forInstant(item.getDate(), TimeZone.getDefault()).getMilliseconds(UTC));
            dto.setName(item.getName());
            extraHolidayDtos.add(dto);
        }
        syncDataDto.setExtraHoliday(extraHolidayDtos);
    }

    private void prepareInitialOvertimes(SyncDataDto syncDataDto) {
        // A user who never set the value uploads 0.
        int initialOvertimesMinutes = sharedPreferences.getInt(OvertimePresenter.INITIAL_OVERTIMES_MINUTES_PREFS, 0);
        syncDataDto.setInitialOvertimesMinutes(initialOvertimesMinutes);
    }

    /**
     * Each replace method has the same shape: delete all rows, return on null, then recreate the
     * rows from the DTOs.
     */
    private void replaceDayActions(List<DayActionDto> dayActionDtos) {
        DayActionDao dao = DatabaseHelper.getDayActionDAO();
        dao.deleteAll();
        // The table is cleared before this check, so a null list from the server empties it rather
        // than keeping the old rows.
        if (dayActionDtos == null) {
            return;
        }
        for (DayActionDto dto : dayActionDtos) {
            DateTime date = toDay(dto.getDate());
            // valueOf throws IllegalArgumentException for a name with no matching constant, e.g.
            // one from a newer version; that row is passed over and the rest are still stored.
            try {
                DayAction.Action action = DayAction.Action.valueOf(dto.getAction());
                ShiftSystem shiftSystem = ShiftSystem.valueOf(dto.getShiftSystem());
                dao.create(new DayAction(date, action, shiftSystem));
            } catch (IllegalArgumentException e) {
            }
        }
    }

    private void replaceDayHours(List<DayHourDto> dayHourDtos) {
        DayHoursDao dao = DatabaseHelper.getDayHoursDAO();
        dao.deleteAll();
        if (dayHourDtos == null) {
            return;
        }
        for (DayHourDto dto : dayHourDtos) {
            DateTime date = toDay(dto.getDate());
            try {
                ShiftSystem shiftSystem = ShiftSystem.valueOf(dto.getShiftSystem());
                int paidMinutes = dto.getPaidMinutes();
                int workMinutes = dto.getWorkMinutes();
                dao.create(new DayHours(date, paidMinutes, workMinutes, shiftSystem));
            } catch (IllegalArgumentException e) {
                // a shift system this version does not know: the row is passed over
            }
        }
    }

    private void replaceNotes(List<NoteDto> noteDtos) {
        NotesDao dao = DatabaseHelper.getNoteDAO();
        dao.deleteAll();
        if (noteDtos == null) {
            return;
        }
        for (NoteDto dto : noteDtos) {
            // Notes carry no enum names, so each row is stored.
            DateTime date = toDay(dto.getDate());
            String text = dto.getText();
            dao.create(new Note(date, text));
        }
    }

    private void replaceOrganizerItems(List<OrganizerItemDto> organizerItemDtos) {
        OrganizerItemDao dao = DatabaseHelper.getOrganizerItemDao();
        dao.deleteAll();
        if (organizerItemDtos == null) {
            return;
        }
        for (OrganizerItemDto dto : organizerItemDtos) {
            String text = dto.getText();
            dao.insert(new OrganizerItem(dto.getDate(), text));
        }
    }

    private void replaceExtraHolidays(List<ExtraHolidayDto> extraHolidayDtos) {
        ExtraHolidaysDao dao = DatabaseHelper.getExtraHolidaysDao();
        dao.deleteAll();
        if (extraHolidayDtos == null) {
            return;
        }
        for (ExtraHolidayDto dto : extraHolidayDtos) {
            // Reverses the upload conversion by reading the UTC midnight of the day as that day's
            // midnight in the device zone, the form the table stores. In UTC+1, a download of
            // 00:00 UTC on day D is stored as 23:00 UTC the day before.
            long date = toDay(dto.getDate()).getMilliseconds(TimeZone.getDefault());
            dao.create(new ExtraHolidays(date, dto.getName()));
        }
    }

    private void replaceInitialOvertimes(int initialOvertimesMinutes) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        sharedPreferences.edit().putInt(OvertimePresenter.INITIAL_OVERTIMES_MINUTES_PREFS, initialOvertimesMinutes).apply();
    }

    /**
     * Called once after a successful download has replaced the local data.
     */
    public interface OnSyncCompleted {
        void onSyncCompleted();
    }
}
