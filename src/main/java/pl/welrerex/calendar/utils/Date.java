package pl.welrerex.calendar.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date whose toString() uses the fixed "yyyy-MM-dd'T'HH:mm:ssz" format.
 */

public class Date extends java.util.Date {

    @Override
    public String toString() {
        // US locale keeps the output independent of the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);
        return sdf.format(this);
    }
}
