package pl.welrerex.calendar.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * The single application-wide scope of AppComponent: one instance per component.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface AppScope {
}
