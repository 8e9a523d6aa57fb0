/*
 * Sets the three @Inject fields of OvertimesActivity from Dagger providers. injectMembers takes
 * one value from each provider per call. It assigns them through static helpers that write the
 * fields directly, which works only because those fields are not private.
 */
package pl.welrerex.calendar.overtime;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.worktime.WorkTimeProvider;

public final class OvertimesActivity_MembersInjector
    implements MembersInjector<OvertimesActivity> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<BaseWorkDaysProvider> baseWorkDaysProvider;

  private final Provider<WorkTimeProvider> workTimeProvider;

  public OvertimesActivity_MembersInjector(
      Provider<SharedPreferences> preferencesProvider,
      Provider<BaseWorkDaysProvider> baseWorkDaysProvider,
      Provider<WorkTimeProvider> workTimeProvider) {
    this.preferencesProvider = preferencesProvider;
    this.baseWorkDaysProvider = baseWorkDaysProvider;
    this.workTimeProvider = workTimeProvider;
  }

  public static MembersInjector<OvertimesActivity> create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<BaseWorkDaysProvider> baseWorkDaysProvider,
      Provider<WorkTimeProvider> workTimeProvider) {
    return new OvertimesActivity_MembersInjector(
        preferencesProvider, baseWorkDaysProvider, workTimeProvider);
  }

  @Override
  public void injectMembers(OvertimesActivity instance) {
    // Each provider is asked once per injection, so whether instances are shared depends on how
    // each provider is bound.
    injectPreferences(instance, preferencesProvider.get());
    injectBaseWorkDaysProvider(instance, baseWorkDaysProvider.get());
    injectWorkTimeProvider(instance, workTimeProvider.get());
  }

  /**
   * Being static, these setters can be called without an instance of this injector.
   */
  public static void injectPreferences(
      OvertimesActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectBaseWorkDaysProvider(
      OvertimesActivity instance, BaseWorkDaysProvider baseWorkDaysProvider) {
    instance.baseWorkDaysProvider = baseWorkDaysProvider;
  }

  public static void injectWorkTimeProvider(
      OvertimesActivity instance, WorkTimeProvider workTimeProvider) {
    instance.workTimeProvider = workTimeProvider;
  }
}
