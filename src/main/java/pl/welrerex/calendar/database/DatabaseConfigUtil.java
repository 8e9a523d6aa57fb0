/*
 * Standalone program with a main method that writes an ORMLite table config file named
 * ormlite_config.txt for DayAction, DayHours and Note.
 */
package pl.welrerex.calendar.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.DayHours;
import pl.welrerex.calendar.model.Note;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {
    private static final Class<?>[] classes = new Class[] {
            DayAction.class, DayHours.class, Note.class
    };

    public static void main(String[] args) throws Exception {
        writeConfigFile("ormlite_config.txt", classes);

    }
}
