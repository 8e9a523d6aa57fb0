/*
 * Implements AppComponent by building a set of providers once at construction and then, on each
 * inject call, pulling values from them into the target's fields. Builder collects the modules,
 * initialize creates the providers in dependency order, and each private helper calls the matching
 * members injector for every field of one target type. Providers wrapped in DoubleCheck create
 * their value on the first get() and return that same object afterwards, so all injected targets
 * share the DAOs, preferences, alarm controller, bus and holidays provider. Helper objects built
 * with new inside the inject helpers are fresh for every injection.
 */
package pl.welrerex.calendar.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.welrerex.calendar.AppPreferences;
import pl.welrerex.calendar.AppPreferences_Factory;
import pl.welrerex.calendar.CalendarFragment;
import pl.welrerex.calendar.CalendarFragment_MembersInjector;
import pl.welrerex.calendar.MainActivity;
import pl.welrerex.calendar.MainActivity_MembersInjector;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.ShiftCalendarApplication_MembersInjector;
import pl.welrerex.calendar.SmsShareTextProvider_Factory;
import pl.welrerex.calendar.action.DayActionHandler;
import pl.welrerex.calendar.alarm.AlarmCalculator;
import pl.welrerex.calendar.alarm.AlarmCalculator_Factory;
import pl.welrerex.calendar.alarm.AlarmController;
import pl.welrerex.calendar.alarm.AlarmController_Factory;
import pl.welrerex.calendar.alarm.AlarmNotificationProvider;
import pl.welrerex.calendar.alarm.AlarmNotificationProvider_Factory;
import pl.welrerex.calendar.alarm.AlarmReceiver;
import pl.welrerex.calendar.alarm.AlarmReceiver_MembersInjector;
import pl.welrerex.calendar.alarm.AlarmService;
import pl.welrerex.calendar.alarm.AlarmService_MembersInjector;
import pl.welrerex.calendar.alarm.BootReceiver;
import pl.welrerex.calendar.alarm.BootReceiver_MembersInjector;
import pl.welrerex.calendar.alarm.NotificationActionReceiver;
import pl.welrerex.calendar.alarm.NotificationActionReceiver_MembersInjector;
import pl.welrerex.calendar.database.DayActionDao;
import pl.welrerex.calendar.database.OrganizerItemDao;
import pl.welrerex.calendar.dialogfragment.BackupDialogFragment;
import pl.welrerex.calendar.dialogfragment.BackupDialogFragment_MembersInjector;
import pl.welrerex.calendar.dialogfragment.CalendarCustomFragment;
import pl.welrerex.calendar.dialogfragment.CalendarCustomFragment_MembersInjector;
import pl.welrerex.calendar.dialogfragment.CountDialogFragment;
import pl.welrerex.calendar.event.RxBus;
import pl.welrerex.calendar.event.RxBus_Factory;
import pl.welrerex.calendar.holidays.HolidaysProvider;
import pl.welrerex.calendar.holidays.HolidaysProvider_Factory;
import pl.welrerex.calendar.organizer.OrganizerActivity;
import pl.welrerex.calendar.organizer.OrganizerActivity_MembersInjector;
import pl.welrerex.calendar.overtime.BaseWorkDaysProvider;
import pl.welrerex.calendar.overtime.OvertimesActivity;
import pl.welrerex.calendar.overtime.OvertimesActivity_MembersInjector;
import pl.welrerex.calendar.payments.welrilin.PaymentProvider;
import pl.welrerex.calendar.payments.welrilin.Przelewy24PaymentFragment;
import pl.welrerex.calendar.payments.welrilin.Przelewy24PaymentFragment_MembersInjector;
import pl.welrerex.calendar.pge.BrigadeSelectionDialog;
import pl.welrerex.calendar.pge.BrigadeSelectionDialog_MembersInjector;
import pl.welrerex.calendar.preference.AlarmPreferencesFragment;
import pl.welrerex.calendar.preference.AlarmPreferencesFragment_MembersInjector;
import pl.welrerex.calendar.preference.ColorPreferenceActivity;
import pl.welrerex.calendar.preference.ColorPreferenceActivity_MembersInjector;
import pl.welrerex.calendar.preference.PreferenceFragment;
import pl.welrerex.calendar.preference.PreferenceFragment_MembersInjector;
import pl.welrerex.calendar.utils.WorkingDayProvider;
import pl.welrerex.calendar.vacation.VacationHelper;
import pl.welrerex.calendar.worktime.WorkTimeProvider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * The provider fields are assigned only in initialize, which runs from the constructor, so every
   * inject helper sees them filled.
   */
  private Provider<OrganizerItemDao> organizerItemDaoProvider;

  private Provider<Context> contextProvider;

  private Provider<DayActionDao> dayActionDaoProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<AppPreferences> appPreferencesProvider;

  private Provider<AlarmCalculator> alarmCalculatorProvider;

  /**
   * Unlike its neighbours this provider is stored without DoubleCheck, so the component adds no
   * caching for it and each get() goes straight to its factory.
   */
  private Provider<AlarmNotificationProvider> alarmNotificationProvider;

  private Provider<AlarmController> alarmControllerProvider;

  private Provider<RxBus> rxBusProvider;

  private Provider<HolidaysProvider> holidaysProvider;

  /**
   * Private so the only way in is Builder.build(), which guarantees both modules exist before
   * initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters: each factory receives the provider fields as they stand at that moment, so a
   * provider must be assigned before any line that uses it; moving the sharedPreferencesProvider
   * line above contextProvider, for example, would hand its factory null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
    // DoubleCheck.provider memoizes: the first get() calls the factory and later calls return the
    // same object, matching the AppScope on the module method.
    this.organizerItemDaoProvider = DoubleCheck.provider(AppModule_OrganizerItemDaoFactory.create(builder.appModule));
    this.contextProvider = DoubleCheck.provider(AppModule_ContextFactory.create(builder.appModule));
    this.dayActionDaoProvider = DoubleCheck.provider(DatabaseModule_DayActionDaoFactory.create(builder.databaseModule));
    // SharedPreferences is resolved through contextProvider rather than the module field, so it is
    // built from the single scoped Context.
    this.sharedPreferencesProvider = DoubleCheck.provider(AppModule_SharedPreferencesFactory.create(builder.appModule, contextProvider));
    this.appPreferencesProvider = DoubleCheck.provider(AppPreferences_Factory.create(sharedPreferencesProvider));
    // AlarmCalculator draws on four earlier providers (day actions, organizer items, app
    // preferences and raw shared preferences), so all four must already be set.
    this.alarmCalculatorProvider = DoubleCheck.provider(AlarmCalculator_Factory.create(dayActionDaoProvider, organizerItemDaoProvider, appPreferencesProvider, sharedPreferencesProvider));
    this.alarmNotificationProvider = AlarmNotificationProvider_Factory.create(organizerItemDaoProvider);
    // The alarm controller shares the calculator singleton and the Context, and receives the
    // notification provider as a Provider rather than as a ready instance.
    this.alarmControllerProvider = DoubleCheck.provider(AlarmController_Factory.create(contextProvider, alarmCalculatorProvider, alarmNotificationProvider));
    // RxBus has no dependencies; being memoized, every target injected here holds the same bus
    // object.
    this.rxBusProvider = DoubleCheck.provider(RxBus_Factory.create());
    this.holidaysProvider = DoubleCheck.provider(HolidaysProvider_Factory.create(contextProvider));
  }

  @Override
  public void inject(OrganizerActivity activity) {
    // Each override only delegates to a private helper that performs the field assignments.
    injectOrganizerActivity(activity);
  }

  @Override
  public void inject(ColorPreferenceActivity activity) {
    injectColorPreferenceActivity(activity);
  }

  @Override
  public void inject(BackupDialogFragment fragment) {
    injectBackupDialogFragment(fragment);
  }

  @Override
  public void inject(CalendarFragment fragment) {
    injectCalendarFragment(fragment);
  }

  @Override
  public void inject(PreferenceFragment fragment) {
    injectPreferenceFragment(fragment);
  }

  @Override
  public void inject(AlarmReceiver alarmReceiver) {
    injectAlarmReceiver(alarmReceiver);
  }

  @Override
  public void inject(BootReceiver bootReceiver) {
    injectBootReceiver(bootReceiver);
  }

  @Override
  public void inject(AlarmPreferencesFragment alarmPreferencesFragment) {
    injectAlarmPreferencesFragment(alarmPreferencesFragment);
  }

  @Override
  public void inject(AlarmService alarmService) {
    injectAlarmService(alarmService);
  }

  @Override
  public void inject(ShiftCalendarApplication shiftCalendarApplication) {
    injectShiftCalendarApplication(shiftCalendarApplication);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(CalendarCustomFragment calendarCustomFragment) {
    injectCalendarCustomFragment(calendarCustomFragment);
  }

  @Override
  public void inject(OvertimesActivity overtimesActivity) {
    injectOvertimesActivity(overtimesActivity);
  }

  @Override
  public void inject(Przelewy24PaymentFragment przelewy24PaymentFragment) {
    injectPrzelewy24PaymentFragment(przelewy24PaymentFragment);
  }

  @Override
  public void inject(BrigadeSelectionDialog brigadeSelectionDialog) {
    injectBrigadeSelectionDialog(brigadeSelectionDialog);
  }

  @Override
  public void inject(NotificationActionReceiver notificationActionReceiver) {
    injectNotificationActionReceiver(notificationActionReceiver);
  }

  @Override
  public void inject(CountDialogFragment countDialogFragment) {
  }

  /**
   * Each helper sets the target's fields one by one from the providers and returns the same
   * instance; the inject overrides ignore that return value.
   */
  private OrganizerActivity injectOrganizerActivity(OrganizerActivity instance) {
    OrganizerActivity_MembersInjector.injectOrganizerItemDao(instance, organizerItemDaoProvider.get());
    OrganizerActivity_MembersInjector.injectAlarmController(instance, alarmControllerProvider.get());
    return instance;
  }

  private ColorPreferenceActivity injectColorPreferenceActivity(ColorPreferenceActivity instance) {
    ColorPreferenceActivity_MembersInjector.injectRxBus(instance, rxBusProvider.get());
    return instance;
  }

  private BackupDialogFragment injectBackupDialogFragment(BackupDialogFragment instance) {
    BackupDialogFragment_MembersInjector.injectRxBus(instance, rxBusProvider.get());
    return instance;
  }

  private CalendarFragment injectCalendarFragment(CalendarFragment instance) {
    CalendarFragment_MembersInjector.injectRxBus(instance, rxBusProvider.get());
    CalendarFragment_MembersInjector.injectOrganizerItemDao(instance, organizerItemDaoProvider.get());
    // SmsShareTextProvider is built anew on each injection from the shared Context rather than
    // cached.
    CalendarFragment_MembersInjector.injectSmsShareTextProvider(instance, SmsShareTextProvider_Factory.newSmsShareTextProvider(contextProvider.get()));
    CalendarFragment_MembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
    CalendarFragment_MembersInjector.injectAlarmController(instance, alarmControllerProvider.get());
    CalendarFragment_MembersInjector.injectHolidaysProvider(instance, holidaysProvider.get());
    // WorkTimeProvider, DayActionHandler, VacationHelper and WorkingDayProvider are created with
    // new each time; this fragment ends up with three separate WorkingDayProvider objects (one
    // inside WorkTimeProvider, one inside VacationHelper, one injected directly), all reading the
    // same SharedPreferences instance.
    CalendarFragment_MembersInjector.injectWorkTimeProvider(instance, new WorkTimeProvider(sharedPreferencesProvider.get(), new WorkingDayProvider(sharedPreferencesProvider.get())));
    CalendarFragment_MembersInjector.injectDayActionHandler(instance, new DayActionHandler());
    CalendarFragment_MembersInjector.injectVacationHelper(instance, new VacationHelper(new WorkingDayProvider(sharedPreferencesProvider.get())));
    CalendarFragment_MembersInjector.injectWorkingDayProvider(instance, new WorkingDayProvider(sharedPreferencesProvider.get()));
    return instance;
  }

  private PreferenceFragment injectPreferenceFragment(PreferenceFragment instance) {
    PreferenceFragment_MembersInjector.injectRxBus(instance, rxBusProvider.get());
    PreferenceFragment_MembersInjector.injectAlarmController(instance, alarmControllerProvider.get());
    return instance;
  }

  private AlarmReceiver injectAlarmReceiver(AlarmReceiver instance) {
    // Receivers, the application and the screens all receive the one memoized AlarmController
    // object.
    AlarmReceiver_MembersInjector.injectAlarmController(instance, alarmControllerProvider.get());
    return instance;
  }

  private BootReceiver injectBootReceiver(BootReceiver instance) {
    BootReceiver_MembersInjector.injectAlarmController(instance, alarmControllerProvider.get());
    return instance;
  }

  private AlarmPreferencesFragment injectAlarmPreferencesFragment(AlarmPreferencesFragment instance) {
    AlarmPreferencesFragment_MembersInjector.injectAlarmController(instance, alarmControllerProvider.get());
    return instance;
  }

  private AlarmService injectAlarmService(AlarmService instance) {
    AlarmService_MembersInjector.injectAppPreferences(instance, appPreferencesProvider.get());
    return instance;
  }

  private ShiftCalendarApplication injectShiftCalendarApplication(ShiftCalendarApplication instance) {
    ShiftCalendarApplication_MembersInjector.injectAlarmController(instance, alarmControllerProvider.get());
    return instance;
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectRxBus(instance, rxBusProvider.get());
    MainActivity_MembersInjector.injectPreferences(instance, appPreferencesProvider.get());
    MainActivity_MembersInjector.injectAlarmController(instance, alarmControllerProvider.get());
    // Gets both AppPreferences and the raw SharedPreferences that the AppPreferences provider was
    // built from; both trace back to the same memoized instance.
    MainActivity_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private CalendarCustomFragment injectCalendarCustomFragment(CalendarCustomFragment instance) {
    CalendarCustomFragment_MembersInjector.injectHolidaysProvider(instance, holidaysProvider.get());
    return instance;
  }

  private OvertimesActivity injectOvertimesActivity(OvertimesActivity instance) {
    OvertimesActivity_MembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    // BaseWorkDaysProvider is new per injection but wraps the single shared HolidaysProvider.
    OvertimesActivity_MembersInjector.injectBaseWorkDaysProvider(instance, new BaseWorkDaysProvider(holidaysProvider.get()));
    OvertimesActivity_MembersInjector.injectWorkTimeProvider(instance, new WorkTimeProvider(sharedPreferencesProvider.get(), new WorkingDayProvider(sharedPreferencesProvider.get())));
    return instance;
  }

  private Przelewy24PaymentFragment injectPrzelewy24PaymentFragment(Przelewy24PaymentFragment instance) {
    // PaymentProvider takes no dependencies and is created fresh each time this fragment is
    // injected.
    Przelewy24PaymentFragment_MembersInjector.injectPaymentProvider(instance, new PaymentProvider());
    return instance;
  }

  private BrigadeSelectionDialog injectBrigadeSelectionDialog(BrigadeSelectionDialog instance) {
    BrigadeSelectionDialog_MembersInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private NotificationActionReceiver injectNotificationActionReceiver(NotificationActionReceiver instance) {
    NotificationActionReceiver_MembersInjector.injectAlarmController(instance, alarmControllerProvider.get());
    return instance;
  }

  /**
   * Collects the two modules before construction; AppModule is mandatory because it carries the
   * Context, while DatabaseModule has a no-argument default.
   */
  public static final class Builder {
    private AppModule appModule;
  
    private DatabaseModule databaseModule;
  
    private Builder() {  
    }
  
    public AppComponent build() {  
      // Without an AppModule there is no Context source, so building fails at once with
      // IllegalStateException rather than on the first injection.
      if (appModule == null) {
      throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        // Filled in only when the caller set none, so a DatabaseModule passed earlier is kept.
        this.databaseModule = new DatabaseModule();
      }
      return new DaggerAppComponent(this);
    }
  
    public Builder appModule(AppModule appModule) {  
      // Passing null fails immediately with NullPointerException, so build() never sees an
      // explicitly set null.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  
    public Builder databaseModule(DatabaseModule databaseModule) {  
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }
  }
}
