/*
 * Supplies SharedPreferences by passing a Context from contextProvider to
 * AppModule.sharedPreferences. The context is fetched on each get call rather than at
 * construction, so the provider is resolved only when preferences are needed. get throws on a null
 * result, while proxySharedPreferences calls the module with a given context and skips that check.
 */
package pl.welrerex.calendar.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_SharedPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(module.sharedPreferences(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_SharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences proxySharedPreferences(AppModule instance, Context context) {
    return instance.sharedPreferences(context);
  }
}
