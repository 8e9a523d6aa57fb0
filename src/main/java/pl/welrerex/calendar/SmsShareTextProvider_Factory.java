/*
 * Creates SmsShareTextProvider objects for dependency injection: get() builds a new one from the
 * context provider on every call, and newSmsShareTextProvider builds one from a context passed in
 * directly.
 */
package pl.welrerex.calendar;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmsShareTextProvider_Factory implements Factory<SmsShareTextProvider> {
  private final Provider<Context> contextProvider;

  public SmsShareTextProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SmsShareTextProvider get() {
    return new SmsShareTextProvider(contextProvider.get());
  }

  public static Factory<SmsShareTextProvider> create(Provider<Context> contextProvider) {
    return new SmsShareTextProvider_Factory(contextProvider);
  }

  public static SmsShareTextProvider newSmsShareTextProvider(Context context) {
    return new SmsShareTextProvider(context);
  }
}
