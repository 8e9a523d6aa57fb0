/*
 * Adapts AppModule.organizerItemDao() to a Factory so the component can request the DAO lazily
 * through get().
 */
package pl.welrerex.calendar.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.welrerex.calendar.database.OrganizerItemDao;

public final class AppModule_OrganizerItemDaoFactory implements Factory<OrganizerItemDao> {
  private final AppModule module;

  public AppModule_OrganizerItemDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override 
  public OrganizerItemDao get() {  
    // A null from the module fails here with a NullPointerException carrying this message, instead
    // of reaching an injected field.
    return Preconditions.checkNotNull(module.organizerItemDao(), "Cannot return null from a non-@Nullable @Provides method"); 
  }

  public static Factory<OrganizerItemDao> create(AppModule module) {  
    return new AppModule_OrganizerItemDaoFactory(module); 
  }

  public static OrganizerItemDao proxyOrganizerItemDao(AppModule instance) {
    return instance.organizerItemDao();
  }
}
