/*
 * Supplies SharedPreferences by passing the current Context to AppModule.sharedPreferences on each
 * get().
 */
package app.di.module;

import android.content.Context;
import android.content.SharedPreferences;
import javax.inject.Provider;

public final class AppModule_SharedPreferencesFactory implements Provider<SharedPreferences> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_SharedPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Android returns one instance per file name within a process, so repeated calls share the
    // same stored values.
    return module.sharedPreferences(contextProvider.get());
  }
}
