/*
 * Assigns a SharedPreferences instance to the preferences field of a BrigadeSelectionDialog.
 * create wraps the provider in a new injector, and injectMembers pulls a value from the provider
 * on each call. The static injectPreferences lets callers set the field directly with an instance
 * they already hold.
 */
package pl.welrerex.calendar.pge;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrigadeSelectionDialog_MembersInjector
    implements MembersInjector<BrigadeSelectionDialog> {
  private final Provider<SharedPreferences> preferencesProvider;

  public BrigadeSelectionDialog_MembersInjector(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<BrigadeSelectionDialog> create(
      Provider<SharedPreferences> preferencesProvider) {
    return new BrigadeSelectionDialog_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(BrigadeSelectionDialog instance) {
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPreferences(BrigadeSelectionDialog instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
