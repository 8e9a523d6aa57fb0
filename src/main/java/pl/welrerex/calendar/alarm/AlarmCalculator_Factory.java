/*
 * Builds AlarmCalculator instances for dependency injection from four Providers, one for each
 * constructor argument. The Providers are stored when the factory is created and resolved only
 * later, when an instance is requested.
 */
package pl.welrerex.calendar.alarm;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.welrerex.calendar.AppPreferences;
import pl.welrerex.calendar.database.DayActionDao;
import pl.welrerex.calendar.database.OrganizerItemDao;

public final class AlarmCalculator_Factory implements Factory<AlarmCalculator> {
  private final Provider<DayActionDao> dayActionDaoProvider;

  private final Provider<OrganizerItemDao> organizerItemDaoProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Only stores the providers; no dependency is resolved until get is called.
   */
  public AlarmCalculator_Factory(
      Provider<DayActionDao> dayActionDaoProvider,
      Provider<OrganizerItemDao> organizerItemDaoProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.dayActionDaoProvider = dayActionDaoProvider;
    this.organizerItemDaoProvider = organizerItemDaoProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * Each call constructs a new AlarmCalculator and asks every provider for its current value at
   * that moment. The arguments are passed in the order the AlarmCalculator constructor declares
   * them.
   */
  @Override
  public AlarmCalculator get() {
    return new AlarmCalculator(
        dayActionDaoProvider.get(),
        organizerItemDaoProvider.get(),
        appPreferencesProvider.get(),
        sharedPreferencesProvider.get());
  }

  /**
   * Static shorthand for the constructor that returns the same factory, typed as
   * Factory<AlarmCalculator>.
   */
  public static Factory<AlarmCalculator> create(
      Provider<DayActionDao> dayActionDaoProvider,
      Provider<OrganizerItemDao> organizerItemDaoProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AlarmCalculator_Factory(
        dayActionDaoProvider,
        organizerItemDaoProvider,
        appPreferencesProvider,
        sharedPreferencesProvider);
  }
}
