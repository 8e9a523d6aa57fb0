/*
 * Supplies PaymentProvider instances to the dependency graph; create always returns one shared
 * factory, while each get call builds a new provider.
 */
package pl.welrerex.calendar.payments.welrilin;

import dagger.internal.Factory;

public final class PaymentProvider_Factory implements Factory<PaymentProvider> {
  private static final PaymentProvider_Factory INSTANCE = new PaymentProvider_Factory();

  @Override
  public PaymentProvider get() {
    return new PaymentProvider();
  }

  public static Factory<PaymentProvider> create() {
    return INSTANCE;
  }
}
