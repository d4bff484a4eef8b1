/*
 * Lists what a main-fragment injector supplies: the owning component, a fresh AuthViewModel, field
 * injection into MainFragment and getters for three view models.
 */
package app.di;

import app.refund.AuthViewModel;
import app.refund.ChangePinViewModel;
import app.refund.MainViewModel;
import app.refund.TransactionViewModel;
import com.valdavio.pay.merchantapp.view.main.MainFragment;

/**
 * AppComponent2.MainFragmentSubcomponent implements it.
 */
public interface MainFragmentInjector {
  AuthViewModel createPresenter();

  AppComponent2 getAppComponent();

  void injectMainFragment(MainFragment mainFragment);

  MainViewModel getMainVM();

  ChangePinViewModel getSettingVM();

  TransactionViewModel getTransactionVM();
}
