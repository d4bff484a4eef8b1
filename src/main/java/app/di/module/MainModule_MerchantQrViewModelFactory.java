/*
 * Supplies MerchantQrViewModel from a ChangePinRepository and a ReportLocalStore, both fetched
 * fresh on each get() and handed to MainModule.merchantQrViewModel.
 */
package app.di.module;

import app.merchant.api.ReportLocalStore;
import app.refund.MerchantQrViewModel;
import app.repository.ChangePinRepository;
import javax.inject.Provider;

public final class MainModule_MerchantQrViewModelFactory implements Provider<MerchantQrViewModel> {
  private final MainModule module;
  private final Provider<ChangePinRepository> changePinRepositoryProvider;
  private final Provider<ReportLocalStore> reportLocalStoreProvider;

  public MainModule_MerchantQrViewModelFactory(MainModule module, Provider<ChangePinRepository> changePinRepositoryProvider, Provider<ReportLocalStore> reportLocalStoreProvider) {
    this.module = module;
    this.changePinRepositoryProvider = changePinRepositoryProvider;
    this.reportLocalStoreProvider = reportLocalStoreProvider;
  }

  @Override
  public MerchantQrViewModel get() {
    // Nothing is stored between calls, so each call yields a separate view model.
    return module.merchantQrViewModel(changePinRepositoryProvider.get(), reportLocalStoreProvider.get());
  }
}
