/*
 * Supplies Gson through the Provider interface. Every get() calls GsonModule.gson, so each call
 * returns a new default Gson.
 */
package app.di.module;

import com.google.gson.Gson;
import javax.inject.Provider;

public final class GsonModule_GsonFactory implements Provider<Gson> {
  private final GsonModule module;

  public GsonModule_GsonFactory(GsonModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return module.gson();
  }
}
