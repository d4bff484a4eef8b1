/*
 * Supplies a new HttpLoggingInterceptor at BASIC level on every get() through
 * RetrofitModule.loggingInterceptor.
 */
package app.di.module;

import javax.inject.Provider;
import okhttp3.logging.HttpLoggingInterceptor;

public final class RetrofitModule_LoggingInterceptorFactory implements Provider<HttpLoggingInterceptor> {
  private final RetrofitModule module;

  public RetrofitModule_LoggingInterceptorFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return module.loggingInterceptor();
  }
}
