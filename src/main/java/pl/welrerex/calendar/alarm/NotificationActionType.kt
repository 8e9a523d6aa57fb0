/*
 * Sent as an intent extra that tells the receiver to snooze.
 */
package pl.welrerex.calendar.alarm

import java.io.Serializable

enum class NotificationActionType : Serializable {
    SNOOZE
}
