/*
 * Builds a new AppPreferences on every get() call from a SharedPreferences taken from the held
 * provider at that moment. Nothing is cached here, and create only wraps a provider in a new
 * factory.
 */
package pl.welrerex.calendar;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppPreferences_Factory implements Factory<AppPreferences> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AppPreferences_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public AppPreferences get() {
    return new AppPreferences(sharedPreferencesProvider.get());
  }

  public static Factory<AppPreferences> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AppPreferences_Factory(sharedPreferencesProvider);
  }
}
