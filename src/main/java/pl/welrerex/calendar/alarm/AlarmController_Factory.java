/*
 * Supplies AlarmController instances for dependency injection from three stored Providers.
 */
package pl.welrerex.calendar.alarm;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlarmController_Factory implements Factory<AlarmController> {
  private final Provider<Context> contextProvider;

  private final Provider<AlarmCalculator> alarmCalculatorProvider;

  private final Provider<AlarmNotificationProvider> alarmNotificationProvider;

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public AlarmController_Factory(
      Provider<Context> contextProvider,
      Provider<AlarmCalculator> alarmCalculatorProvider,
      Provider<AlarmNotificationProvider> alarmNotificationProvider) {
    this.contextProvider = contextProvider;
    this.alarmCalculatorProvider = alarmCalculatorProvider;
    this.alarmNotificationProvider = alarmNotificationProvider;
  }

  /**
   * Each call builds a new AlarmController from the providers' current values, passed in
   * constructor order: context, calculator, notification provider.
   */
  @Override
  public AlarmController get() {
    return new AlarmController(
        contextProvider.get(), alarmCalculatorProvider.get(), alarmNotificationProvider.get());
  }

  /**
   * Static shorthand that wraps the three providers in a new factory.
   */
  public static Factory<AlarmController> create(
      Provider<Context> contextProvider,
      Provider<AlarmCalculator> alarmCalculatorProvider,
      Provider<AlarmNotificationProvider> alarmNotificationProvider) {
    return new AlarmController_Factory(
        contextProvider, alarmCalculatorProvider, alarmNotificationProvider);
  }
}
