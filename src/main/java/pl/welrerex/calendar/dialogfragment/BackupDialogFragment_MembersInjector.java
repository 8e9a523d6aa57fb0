/*
 * Fills BackupDialogFragment.rxBus. injectMembers takes a value from the provider on each call and
 * hands it to injectRxBus, which assigns the package-private field directly; that is why this
 * class sits in the same package.
 */
package pl.welrerex.calendar.dialogfragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.event.RxBus;

public final class BackupDialogFragment_MembersInjector
    implements MembersInjector<BackupDialogFragment> {
  private final Provider<RxBus> rxBusProvider;

  public BackupDialogFragment_MembersInjector(Provider<RxBus> rxBusProvider) {
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<BackupDialogFragment> create(Provider<RxBus> rxBusProvider) {
    return new BackupDialogFragment_MembersInjector(rxBusProvider);
  }

  @Override
  public void injectMembers(BackupDialogFragment instance) {
    injectRxBus(instance, rxBusProvider.get());
  }

  public static void injectRxBus(BackupDialogFragment instance, RxBus rxBus) {
    instance.rxBus = rxBus;
  }
}
