/*
 * Supplies AlarmNotificationProvider instances for dependency injection, holding a Provider for
 * the OrganizerItemDao they need.
 */
package pl.welrerex.calendar.alarm;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.welrerex.calendar.database.OrganizerItemDao;

public final class AlarmNotificationProvider_Factory implements Factory<AlarmNotificationProvider> {
  private final Provider<OrganizerItemDao> organizerItemDaoProvider;

  public AlarmNotificationProvider_Factory(Provider<OrganizerItemDao> organizerItemDaoProvider) {
    this.organizerItemDaoProvider = organizerItemDaoProvider;
  }

  /**
   * Every call constructs a new AlarmNotificationProvider with the DAO that the provider returns
   * at that moment.
   */
  @Override
  public AlarmNotificationProvider get() {
    return new AlarmNotificationProvider(organizerItemDaoProvider.get());
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<AlarmNotificationProvider> create(
      Provider<OrganizerItemDao> organizerItemDaoProvider) {
    return new AlarmNotificationProvider_Factory(organizerItemDaoProvider);
  }
}
