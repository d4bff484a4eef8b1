/*
 * Supplies ChangePinViewModel by reading the Context, ReportPreferences, ChangePinRepository and
 * ReportFormatter providers on each get() and passing them to MainModule.changePinViewModel. Every
 * call builds a new view model along with whatever those providers return.
 */
package app.di.module;

import android.content.Context;
import app.merchant.api.ReportPreferences;
import app.refund.ChangePinViewModel;
import app.refund.ReportFormatter;
import app.repository.ChangePinRepository;
import javax.inject.Provider;

public final class MainModule_ChangePinViewModelFactory implements Provider<ChangePinViewModel> {
  private final MainModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ReportPreferences> reportPreferencesProvider;
  private final Provider<ChangePinRepository> changePinRepositoryProvider;
  private final Provider<ReportFormatter> reportFormatterProvider;

  public MainModule_ChangePinViewModelFactory(MainModule module, Provider<Context> contextProvider, Provider<ReportPreferences> reportPreferencesProvider, Provider<ChangePinRepository> changePinRepositoryProvider, Provider<ReportFormatter> reportFormatterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.reportPreferencesProvider = reportPreferencesProvider;
    this.changePinRepositoryProvider = changePinRepositoryProvider;
    this.reportFormatterProvider = reportFormatterProvider;
  }

  @Override
  public ChangePinViewModel get() {
    // Argument order must match changePinViewModel's parameters. The Context comes first and the
    // formatter last.
    return module.changePinViewModel(contextProvider.get(), reportPreferencesProvider.get(), changePinRepositoryProvider.get(), reportFormatterProvider.get());
  }
}
