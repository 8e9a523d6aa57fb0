/*
 * Injects a HolidaysProvider into CalendarCustomFragment for Dagger. It keeps a Provider, and on
 * each injectMembers call it fetches one value and writes it into the fragment's field.
 */
package pl.welrerex.calendar.dialogfragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.holidays.HolidaysProvider;

public final class CalendarCustomFragment_MembersInjector
    implements MembersInjector<CalendarCustomFragment> {
  private final Provider<HolidaysProvider> holidaysProvider;

  public CalendarCustomFragment_MembersInjector(Provider<HolidaysProvider> holidaysProvider) {
    this.holidaysProvider = holidaysProvider;
  }

  public static MembersInjector<CalendarCustomFragment> create(
      Provider<HolidaysProvider> holidaysProvider) {
    return new CalendarCustomFragment_MembersInjector(holidaysProvider);
  }

  @Override
  public void injectMembers(CalendarCustomFragment instance) {
    injectHolidaysProvider(instance, holidaysProvider.get());
  }

  public static void injectHolidaysProvider(
      CalendarCustomFragment instance, HolidaysProvider holidaysProvider) {
    // The assignment is a direct field write from this class, so the fragment's field must not be
    // private.
    instance.holidaysProvider = holidaysProvider;
  }
}
