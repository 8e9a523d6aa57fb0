/*
 * Sets NotificationActionReceiver's alarmController field from a provider, so that field must be
 * reachable from this package. injectMembers takes a value from the provider on each call and
 * hands it to the static injectAlarmController, which can also be called directly with a ready
 * controller. create does the same as the constructor.
 */
package pl.welrerex.calendar.alarm;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActionReceiver_MembersInjector implements
    MembersInjector<NotificationActionReceiver> {
  private final Provider<AlarmController> alarmControllerProvider;

  public NotificationActionReceiver_MembersInjector(
      Provider<AlarmController> alarmControllerProvider) {
    this.alarmControllerProvider = alarmControllerProvider;
  }

  public static MembersInjector<NotificationActionReceiver> create(
      Provider<AlarmController> alarmControllerProvider) {
    return new NotificationActionReceiver_MembersInjector(alarmControllerProvider);
  }

  @Override
  public void injectMembers(NotificationActionReceiver instance) {
    injectAlarmController(instance, alarmControllerProvider.get());
  }

  public static void injectAlarmController(
      NotificationActionReceiver instance, AlarmController alarmController) {
    instance.alarmController = alarmController;
  }
}
