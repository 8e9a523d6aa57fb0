/*
 * Sets BootReceiver's alarmController field from a provider. injectMembers takes a value from the
 * provider each time it runs and passes it to the static injectAlarmController, which can also be
 * called directly with a ready controller. create does the same as the constructor.
 */
package pl.welrerex.calendar.alarm;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootReceiver_MembersInjector implements MembersInjector<BootReceiver> {
  private final Provider<AlarmController> alarmControllerProvider;

  public BootReceiver_MembersInjector(Provider<AlarmController> alarmControllerProvider) {
    this.alarmControllerProvider = alarmControllerProvider;
  }

  public static MembersInjector<BootReceiver> create(
      Provider<AlarmController> alarmControllerProvider) {
    return new BootReceiver_MembersInjector(alarmControllerProvider);
  }

  @Override
  public void injectMembers(BootReceiver instance) {
    injectAlarmController(instance, alarmControllerProvider.get());
  }

  public static void injectAlarmController(
      BootReceiver instance, AlarmController alarmController) {
    instance.alarmController = alarmController;
  }
}
