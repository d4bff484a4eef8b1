/*
 * Supplies FaqApi by reading the OkHttpClient, Context and GsonConverterFactory providers on each
 * get() and passing them to RetrofitModule.faqApi.
 */
package app.di.module;

import android.content.Context;
import app.merchant.api.FaqApi;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitModule_FaqApiFactory implements Provider<FaqApi> {
  private final RetrofitModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Context> contextProvider;
  private final Provider<GsonConverterFactory> converterFactoryProvider;

  public RetrofitModule_FaqApiFactory(RetrofitModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Context> contextProvider, Provider<GsonConverterFactory> converterFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.contextProvider = contextProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public FaqApi get() {
    // Each call builds a new Retrofit and a new FaqApi proxy, resolving serverUrl again from the
    // current Context.
    return module.faqApi(okHttpClientProvider.get(), contextProvider.get(), converterFactoryProvider.get());
  }
}
