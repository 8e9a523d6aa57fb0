package pl.welrerex.calendar;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

import hirondelle.date4j.DateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.welrerex.calendar.backend.Backend;
import pl.welrerex.calendar.backend.stub.BackendStubServer;
import pl.welrerex.calendar.database.DatabaseHelper;
import pl.welrerex.calendar.utils.CalendarCellViewManager;
import pl.welrerex.calendar.utils.DayBackgroundManager;
import pl.welrerex.calendar.utils.DeviceIdUtil;
import pl.welrerex.calendar.utils.UserShiftCreator;
import pl.welrerex.calendar.widget.WidgetUtils;

/**
 * Base of the Robolectric tests: each test gets a new application (created from the manifest) and a new
 * database, so the app's process-wide singletons are cleared after each test; the backend stand-in runs once
 * per test JVM on 127.0.0.1 and the app is pointed at it through the "backend.url" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static BackendStubServer backend;
    protected static String backendUrl;

    protected ShiftCalendarApplication app;

    @Before
    public void startApp() throws Exception {
        if (backend == null) {
            backend = new BackendStubServer();
            backendUrl = backend.start(0);
        }
        System.setProperty("backend.url", backendUrl);
        set(Backend.class, "service", null);
        app = (ShiftCalendarApplication) RuntimeEnvironment.getApplication();
        // The statistics question was answered at an earlier start; SettingsTest asks it afresh.
        prefs().edit().putBoolean(ShiftCalendarApplication.PREFERENCE_STATISTICS_DIALOG_SHOWN, true).commit();
    }

    /** Clears what the test left, before the next test's application is created. */
    @After
    public void clearProcessState() throws Exception {
        Object helper = get(DatabaseHelper.class, "instance");
        if (helper != null) {
            ((DatabaseHelper) helper).close();
        }
        for (String name : new String[] {"instance", "dayActionDAO", "dayHourDAO", "noteDAO", "nameDayDAO",
                "organizerItemDao", "extraHolidaysDao"}) {
            set(DatabaseHelper.class, name, null);
        }
        CalendarCellViewManager.removeInstance();
        set(DayBackgroundManager.class, "instance", null);
        set(UserShiftCreator.class, "instance", null);
        UserShiftCreator.status = UserShiftCreator.Status.OK;
        UserShiftCreator.brigades = UserShiftCreator.Brigades.NO;
        set(DeviceIdUtil.class, "uniqueID", null);
        set(Backend.class, "service", null);
        set(WidgetUtils.class, "preferences", null);
        set(WidgetUtils.class, "width", 0);
        ((Map<?, ?>) get(WidgetUtils.class, "height")).clear();
        GraphicDialogFragment.documentURL = null;
        GraphicDialogFragment.isGraphicURLEmpty = false;
        GraphicDialogFragment.isGraphicButtonLongClicked = false;
        // a ButterKnife click turns its listeners off until the main looper runs again
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Local midnight of the given day, as the app stores dates. */
    protected static long millis(int year, int month, int day) {
        return DateTime.forDateOnly(year, month, day).getMilliseconds(java.util.TimeZone.getDefault());
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
