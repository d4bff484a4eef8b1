/*
 * Lists what the splash injector supplies: the owning component, an AuthViewModel and field
 * injection into SplashActivity.
 */
package app.di;

import app.refund.AuthViewModel;
import com.valdavio.pay.merchantapp.view.splash.SplashActivity;

/**
 * AppComponent2.ReportSubcomponent implements it.
 */
public interface ReportSubcomponentFactory {
  AuthViewModel createPresenter();

  AppComponent2 getAppComponent();

  void inject(SplashActivity splashActivity);
}
