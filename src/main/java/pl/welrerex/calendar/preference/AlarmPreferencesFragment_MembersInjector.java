/*
 * Sets the alarmController field on an AlarmPreferencesFragment, either from the provider given at
 * construction (injectMembers) or from a value the caller passes in (the static
 * injectAlarmController).
 */
package pl.welrerex.calendar.preference;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.alarm.AlarmController;

public final class AlarmPreferencesFragment_MembersInjector
    implements MembersInjector<AlarmPreferencesFragment> {
  private final Provider<AlarmController> alarmControllerProvider;

  public AlarmPreferencesFragment_MembersInjector(
      Provider<AlarmController> alarmControllerProvider) {
    this.alarmControllerProvider = alarmControllerProvider;
  }

  public static MembersInjector<AlarmPreferencesFragment> create(
      Provider<AlarmController> alarmControllerProvider) {
    return new AlarmPreferencesFragment_MembersInjector(alarmControllerProvider);
  }

  @Override
  public void injectMembers(AlarmPreferencesFragment instance) {
    // Calls the provider on every injection, so whether fragments share one controller depends on
    // the provider's binding.
    injectAlarmController(instance, alarmControllerProvider.get());
  }

  public static void injectAlarmController(
      AlarmPreferencesFragment instance, AlarmController alarmController) {
    // Assigns the field directly, so it cannot be private.
    instance.alarmController = alarmController;
  }
}
