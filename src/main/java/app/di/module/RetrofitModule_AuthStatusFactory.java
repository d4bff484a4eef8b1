/*
 * Supplies AuthStatus by calling RetrofitModule.authStatus on every get(), which returns a new
 * object each time.
 */
package app.di.module;

import app.merchant.api.AuthStatus;
import javax.inject.Provider;

public final class RetrofitModule_AuthStatusFactory implements Provider<AuthStatus> {
  private final RetrofitModule module;

  public RetrofitModule_AuthStatusFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public AuthStatus get() {
    return module.authStatus();
  }
}
