/*
 * Supplies TransactionViewModel by passing a RefundApi from its provider to
 * MainModule.transactionViewModel on each get().
 */
package app.di.module;

import app.refund.TransactionViewModel;
import app.repository.RefundApi;
import javax.inject.Provider;

public final class MainModule_TransactionViewModelFactory implements Provider<TransactionViewModel> {
  private final MainModule module;
  private final Provider<RefundApi> refundApiProvider;

  public MainModule_TransactionViewModelFactory(MainModule module, Provider<RefundApi> refundApiProvider) {
    this.module = module;
    this.refundApiProvider = refundApiProvider;
  }

  @Override
  public TransactionViewModel get() {
    // Returns a new view model every call and keeps no reference to it.
    return module.transactionViewModel(refundApiProvider.get());
  }
}
