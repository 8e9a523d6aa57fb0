/*
 * Dagger factory for RxBus. get and newRxBus each build a new RxBus, while create always returns
 * the one shared factory instance.
 */
package pl.welrerex.calendar.event;

import dagger.internal.Factory;

public final class RxBus_Factory implements Factory<RxBus> {
  private static final RxBus_Factory INSTANCE = new RxBus_Factory();

  @Override
  public RxBus get() {
    return new RxBus();
  }

  public static Factory<RxBus> create() {
    return INSTANCE;
  }

  public static RxBus newRxBus() {
    return new RxBus();
  }
}
