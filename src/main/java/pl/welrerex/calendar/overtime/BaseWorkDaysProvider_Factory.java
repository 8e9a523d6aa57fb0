/*
 * Builds a new BaseWorkDaysProvider on every get(), taking the HolidaysProvider from the supplied
 * Provider at that moment; create is a static shorthand for the constructor.
 */
package pl.welrerex.calendar.overtime;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.welrerex.calendar.holidays.HolidaysProvider;

public final class BaseWorkDaysProvider_Factory implements Factory<BaseWorkDaysProvider> {
  private final Provider<HolidaysProvider> holidaysProvider;

  public BaseWorkDaysProvider_Factory(Provider<HolidaysProvider> holidaysProvider) {
    this.holidaysProvider = holidaysProvider;
  }

  @Override
  public BaseWorkDaysProvider get() {
    // Nothing is cached here, so two get() calls give two separate instances.
    return new BaseWorkDaysProvider(holidaysProvider.get());
  }

  public static Factory<BaseWorkDaysProvider> create(Provider<HolidaysProvider> holidaysProvider) {
    return new BaseWorkDaysProvider_Factory(holidaysProvider);
  }
}
