/*
 * Sets AlarmService's appPreferences field from a provider. injectMembers gets a fresh value from
 * the provider on each call and passes it to the static injectAppPreferences, which can also be
 * called directly with a ready instance. create does the same as the constructor.
 */
package pl.welrerex.calendar.alarm;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.AppPreferences;

public final class AlarmService_MembersInjector implements MembersInjector<AlarmService> {
  private final Provider<AppPreferences> appPreferencesProvider;

  public AlarmService_MembersInjector(Provider<AppPreferences> appPreferencesProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static MembersInjector<AlarmService> create(
      Provider<AppPreferences> appPreferencesProvider) {
    return new AlarmService_MembersInjector(appPreferencesProvider);
  }

  @Override
  public void injectMembers(AlarmService instance) {
    injectAppPreferences(instance, appPreferencesProvider.get());
  }

  public static void injectAppPreferences(AlarmService instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
