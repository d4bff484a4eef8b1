/*
 * Supplies the 30-second timeout interceptor by calling RetrofitModule.interceptor on every get().
 */
package app.di.module;

import javax.inject.Provider;
import okhttp3.Interceptor;

public final class RetrofitModule_InterceptorFactory implements Provider<Interceptor> {
  private final RetrofitModule module;

  public RetrofitModule_InterceptorFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return module.interceptor();
  }
}
