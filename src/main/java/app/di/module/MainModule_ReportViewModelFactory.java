/*
 * Supplies ReportViewModel by wrapping MainModule.reportViewModel around a ReportMapper fetched on
 * each get().
 */
package app.di.module;

import app.refund.ReportViewModel;
import app.repository.ReportMapper;
import javax.inject.Provider;

public final class MainModule_ReportViewModelFactory implements Provider<ReportViewModel> {
  private final MainModule module;
  private final Provider<ReportMapper> reportMapperProvider;

  public MainModule_ReportViewModelFactory(MainModule module, Provider<ReportMapper> reportMapperProvider) {
    this.module = module;
    this.reportMapperProvider = reportMapperProvider;
  }

  @Override
  public ReportViewModel get() {
    // Each call builds a new view model over a mapper from the provider.
    return module.reportViewModel(reportMapperProvider.get());
  }
}
