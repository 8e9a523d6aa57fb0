/*
 * Dagger factory that builds a WorkingDayProvider from the SharedPreferences its provider
 * supplies. Each get() asks that provider again and constructs a new instance. The static create()
 * wraps a provider in a factory.
 */
package pl.welrerex.calendar.utils;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkingDayProvider_Factory implements Factory<WorkingDayProvider> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public WorkingDayProvider_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public WorkingDayProvider get() {
    return new WorkingDayProvider(sharedPreferencesProvider.get());
  }

  public static Factory<WorkingDayProvider> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new WorkingDayProvider_Factory(sharedPreferencesProvider);
  }
}
