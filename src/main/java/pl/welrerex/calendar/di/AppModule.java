/*
 * Supplies the application Context, the organizer item DAO and the default SharedPreferences as
 * component-wide singletons, all rooted in the Context given to the constructor.
 */
package pl.welrerex.calendar.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dagger.Provides;

import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.database.OrganizerItemDao;
import pl.welrerex.calendar.di.scope.AppScope;

@dagger.Module
public class AppModule {

    private Context context;

    /**
     * The Context is kept for the module's lifetime and backs both the Context binding and the
     * SharedPreferences lookup.
     */
    public AppModule(Context context) {
        this.context = context;
    }

    @AppScope
    @Provides
    Context context() {
        return this.context;
    }

    @AppScope
    @Provides
    OrganizerItemDao organizerItemDao() {
        return DatabaseHelper.getOrganizerItemDao();
    }

    @AppScope
    @Provides
    SharedPreferences sharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
