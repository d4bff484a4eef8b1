/*
 * Supplies MainViewModel by combining the ChangePinRepository and ReportUseCase providers through
 * MainModule.mainViewModel. Each get() reads both providers again and returns a new view model.
 */
package app.di.module;

import app.refund.MainViewModel;
import app.repository.ChangePinRepository;
import app.repository.ReportUseCase;
import javax.inject.Provider;

public final class MainModule_MainViewModelFactory implements Provider<MainViewModel> {
  private final MainModule module;
  private final Provider<ChangePinRepository> changePinRepositoryProvider;
  private final Provider<ReportUseCase> reportUseCaseProvider;

  public MainModule_MainViewModelFactory(MainModule module, Provider<ChangePinRepository> changePinRepositoryProvider, Provider<ReportUseCase> reportUseCaseProvider) {
    this.module = module;
    this.changePinRepositoryProvider = changePinRepositoryProvider;
    this.reportUseCaseProvider = reportUseCaseProvider;
  }

  @Override
  public MainViewModel get() {
    // The repository provider is read before the use case provider.
    return module.mainViewModel(changePinRepositoryProvider.get(), reportUseCaseProvider.get());
  }
}
