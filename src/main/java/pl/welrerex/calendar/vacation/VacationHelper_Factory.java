/*
 * Dagger factory that builds a VacationHelper from whatever WorkingDayProvider its provider
 * returns. Each get() asks the provider again and constructs a new helper. The static create()
 * wraps a provider in a factory.
 */
package pl.welrerex.calendar.vacation;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.welrerex.calendar.utils.WorkingDayProvider;

public final class VacationHelper_Factory implements Factory<VacationHelper> {
  private final Provider<WorkingDayProvider> workingDayProvider;

  public VacationHelper_Factory(Provider<WorkingDayProvider> workingDayProvider) {
    this.workingDayProvider = workingDayProvider;
  }

  @Override
  public VacationHelper get() {
    return new VacationHelper(workingDayProvider.get());
  }

  public static Factory<VacationHelper> create(Provider<WorkingDayProvider> workingDayProvider) {
    return new VacationHelper_Factory(workingDayProvider);
  }
}
