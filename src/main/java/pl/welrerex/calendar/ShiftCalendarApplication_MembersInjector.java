/*
 * Sets the alarm controller field of the application object from a provider given at construction;
 * that field stays null until this runs.
 */
package pl.welrerex.calendar;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.alarm.AlarmController;

public final class ShiftCalendarApplication_MembersInjector
    implements MembersInjector<ShiftCalendarApplication> {
  private final Provider<AlarmController> alarmControllerProvider;

  public ShiftCalendarApplication_MembersInjector(
      Provider<AlarmController> alarmControllerProvider) {
    this.alarmControllerProvider = alarmControllerProvider;
  }

  public static MembersInjector<ShiftCalendarApplication> create(
      Provider<AlarmController> alarmControllerProvider) {
    return new ShiftCalendarApplication_MembersInjector(alarmControllerProvider);
  }

  @Override
  public void injectMembers(ShiftCalendarApplication instance) {
    // Calls get() again on every injection, so whether the same controller comes back each time
    // depends on the provider's scope.
    injectAlarmController(instance, alarmControllerProvider.get());
  }

  public static void injectAlarmController(
      ShiftCalendarApplication instance, AlarmController alarmController) {
    instance.alarmController = alarmController;
  }
}
