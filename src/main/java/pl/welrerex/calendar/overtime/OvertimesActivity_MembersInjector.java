package pl.welrerex.calendar.overtime;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.worktime.WorkTimeProvider;

/**
 * Fills OvertimesActivity's injected fields from their suppliers. These fields are package-visible
 * so they can be set from here.
 */
public final class OvertimesActivity_MembersInjector
    implements MembersInjector<OvertimesActivity> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<BaseWorkDaysProvider> baseWorkHoursProvider;

  private final Provider<WorkTimeProvider> workTimeProvider;

  public OvertimesActivity_MembersInjector(
      Provider<SharedPreferences> preferencesProvider,
      Provider<BaseWorkDaysProvider> baseWorkHoursProvider,
      Provider<WorkTimeProvider> workTimeProvider) {
    this.preferencesProvider = preferencesProvider;
    this.baseWorkHoursProvider = baseWorkHoursProvider;
    this.workTimeProvider = workTimeProvider;
  }

  public static MembersInjector<OvertimesActivity> create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<BaseWorkDaysProvider> baseWorkHoursProvider,
      Provider<WorkTimeProvider> workTimeProvider) {
    return new OvertimesActivity_MembersInjector(
        preferencesProvider, baseWorkHoursProvider, workTimeProvider);
  }

  /**
   * Each call takes a fresh value from every supplier, in the order preferences, work days, work
   * time.
   */
  @Override
  public void injectMembers(OvertimesActivity instance) {
    injectPreferences(instance, preferencesProvider.get());
    injectBaseWorkHoursProvider(instance, baseWorkHoursProvider.get());
    injectWorkTimeProvider(instance, workTimeProvider.get());
  }

  /**
   * The static setters let a component set one field without building the injector.
   */
  public static void injectPreferences(
      OvertimesActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectBaseWorkHoursProvider(
      OvertimesActivity instance, BaseWorkDaysProvider baseWorkHoursProvider) {
    instance.baseWorkHoursProvider = baseWorkHoursProvider;
  }

  public static void injectWorkTimeProvider(
      OvertimesActivity instance, WorkTimeProvider workTimeProvider) {
    instance.workTimeProvider = workTimeProvider;
  }
}
