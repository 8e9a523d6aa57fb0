/*
 * Supplies the day action DAO, obtained from DatabaseHelper, as one instance per component.
 */
package pl.welrerex.calendar.di;

import dagger.Provides;

import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.database.DayActionDao;
import pl.welrerex.calendar.di.scope.AppScope;

@dagger.Module
public class DatabaseModule {

    @AppScope
    @Provides
    public DayActionDao dayActionDao() {
        return DatabaseHelper.getDayActionDAO();
    }
}
