/*
 * Builds a new ReportLocalStore from three injected providers each time get() is called.
 */
package app.merchant.api;

import android.content.Context;
import com.google.gson.Gson;
import javax.inject.Provider;

public final class ReportLocalStore_Factory implements Provider<ReportLocalStore> {
  private final Provider<Context> contextProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<ReportPreferences> reportPreferencesProvider;

  public ReportLocalStore_Factory(Provider<Context> contextProvider, Provider<Gson> gsonProvider, Provider<ReportPreferences> reportPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.reportPreferencesProvider = reportPreferencesProvider;
  }

  @Override
  public ReportLocalStore get() {
    // Each provider is asked again on every get(), so whether the Context, Gson and preferences
    // are shared depends on how they are bound. This factory keeps no instance of its own.
    return new ReportLocalStore(contextProvider.get(), gsonProvider.get(), reportPreferencesProvider.get());
  }
}
