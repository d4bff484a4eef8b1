/*
 * Supplies ReportUseCase by reading ReportPreferences, FaqApi and AuthStatus on each get() and
 * passing them to MainModule.reportUseCase.
 */
package app.di.module;

import app.merchant.api.AuthStatus;
import app.merchant.api.FaqApi;
import app.merchant.api.ReportPreferences;
import app.repository.ReportUseCase;
import javax.inject.Provider;

public final class MainModule_ReportUseCaseFactory implements Provider<ReportUseCase> {
  private final MainModule module;
  private final Provider<ReportPreferences> reportPreferencesProvider;
  private final Provider<FaqApi> faqApiProvider;
  private final Provider<AuthStatus> authStatusProvider;

  public MainModule_ReportUseCaseFactory(MainModule module, Provider<ReportPreferences> reportPreferencesProvider, Provider<FaqApi> faqApiProvider, Provider<AuthStatus> authStatusProvider) {
    this.module = module;
    this.reportPreferencesProvider = reportPreferencesProvider;
    this.faqApiProvider = faqApiProvider;
    this.authStatusProvider = authStatusProvider;
  }

  @Override
  public ReportUseCase get() {
    // No result is kept, so each call returns a new use case. FaqApi is the only API client it
    // takes, and MerchantApi is not passed.
    return module.reportUseCase(reportPreferencesProvider.get(), faqApiProvider.get(), authStatusProvider.get());
  }
}
