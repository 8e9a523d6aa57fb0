/*
 * Declares three variant constants with no fields, and ordinal() follows the order in which they
 * are written here.
 */
package pl.welrerex.calendar.utils;

public enum AppVariant {
    PRISON_APP,
    PGE_APP,
    BASE_APP
}
