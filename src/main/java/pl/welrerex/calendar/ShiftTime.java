/*
 * Three shift-time states, each tied to an int code; fromValue maps 0 to MORNING, 1 to EVENING and
 * any other number, not just -1, to NOT_SET.
 */
package pl.welrerex.calendar;

public enum ShiftTime {
    NOT_SET(-1), MORNING(0), EVENING(1);

    int value;

    ShiftTime(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ShiftTime fromValue(int value) {
        if (value == MORNING.value) {
            return MORNING;
        }
        if (value == EVENING.value) {
            return EVENING;
        }
        return NOT_SET;
    }
}
