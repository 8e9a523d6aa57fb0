/*
 * Assigns an RxBus to ColorPreferenceActivity's rxBus field. injectMembers pulls the bus from its
 * Provider on each call. The static injectRxBus does the assignment, so the field must not be
 * private.
 */
package pl.welrerex.calendar.preference;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.event.RxBus;

public final class ColorPreferenceActivity_MembersInjector
    implements MembersInjector<ColorPreferenceActivity> {
  private final Provider<RxBus> rxBusProvider;

  public ColorPreferenceActivity_MembersInjector(Provider<RxBus> rxBusProvider) {
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<ColorPreferenceActivity> create(Provider<RxBus> rxBusProvider) {
    return new ColorPreferenceActivity_MembersInjector(rxBusProvider);
  }

  @Override
  public void injectMembers(ColorPreferenceActivity instance) {
    injectRxBus(instance, rxBusProvider.get());
  }

  public static void injectRxBus(ColorPreferenceActivity instance, RxBus rxBus) {
    instance.rxBus = rxBus;
  }
}
