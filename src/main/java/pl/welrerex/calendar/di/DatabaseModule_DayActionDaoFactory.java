/*
 * Wraps DatabaseModule.dayActionDao() in a Factory so the component can obtain the DAO on demand.
 */
package pl.welrerex.calendar.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.welrerex.calendar.database.DayActionDao;

public final class DatabaseModule_DayActionDaoFactory implements Factory<DayActionDao> {
  private final DatabaseModule module;

  public DatabaseModule_DayActionDaoFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override 
  public DayActionDao get() {  
    // Rejects a null DAO with a NullPointerException carrying this message rather than passing it
    // on.
    return Preconditions.checkNotNull(module.dayActionDao(), "Cannot return null from a non-@Nullable @Provides method"); 
  }

  public static Factory<DayActionDao> create(DatabaseModule module) {  
    return new DatabaseModule_DayActionDaoFactory(module); 
  }
}
