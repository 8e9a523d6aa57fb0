/*
 * Fills AlarmReceiver's package-private alarmController field from a Provider.
 */
package pl.welrerex.calendar.alarm;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmReceiver_MembersInjector implements MembersInjector<AlarmReceiver> {
  private final Provider<AlarmController> alarmControllerProvider;

  public AlarmReceiver_MembersInjector(Provider<AlarmController> alarmControllerProvider) {
    this.alarmControllerProvider = alarmControllerProvider;
  }

  public static MembersInjector<AlarmReceiver> create(
      Provider<AlarmController> alarmControllerProvider) {
    return new AlarmReceiver_MembersInjector(alarmControllerProvider);
  }

  /**
   * Fetches a controller from the provider on every call and assigns it, so a receiver injected
   * twice holds whatever the provider returned last.
   */
  @Override
  public void injectMembers(AlarmReceiver instance) {
    injectAlarmController(instance, alarmControllerProvider.get());
  }

  /**
   * Static, so the field can be set directly from a controller already in hand; direct field
   * access works because both classes share a package.
   */
  public static void injectAlarmController(
      AlarmReceiver instance, AlarmController alarmController) {
    instance.alarmController = alarmController;
  }
}
