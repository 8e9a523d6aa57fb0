/*
 * Dagger factory that builds a new HolidaysProvider on each get call, using the Context its
 * provider returns. create wraps a Context provider in a new factory.
 */
package pl.welrerex.calendar.holidays;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HolidaysProvider_Factory implements Factory<HolidaysProvider> {
  private final Provider<Context> contextProvider;

  public HolidaysProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HolidaysProvider get() {
    return new HolidaysProvider(contextProvider.get());
  }

  public static Factory<HolidaysProvider> create(Provider<Context> contextProvider) {
    return new HolidaysProvider_Factory(contextProvider);
  }
}
