/*
 * Supplies OkHttpClient by fetching both interceptors on each get() and passing them to
 * RetrofitModule.okHttpClient.
 */
package app.di.module;

import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class RetrofitModule_OkHttpClientFactory implements Provider<OkHttpClient> {
  private final RetrofitModule module;
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
  private final Provider<Interceptor> interceptorProvider;

  public RetrofitModule_OkHttpClientFactory(RetrofitModule module, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<Interceptor> interceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The logging interceptor comes first in the argument list, but okHttpClient adds the timeout
    // interceptor first. Argument order here does not set interceptor order.
    return module.okHttpClient(loggingInterceptorProvider.get(), interceptorProvider.get());
  }
}
