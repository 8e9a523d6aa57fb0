/*
 * Receives the dialog's result: the entry id (-1 for a new entry), hour 0–23, minute and the
 * entered text.
 */
package pl.welrerex.calendar.organizer;

public interface OrganizerItemDataEnteredListener {
    void onDataEntered(int id, int hour, int minute, String text);
}
