/*
 * Supplies ReportMapper, the object with the most inputs in MainModule. Each get() reads six
 * providers (Context, MerchantApi, ReportLocalStore, ReportPreferences, AuthStatus,
 * ReportFormatter) and passes them to MainModule.reportMapper.
 */
package app.di.module;

import android.content.Context;
import app.merchant.api.AuthStatus;
import app.merchant.api.MerchantApi;
import app.merchant.api.ReportLocalStore;
import app.merchant.api.ReportPreferences;
import app.refund.ReportFormatter;
import app.repository.ReportMapper;
import javax.inject.Provider;

public final class MainModule_ReportMapperFactory implements Provider<ReportMapper> {
  private final MainModule module;
  private final Provider<Context> contextProvider;
  private final Provider<MerchantApi> merchantApiProvider;
  private final Provider<ReportLocalStore> reportLocalStoreProvider;
  private final Provider<ReportPreferences> reportPreferencesProvider;
  private final Provider<AuthStatus> authStatusProvider;
  private final Provider<ReportFormatter> reportFormatterProvider;

  public MainModule_ReportMapperFactory(MainModule module, Provider<Context> contextProvider, Provider<MerchantApi> merchantApiProvider, Provider<ReportLocalStore> reportLocalStoreProvider, Provider<ReportPreferences> reportPreferencesProvider, Provider<AuthStatus> authStatusProvider, Provider<ReportFormatter> reportFormatterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.merchantApiProvider = merchantApiProvider;
    this.reportLocalStoreProvider = reportLocalStoreProvider;
    this.reportPreferencesProvider = reportPreferencesProvider;
    this.authStatusProvider = authStatusProvider;
    this.reportFormatterProvider = reportFormatterProvider;
  }

  @Override
  public ReportMapper get() {
    // If reportFormatterProvider is itself a MainModule_ReportFormatterFactory, every call here
    // also builds a new formatter. Providers are read in parameter order, so a failure in an
    // earlier one stops the rest.
    return module.reportMapper(contextProvider.get(), merchantApiProvider.get(), reportLocalStoreProvider.get(), reportPreferencesProvider.get(), authStatusProvider.get(), reportFormatterProvider.get());
  }
}
