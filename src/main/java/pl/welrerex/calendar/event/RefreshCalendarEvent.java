package pl.welrerex.calendar.event;

// event to notify calendar to refresh views
public class RefreshCalendarEvent {
}
