/*
 * Fills the four injected fields of a MainActivity (event bus, app preferences, alarm controller
 * and shared preferences) from providers handed in at construction. injectMembers asks each
 * provider for a value on every call, in a fixed order, and passes it to the matching static
 * setter. Those setters can also be called on their own to set a single field. Because they write
 * the fields directly, those fields must be reachable from this package.
 */
package pl.welrerex.calendar;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.alarm.AlarmController;
import pl.welrerex.calendar.event.RxBus;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<RxBus> rxBusProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<AlarmController> alarmControllerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MainActivity_MembersInjector(
      Provider<RxBus> rxBusProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<AlarmController> alarmControllerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.rxBusProvider = rxBusProvider;
    this.preferencesProvider = preferencesProvider;
    this.alarmControllerProvider = alarmControllerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * Does the same as the constructor but returns the object typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<MainActivity> create(
      Provider<RxBus> rxBusProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<AlarmController> alarmControllerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MainActivity_MembersInjector(
        rxBusProvider, preferencesProvider, alarmControllerProvider, sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectRxBus(instance, rxBusProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectAlarmController(instance, alarmControllerProvider.get());
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Plain field assignment with no checks, so a null argument simply leaves the field null.
   */
  public static void injectRxBus(MainActivity instance, RxBus rxBus) {
    instance.rxBus = rxBus;
  }

  public static void injectPreferences(MainActivity instance, AppPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectAlarmController(
      MainActivity instance, AlarmController alarmController) {
    instance.alarmController = alarmController;
  }

  public static void injectSharedPreferences(
      MainActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
