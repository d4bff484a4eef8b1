/*
 * Supplies RoomDB by passing the Context from its provider to AppModule.roomDB on each get().
 */
package app.di.module;

import android.content.Context;
import com.valdavio.pay.merchantapp.room.RoomDB;
import javax.inject.Provider;

public final class AppModule_RoomDBFactory implements Provider<RoomDB> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public AppModule_RoomDBFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RoomDB get() {
    // Each call builds another database object, because roomDB always builds anew and this class
    // keeps no instance.
    return module.roomDB(contextProvider.get());
  }
}
