/*
 * Supplies RefundApi by reading MerchantApi, ReportLocalStore, ReportPreferences and AuthStatus
 * from their providers on each get() and passing them to MainModule.refundApi. No instance is
 * kept, so every call builds a new RefundApi.
 */
package app.di.module;

import app.merchant.api.AuthStatus;
import app.merchant.api.MerchantApi;
import app.merchant.api.ReportLocalStore;
import app.merchant.api.ReportPreferences;
import app.repository.RefundApi;
import javax.inject.Provider;

public final class MainModule_RefundApiFactory implements Provider<RefundApi> {
  private final MainModule module;
  private final Provider<MerchantApi> merchantApiProvider;
  private final Provider<ReportLocalStore> reportLocalStoreProvider;
  private final Provider<ReportPreferences> reportPreferencesProvider;
  private final Provider<AuthStatus> authStatusProvider;

  public MainModule_RefundApiFactory(MainModule module, Provider<MerchantApi> merchantApiProvider, Provider<ReportLocalStore> reportLocalStoreProvider, Provider<ReportPreferences> reportPreferencesProvider, Provider<AuthStatus> authStatusProvider) {
    this.module = module;
    this.merchantApiProvider = merchantApiProvider;
    this.reportLocalStoreProvider = reportLocalStoreProvider;
    this.reportPreferencesProvider = reportPreferencesProvider;
    this.authStatusProvider = authStatusProvider;
  }

  @Override
  public RefundApi get() {
    // Order here is MerchantApi first and AuthStatus last. This matches refundApi's parameters,
    // which differ from changePinRepository's order.
    return module.refundApi(merchantApiProvider.get(), reportLocalStoreProvider.get(), reportPreferencesProvider.get(), authStatusProvider.get());
  }
}
