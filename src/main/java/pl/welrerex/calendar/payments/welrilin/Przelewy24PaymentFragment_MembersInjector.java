/*
 * Sets the paymentProvider field of a Przelewy24PaymentFragment from a Provider. injectMembers
 * asks the provider for a value on every call, so the fragment gets whatever instance that
 * provider returns. The field must stay non-private so the static injectPaymentProvider can assign
 * it.
 */
package pl.welrerex.calendar.payments.welrilin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Przelewy24PaymentFragment_MembersInjector
    implements MembersInjector<Przelewy24PaymentFragment> {
  private final Provider<PaymentProvider> paymentProvider;

  public Przelewy24PaymentFragment_MembersInjector(Provider<PaymentProvider> paymentProvider) {
    this.paymentProvider = paymentProvider;
  }

  public static MembersInjector<Przelewy24PaymentFragment> create(
      Provider<PaymentProvider> paymentProvider) {
    return new Przelewy24PaymentFragment_MembersInjector(paymentProvider);
  }

  @Override
  public void injectMembers(Przelewy24PaymentFragment instance) {
    injectPaymentProvider(instance, paymentProvider.get());
  }

  public static void injectPaymentProvider(
      Przelewy24PaymentFragment instance, PaymentProvider paymentProvider) {
    instance.paymentProvider = paymentProvider;
  }
}
