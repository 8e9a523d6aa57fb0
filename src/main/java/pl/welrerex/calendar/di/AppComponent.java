/*
 * Declares the injection entry points for the app: each inject method takes an already-constructed
 * activity, fragment, dialog, receiver, service or the application object and fills its injected
 * fields from the bindings of AppModule and DatabaseModule. Bindings marked AppScope exist once
 * per component, so every target injected by the same component shares those objects.
 */
package pl.welrerex.calendar.di;

import dagger.Component;

import pl.welrerex.calendar.CalendarFragment;
import pl.welrerex.calendar.MainActivity;
import pl.welrerex.calendar.ShiftCalendarApplication;
import pl.welrerex.calendar.alarm.AlarmReceiver;
import pl.welrerex.calendar.alarm.AlarmService;
import pl.welrerex.calendar.alarm.BootReceiver;
import pl.welrerex.calendar.alarm.NotificationActionReceiver;
import pl.welrerex.calendar.di.scope.AppScope;
import pl.welrerex.calendar.dialogfragment.BackupDialogFragment;
import pl.welrerex.calendar.dialogfragment.CalendarCustomFragment;
import pl.welrerex.calendar.dialogfragment.CountDialogFragment;
import pl.welrerex.calendar.organizer.OrganizerActivity;
import pl.welrerex.calendar.overtime.OvertimesActivity;
import pl.welrerex.calendar.payments.welrilin.Przelewy24PaymentFragment;
import pl.welrerex.calendar.pge.BrigadeSelectionDialog;
import pl.welrerex.calendar.preference.AlarmPreferencesFragment;
import pl.welrerex.calendar.preference.ColorPreferenceActivity;
import pl.welrerex.calendar.preference.PreferenceFragment;

/**
 * AppScope ties each scoped binding to one component instance; building a second component would
 * yield a second set of those objects.
 */
@AppScope
@Component(modules = {AppModule.class, DatabaseModule.class})
public interface AppComponent {
    // Injection fills fields on the passed instance in place and returns nothing, so the caller
    // must invoke it before reading any injected field.
    void inject(OrganizerActivity activity);

    void inject(ColorPreferenceActivity activity);

    void inject(BackupDialogFragment fragment);

    void inject(CalendarFragment fragment);

    void inject(PreferenceFragment fragment);

    void inject(AlarmReceiver alarmReceiver);

    void inject(BootReceiver bootReceiver);

    void inject(AlarmPreferencesFragment alarmPreferencesFragment);

    void inject(AlarmService alarmService);

    void inject(ShiftCalendarApplication shiftCalendarApplication);

    void inject(MainActivity mainActivity);

    void inject(CalendarCustomFragment calendarCustomFragment);

    void inject(OvertimesActivity overtimesActivity);

    void inject(Przelewy24PaymentFragment przelewy24PaymentFragment);

    void inject(BrigadeSelectionDialog brigadeSelectionDialog);

    void inject(NotificationActionReceiver notificationActionReceiver);

    void inject(CountDialogFragment countDialogFragment);
}
