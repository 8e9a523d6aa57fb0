/*
 * Dagger members injector for PreferenceFragment. It holds one provider per injected dependency,
 * and when injectMembers runs it asks each provider for a value and writes that value straight
 * into the fragment's rxBus and alarmController fields.
 */
package pl.welrerex.calendar.preference;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.alarm.AlarmController;
import pl.welrerex.calendar.event.RxBus;

public final class PreferenceFragment_MembersInjector implements MembersInjector<PreferenceFragment> {
  private final Provider<RxBus> rxBusProvider;

  private final Provider<AlarmController> alarmControllerProvider;

  public PreferenceFragment_MembersInjector(Provider<RxBus> rxBusProvider,
      Provider<AlarmController> alarmControllerProvider) {
    this.rxBusProvider = rxBusProvider;
    this.alarmControllerProvider = alarmControllerProvider;
  }

  public static MembersInjector<PreferenceFragment> create(Provider<RxBus> rxBusProvider,
      Provider<AlarmController> alarmControllerProvider) {
    return new PreferenceFragment_MembersInjector(rxBusProvider, alarmControllerProvider);
  }

  @Override
  public void injectMembers(PreferenceFragment instance) {
    // The RxBus is set before the AlarmController, and both are plain field writes, so the
    // fragment must not use either field until this call has returned.
    injectRxBus(instance, rxBusProvider.get());
    injectAlarmController(instance, alarmControllerProvider.get());
  }

  public static void injectRxBus(PreferenceFragment instance, RxBus rxBus) {
    instance.rxBus = rxBus;
  }

  public static void injectAlarmController(PreferenceFragment instance,
      AlarmController alarmController) {
    instance.alarmController = alarmController;
  }
}
