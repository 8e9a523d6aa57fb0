/*
 * Dagger factory that builds a new WorkTimeProvider on every get call. It passes in a
 * SharedPreferences and a WorkingDayProvider taken from the providers given at construction.
 */
package pl.welrerex.calendar.worktime;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.welrerex.calendar.utils.WorkingDayProvider;

public final class WorkTimeProvider_Factory implements Factory<WorkTimeProvider> {
	private final Provider<SharedPreferences> sharedPreferencesProvider;

	private final Provider<WorkingDayProvider> workingDayProvider;

	public WorkTimeProvider_Factory(Provider<SharedPreferences> sharedPreferencesProvider, Provider<WorkingDayProvider> workingDayProvider) {
		this.sharedPreferencesProvider = sharedPreferencesProvider;
		this.workingDayProvider = workingDayProvider;
	}

	@Override
	public WorkTimeProvider get() {
		// Both providers are queried at each call rather than once in the constructor, so whether
		// each dependency is shared is left to its provider.
		return new WorkTimeProvider(sharedPreferencesProvider.get(), workingDayProvider.get());
	}

	/**
	 * Static alternative to the constructor that returns the same factory type.
	 */
	public static Factory<WorkTimeProvider> create(Provider<SharedPreferences> sharedPreferencesProvider, Provider<WorkingDayProvider> workingDayProvider) {
		return new WorkTimeProvider_Factory(sharedPreferencesProvider, workingDayProvider);
	}

}
