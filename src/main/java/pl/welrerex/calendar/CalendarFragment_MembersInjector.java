/*
 * Fills ten dependency fields of an existing CalendarFragment from providers. The constructor and
 * create store one provider per dependency. injectMembers asks each provider for a value and
 * passes it to a matching static inject method, which assigns the field. The fields are written
 * directly, so the fragment must expose them to this class in the same package. Values are fetched
 * again on every injectMembers call, so whether two fragments share an object depends only on the
 * provider. Each static inject method can also be called alone to set a single field.
 */
package pl.welrerex.calendar;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.action.DayActionHandler;
import pl.welrerex.calendar.alarm.AlarmController;
import pl.welrerex.calendar.database.OrganizerItemDao;
import pl.welrerex.calendar.event.RxBus;
import pl.welrerex.calendar.holidays.HolidaysProvider;
import pl.welrerex.calendar.utils.WorkingDayProvider;
import pl.welrerex.calendar.vacation.VacationHelper;
import pl.welrerex.calendar.worktime.WorkTimeProvider;

public final class CalendarFragment_MembersInjector implements MembersInjector<CalendarFragment> {
  /**
   * Providers are held here unresolved until injectMembers runs.
   */
  private final Provider<RxBus> rxBusProvider;

  private final Provider<OrganizerItemDao> organizerItemDaoProvider;

  private final Provider<SmsShareTextProvider> smsShareTextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<AlarmController> alarmControllerProvider;

  private final Provider<HolidaysProvider> holidaysProvider;

  private final Provider<WorkTimeProvider> workTimeProvider;

  private final Provider<DayActionHandler> dayActionHandlerProvider;

  private final Provider<VacationHelper> vacationHelperProvider;

  private final Provider<WorkingDayProvider> workingDayProvider;

  /**
   * The parameter order must match create and its callers. Each provider is stored as given, with
   * no null check.
   */
  public CalendarFragment_MembersInjector(Provider<RxBus> rxBusProvider,
      Provider<OrganizerItemDao> organizerItemDaoProvider,
      Provider<SmsShareTextProvider> smsShareTextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<AlarmController> alarmControllerProvider,
      Provider<HolidaysProvider> holidaysProvider, Provider<WorkTimeProvider> workTimeProvider,
      Provider<DayActionHandler> dayActionHandlerProvider,
      Provider<VacationHelper> vacationHelperProvider,
      Provider<WorkingDayProvider> workingDayProvider) {
    this.rxBusProvider = rxBusProvider;
    this.organizerItemDaoProvider = organizerItemDaoProvider;
    this.smsShareTextProvider = smsShareTextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.alarmControllerProvider = alarmControllerProvider;
    this.holidaysProvider = holidaysProvider;
    this.workTimeProvider = workTimeProvider;
    this.dayActionHandlerProvider = dayActionHandlerProvider;
    this.vacationHelperProvider = vacationHelperProvider;
    this.workingDayProvider = workingDayProvider;
  }

  /**
   * Static entry point that takes the same parameters in the same order as the constructor.
   */
  public static MembersInjector<CalendarFragment> create(Provider<RxBus> rxBusProvider,
      Provider<OrganizerItemDao> organizerItemDaoProvider,
      Provider<SmsShareTextProvider> smsShareTextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<AlarmController> alarmControllerProvider,
      Provider<HolidaysProvider> holidaysProvider, Provider<WorkTimeProvider> workTimeProvider,
      Provider<DayActionHandler> dayActionHandlerProvider,
      Provider<VacationHelper> vacationHelperProvider,
      Provider<WorkingDayProvider> workingDayProvider) {
    return new CalendarFragment_MembersInjector(rxBusProvider, organizerItemDaoProvider, smsShareTextProvider, appPreferencesProvider, alarmControllerProvider, holidaysProvider, workTimeProvider, dayActionHandlerProvider, vacationHelperProvider, workingDayProvider);
  }

  /**
   * Fields are set one provider at a time, in this fixed order. If a provider throws, the fields
   * after it stay unset.
   */
  @Override
  public void injectMembers(CalendarFragment instance) {
    injectRxBus(instance, rxBusProvider.get());
    injectOrganizerItemDao(instance, organizerItemDaoProvider.get());
    injectSmsShareTextProvider(instance, smsShareTextProvider.get());
    injectAppPreferences(instance, appPreferencesProvider.get());
    injectAlarmController(instance, alarmControllerProvider.get());
    injectHolidaysProvider(instance, holidaysProvider.get());
    injectWorkTimeProvider(instance, workTimeProvider.get());
    injectDayActionHandler(instance, dayActionHandlerProvider.get());
    injectVacationHelper(instance, vacationHelperProvider.get());
    injectWorkingDayProvider(instance, workingDayProvider.get());
  }

  /**
   * Plain field write with no null check, so a null from the provider is stored as it is.
   */
  public static void injectRxBus(CalendarFragment instance, RxBus rxBus) {
    instance.rxBus = rxBus;
  }

  public static void injectOrganizerItemDao(CalendarFragment instance,
      OrganizerItemDao organizerItemDao) {
    instance.organizerItemDao = organizerItemDao;
  }

  public static void injectSmsShareTextProvider(CalendarFragment instance,
      SmsShareTextProvider smsShareTextProvider) {
    instance.smsShareTextProvider = smsShareTextProvider;
  }

  /**
   * Receives whatever AppPreferences the provider returns; this class does not decide whether it
   * is shared.
   */
  public static void injectAppPreferences(CalendarFragment instance,
      AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  public static void injectAlarmController(CalendarFragment instance,
      AlarmController alarmController) {
    instance.alarmController = alarmController;
  }

  public static void injectHolidaysProvider(CalendarFragment instance,
      HolidaysProvider holidaysProvider) {
    instance.holidaysProvider = holidaysProvider;
  }

  public static void injectWorkTimeProvider(CalendarFragment instance,
      WorkTimeProvider workTimeProvider) {
    instance.workTimeProvider = workTimeProvider;
  }

  public static void injectDayActionHandler(CalendarFragment instance,
      DayActionHandler dayActionHandler) {
    instance.dayActionHandler = dayActionHandler;
  }

  public static void injectVacationHelper(CalendarFragment instance,
      VacationHelper vacationHelper) {
    instance.vacationHelper = vacationHelper;
  }

  public static void injectWorkingDayProvider(CalendarFragment instance,
      WorkingDayProvider workingDayProvider) {
    instance.workingDayProvider = workingDayProvider;
  }
}
