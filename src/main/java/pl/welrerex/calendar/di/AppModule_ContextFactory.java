/*
 * Supplies the Context from AppModule.context() to the dependency graph. get throws through
 * Preconditions when the module returns null, while proxyContext calls the module directly without
 * that check.
 */
package pl.welrerex.calendar.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(module.context(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new AppModule_ContextFactory(module);
  }

  public static Context proxyContext(AppModule instance) {
    return instance.context();
  }
}
