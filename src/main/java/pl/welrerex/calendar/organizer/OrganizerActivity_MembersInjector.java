/*
 * Writes OrganizerActivity's two @Inject fields from the providers it was created with.
 * injectMembers takes one value from each provider per call, the DAO first and then the alarm
 * controller. The static inject methods let a caller set a single field directly. This works
 * because the fields are package-private and this class shares the package.
 */
package pl.welrerex.calendar.organizer;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.welrerex.calendar.alarm.AlarmController;
import pl.welrerex.calendar.database.OrganizerItemDao;

public final class OrganizerActivity_MembersInjector implements MembersInjector<OrganizerActivity> {
  private final Provider<OrganizerItemDao> organizerItemDaoProvider;

  private final Provider<AlarmController> alarmControllerProvider;

  public OrganizerActivity_MembersInjector(
      Provider<OrganizerItemDao> organizerItemDaoProvider,
      Provider<AlarmController> alarmControllerProvider) {
    this.organizerItemDaoProvider = organizerItemDaoProvider;
    this.alarmControllerProvider = alarmControllerProvider;
  }

  public static MembersInjector<OrganizerActivity> create(
      Provider<OrganizerItemDao> organizerItemDaoProvider,
      Provider<AlarmController> alarmControllerProvider) {
    return new OrganizerActivity_MembersInjector(organizerItemDaoProvider, alarmControllerProvider);
  }

  @Override
  public void injectMembers(OrganizerActivity instance) {
    // Whether get() returns a shared or a new instance depends on the provider's binding.
    injectOrganizerItemDao(instance, organizerItemDaoProvider.get());
    injectAlarmController(instance, alarmControllerProvider.get());
  }

  public static void injectOrganizerItemDao(
      OrganizerActivity instance, OrganizerItemDao organizerItemDao) {
    instance.organizerItemDao = organizerItemDao;
  }

  public static void injectAlarmController(
      OrganizerActivity instance, AlarmController alarmController) {
    instance.alarmController = alarmController;
  }
}
