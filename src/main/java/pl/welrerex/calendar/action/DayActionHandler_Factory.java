/*
 * Dagger factory that returns a new DayActionHandler from each get call, while create always hands
 * back the same stateless factory instance.
 */
package pl.welrerex.calendar.action;

import dagger.internal.Factory;

public final class DayActionHandler_Factory implements Factory<DayActionHandler> {
  private static final DayActionHandler_Factory INSTANCE = new DayActionHandler_Factory();

  @Override
  public DayActionHandler get() {
    return new DayActionHandler();
  }

  public static Factory<DayActionHandler> create() {
    return INSTANCE;
  }
}
