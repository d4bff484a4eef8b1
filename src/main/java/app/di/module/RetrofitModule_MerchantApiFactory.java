/*
 * Supplies MerchantApi by reading the OkHttpClient, Context and GsonConverterFactory providers on
 * each get() and passing them to RetrofitModule.merchantApi.
 */
package app.di.module;

import android.content.Context;
import app.merchant.api.MerchantApi;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitModule_MerchantApiFactory implements Provider<MerchantApi> {
  private final RetrofitModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Context> contextProvider;
  private final Provider<GsonConverterFactory> converterFactoryProvider;

  public RetrofitModule_MerchantApiFactory(RetrofitModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<Context> contextProvider, Provider<GsonConverterFactory> converterFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.contextProvider = contextProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public MerchantApi get() {
    // Each call builds a new Retrofit and MerchantApi proxy. The base URL is resolved again from
    // the system property or the string resource.
    return module.merchantApi(okHttpClientProvider.get(), contextProvider.get(), converterFactoryProvider.get());
  }
}
