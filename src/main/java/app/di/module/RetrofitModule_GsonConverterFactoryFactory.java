/*
 * Supplies GsonConverterFactory by wrapping the Gson from its provider through
 * RetrofitModule.gsonConverterFactory.
 */
package app.di.module;

import com.google.gson.Gson;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitModule_GsonConverterFactoryFactory implements Provider<GsonConverterFactory> {
  private final RetrofitModule module;
  private final Provider<Gson> gsonProvider;

  public RetrofitModule_GsonConverterFactoryFactory(RetrofitModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GsonConverterFactory get() {
    // A new converter factory per call, built over the Gson returned at that moment.
    return module.gsonConverterFactory(gsonProvider.get());
  }
}
