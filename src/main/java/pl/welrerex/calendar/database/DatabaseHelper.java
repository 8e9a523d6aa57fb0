/*
 * Lazily built singleton over the app's SQLite database through ORMLite, giving out one shared
 * wrapper DAO per entity from static getters. The first getter call creates the helper from the
 * application instance, and each DAO is then made once through the overridden
 * getRuntimeExceptionDao and kept in a static field. onCreate drops and recreates all six tables,
 * while onUpgrade runs hand-written SQL steps chosen by the stored version. Two static helpers
 * clear day actions and day hours tied to one shift system.
 */
package pl.welrerex.calendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import pl.welrerex.calendar.R;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.model.DayAction;
import pl.welrerex.calendar.model.DayHours;
import pl.welrerex.calendar.model.ExtraHolidays;
import pl.welrerex.calendar.model.NameDay;
import pl.welrerex.calendar.model.Note;
import pl.welrerex.calendar.model.OrganizerItem;
import pl.welrerex.calendar.model.ShiftSystem;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	// name of the database file
	public static final String DATABASE_NAME = "Calendar.db";
	// any time you make changes to your database objects, you may have to increase the database version
	private static final int DATABASE_VERSION = 4;
	private String TAG = DatabaseHelper.class.getSimpleName();
	/**
	 * Null until the first DAO getter or the constructor sets it; after that every static getter
	 * reuses the same helper.
	 */
	private static DatabaseHelper instance = null;

	/**
	 * Each DAO field starts null, is filled on its getter's first call and is then kept for the
	 * life of the process.
	 */
	private static DayActionDao dayActionDAO = null;
	private static DayHoursDao dayHourDAO = null;
	private static NotesDao noteDAO = null;
	private static NameDayDao nameDayDAO = null;
	private static OrganizerItemDao organizerItemDao = null;
	private static ExtraHolidaysDao extraHolidaysDao = null;

	/**
	 * Builds the helper from the application object only when none exists; later calls change
	 * nothing.
	 */
	private static void checkForInstance() {
		if (instance == null) {
			instance = new DatabaseHelper(ShiftCalendarApplication.getInstance());
		}
	}

	public static DayActionDao getDayActionDAO() {
		checkForInstance();
		// Wraps the ORMLite runtime DAO once; later calls return the same DayActionDao, and the
		// other getters follow this pattern.
		if (dayActionDAO == null) {
			RuntimeExceptionDao<DayAction, Integer> runtimeDAO = instance
					.getRuntimeExceptionDao(DayAction.class);
			dayActionDAO = new DayActionDao(runtimeDAO);
		}
		return dayActionDAO;
	}

	public static DayHoursDao getDayHoursDAO() {
		checkForInstance();
		if (dayHourDAO == null) {
			RuntimeExceptionDao<DayHours, Integer> runtimeDAO = instance
					.getRuntimeExceptionDao(DayHours.class);
			dayHourDAO = new DayHoursDao(runtimeDAO);
		}
		return dayHourDAO;
	}

	public static NameDayDao getNameDayDAO() {
		checkForInstance();
		if (nameDayDAO == null) {
			RuntimeExceptionDao<NameDay, Integer> runtimeDAO = instance
					.getRuntimeExceptionDao(NameDay.class);
			nameDayDAO = new NameDayDao(runtimeDAO);
		}
		return nameDayDAO;
	}

	public static NotesDao getNoteDAO() {
		checkForInstance();
		if (noteDAO == null) {
			RuntimeExceptionDao<Note, Integer> runtimeDAO = instance
			        .getRuntimeExceptionDao(Note.class);
			noteDAO = new NotesDao(runtimeDAO);
		}
		return noteDAO;
	}

	
	private DatabaseHelper(Context context) {
		// Passing the prebuilt config resource lets ORMLite read table mappings from it; a stored
		// version below DATABASE_VERSION makes the framework call onUpgrade when the database is
		// opened.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
		instance = this;
	}

	/**
	 * Every DAO is made here, so each write through one (create, update, delete) marks the data
	 * as changed; CalendarFragment.onDestroy makes the automatic backup only then.
	 */
	@Override
	public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
		D dao = super.getRuntimeExceptionDao(clazz);
		// apply() saves the flag asynchronously, so the observer does not block the database call
		// on disk writes; nothing here ever sets it back to false.
		dao.registerObserver(() -> PreferenceManager.getDefaultSharedPreferences(ShiftCalendarApplication.getInstance())
				.edit().putBoolean("prefs.changes", true).apply());
		return dao;
	}

	/**
	 * This is called when the database is first created. Usually you should call createTable
	 * statements here to create the tables that will store your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// Because this builds the current schema directly, a fresh install never runs the
		// onUpgrade steps.
		rebuildDatabase();
	}

	/**
	 * This is called when your application is upgraded and it has a higher version number. This allows
	 * you to adjust the various data to match the new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		// There are no break statements. An old version of 1 runs upgradeFrom1To2 and then falls
		// through to upgradeFrom3To4, as versions 2 and 3 do, so cases must stay in ascending order.
		switch (oldVersion){
			// An oldVersion of 4 or higher matches no case and leaves the schema as it is.
			case 1:
				upgradeFrom1To2(database);
			case 2:
			case 3:
				upgradeFrom3To4(database);
		}
	}

	private void upgradeFrom1To2(SQLiteDatabase database) {
		// Written as raw SQL rather than through TableUtils, so these columns have to agree with
		// the OrganizerItem mapping by hand.
		String createTable = "CREATE TABLE organizer_item(\r\n" +
				"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\r\n" +
				"date INTEGER NOT NULL,\r\n" +
				"text TEXT\r\n" +
				");";

		String logText = "DatabaseUpdate upgradeFrom1To2 \r\n" + createTable;
		// Logging before execSQL keeps the statement in the Crashlytics trail even if executing it
		// throws.
		Crashlytics.log(logText);
		database.execSQL(createTable);
	}

	private void upgradeFrom3To4(SQLiteDatabase database) {
		// The three steps touch different objects, so their order does not affect the outcome.
		addAndInitExtraHoliday(database);
		addAndInitWorkMinutes(database);
		addAndInitPaidMinutes(database);
	}

	private void addAndInitExtraHoliday(SQLiteDatabase database) {
		String createTable = "CREATE TABLE extra_holidays(\r\n" +
				"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\r\n" +
				"date INTEGER NOT NULL,\r\n" +
				"name TEXT\r\n" +
				");";

		String logText = "DatabaseUpdate upgradeFrom3To4 \r\n" + createTable;
		Crashlytics.log(logText);
		database.execSQL(createTable);
	}

	private void addAndInitPaidMinutes(SQLiteDatabase database) {
		// Existing rows get NULL in the new column until the UPDATE below fills it.
		String addColumn = "ALTER TABLE day_hours ADD COLUMN paid_minutes INTEGER";
		String logText = "DatabaseUpdate upgradeFrom3To4 \r\n" + addColumn;
		Crashlytics.log(logText);
		database.execSQL(addColumn);

		// Derives minutes from the old hour column, for example paidHours 8 gives 480; a NULL
		// paidHours stays NULL, since multiplying NULL yields NULL.
		String initQuery = "UPDATE day_hours SET paid_minutes = 60 * paidHours";
		logText = "DatabaseUpdate upgradeFrom3To4 \r\n" + initQuery;
		Crashlytics.log(logText);
		database.execSQL(initQuery);
	}

	private void addAndInitWorkMinutes(SQLiteDatabase database) {
		String addColumn = "ALTER TABLE day_hours ADD COLUMN work_minutes INTEGER";
		String logText = "DatabaseUpdate upgradeFrom3To4 \r\n" + addColumn;
		Crashlytics.log(logText);
		database.execSQL(addColumn);

		// Same conversion for worked time: workHours 8 becomes work_minutes 480, and NULL stays
		// NULL.
		String initQuery = "UPDATE day_hours SET work_minutes = 60 * workHours";
		logText = "DatabaseUpdate upgradeFrom3To4 \r\n" + initQuery;
		Crashlytics.log(logText);
		database.execSQL(initQuery);
	}

	private void rebuildDatabase() {
		// Drops with ignoreErrors true so a table that does not exist yet does not abort, then
		// recreates all six, discarding any rows they held.
		try {
			TableUtils.dropTable(connectionSource, DayAction.class, true);
			TableUtils.dropTable(connectionSource, NameDay.class, true);
			TableUtils.dropTable(connectionSource, DayHours.class, true);
			TableUtils.dropTable(connectionSource, Note.class, true);
			TableUtils.dropTable(connectionSource, OrganizerItem.class, true);
			TableUtils.dropTable(connectionSource, ExtraHolidays.class, true);
			TableUtils.createTableIfNotExists(connectionSource, DayAction.class);
			TableUtils.createTableIfNotExists(connectionSource, NameDay.class);
			TableUtils.createTableIfNotExists(connectionSource, DayHours.class);
			TableUtils.createTableIfNotExists(connectionSource, Note.class);
			TableUtils.createTableIfNotExists(connectionSource, OrganizerItem.class);
			TableUtils.createTableIfNotExists(connectionSource, ExtraHolidays.class);
		} catch (SQLException e) {
			Log.e(TAG, "Can't create database", e);
			// The SQLException is rethrown unchecked, so a failed creation reaches the caller of
			// onCreate instead of leaving the schema silently half built.
			throw new RuntimeException(e);
		}
	}

	public static void deleteBrigadesData() {
		// Day actions are deleted before day hours, through two separate DAO calls.
		DatabaseHelper.getDayActionDAO().deleteConnectedWithShift(ShiftSystem.BRIGADES);
		DatabaseHelper.getDayHoursDAO().deleteConnectedWithShift(ShiftSystem.BRIGADES);
	}

	public static void deleteUserShiftData() {
		DatabaseHelper.getDayActionDAO().deleteConnectedWithShift(ShiftSystem.USER_DEFINED);
		DatabaseHelper.getDayHoursDAO().deleteConnectedWithShift(ShiftSystem.USER_DEFINED);
	}

	/**
	 * Same lazy pattern as the other DAO getters, so the first call may also create the helper.
	 */
	public static OrganizerItemDao getOrganizerItemDao() {
		checkForInstance();
		if (organizerItemDao == null) {
			RuntimeExceptionDao<OrganizerItem, Integer> runtimeDAO = instance
					.getRuntimeExceptionDao(OrganizerItem.class);
			organizerItemDao = new OrganizerItemDao(runtimeDAO);
		}
		return organizerItemDao;
	}

	public static ExtraHolidaysDao getExtraHolidaysDao() {
		checkForInstance();
		if (extraHolidaysDao == null) {
			RuntimeExceptionDao<ExtraHolidays, Integer> runtimeDAO = instance
					.getRuntimeExceptionDao(ExtraHolidays.class);
			extraHolidaysDao = new ExtraHolidaysDao(runtimeDAO);
		}
		return extraHolidaysDao;
	}
}
