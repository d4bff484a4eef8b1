/*
 * Supplies ChangePinRepository by pulling one value from each of four providers on every get() and
 * handing them to MainModule.changePinRepository. Nothing is cached, so two calls produce two
 * repositories, each built from whatever the providers return at that moment.
 */
package app.di.module;

import app.merchant.api.AuthStatus;
import app.merchant.api.MerchantApi;
import app.merchant.api.ReportLocalStore;
import app.merchant.api.ReportPreferences;
import app.repository.ChangePinRepository;
import javax.inject.Provider;

public final class MainModule_ChangePinRepositoryFactory implements Provider<ChangePinRepository> {
  private final MainModule module;
  private final Provider<ReportPreferences> reportPreferencesProvider;
  private final Provider<ReportLocalStore> reportLocalStoreProvider;
  private final Provider<AuthStatus> authStatusProvider;
  private final Provider<MerchantApi> merchantApiProvider;

  public MainModule_ChangePinRepositoryFactory(MainModule module, Provider<ReportPreferences> reportPreferencesProvider, Provider<ReportLocalStore> reportLocalStoreProvider, Provider<AuthStatus> authStatusProvider, Provider<MerchantApi> merchantApiProvider) {
    this.module = module;
    this.reportPreferencesProvider = reportPreferencesProvider;
    this.reportLocalStoreProvider = reportLocalStoreProvider;
    this.authStatusProvider = authStatusProvider;
    this.merchantApiProvider = merchantApiProvider;
  }

  @Override
  public ChangePinRepository get() {
    // Providers are read left to right in the module's parameter order, starting with
    // ReportPreferences. If one throws, the later providers are not read and the module is not
    // called.
    return module.changePinRepository(reportPreferencesProvider.get(), reportLocalStoreProvider.get(), authStatusProvider.get(), merchantApiProvider.get());
  }
}
