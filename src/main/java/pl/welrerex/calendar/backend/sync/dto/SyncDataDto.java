/*
 * Carries one sync batch: a user-data object, lists of day actions, day hours, notes, organizer
 * items and extra holidays, and a starting overtime figure in minutes. Getters return the stored
 * list itself, so adding to it changes this object, and setters replace the reference as given.
 */
package pl.welrerex.calendar.backend.sync.dto;

import java.util.ArrayList;
import java.util.List;

public class SyncDataDto {

    /**
     * Null until setUserData is called; unlike the lists it has no default.
     */
    private UserDataDto userData;

    /**
     * Each list starts empty, so a fresh instance yields empty lists; passing null to a setter
     * makes the matching getter return null afterwards.
     */
    private List<DayActionDto> dayActions = new ArrayList<>();

    private List<DayHourDto> dayHours = new ArrayList<>();

    private List<NoteDto> notes = new ArrayList<>();

    private List<OrganizerItemDto> organizerItems = new ArrayList<>();

    private List<ExtraHolidayDto> extraHolidays = new ArrayList<>();

    /**
     * Defaults to zero and is stored unchecked, negative values included.
     */
    private int initialOvertimesMinutes = 0;

    public UserDataDto getUserData() {
        return userData;
    }

    public void setUserData(UserDataDto userData) {
        this.userData = userData;
    }

    public List<DayActionDto> getDayActionDtos() {
        return dayActions;
    }

    public void setDayActionDtos(List<DayActionDto> dayActionDtos) {
        this.dayActions = dayActionDtos;
    }

    public List<DayHourDto> getDayHourDtos() {
        return dayHours;
    }

    public void setDayHourDtos(List<DayHourDto> dayHourDtos) {
        this.dayHours = dayHourDtos;
    }

    public List<NoteDto> getNoteDtos() {
        return notes;
    }

    public void setNoteDtos(List<NoteDto> notes) {
        this.notes = notes;
    }

    public void setOrganizerItems(List<OrganizerItemDto> organizerItems) {
        this.organizerItems = organizerItems;
    }

    public List<OrganizerItemDto> getOrganizerItems() {
        return organizerItems;
    }

    public List<ExtraHolidayDto> getExtraHolidays() {
        return extraHolidays;
    }

    public void setExtraHoliday(List<ExtraHolidayDto> extraHolidays) {
        this.extraHolidays = extraHolidays;
    }

    public int getInitialOvertimesMinutes() {
        return initialOvertimesMinutes;
    }

    public void setInitialOvertimesMinutes(int initialOvertimesMinutes) {
        this.initialOvertimesMinutes = initialOvertimesMinutes;
    }
}
