/*
 * Builds the app's dependency graph once, in the constructor, by creating each module factory in
 * dependency order and handing it the providers it needs. Every provider except the context and
 * the ReportLocalStore factory is wrapped in DoubleCheck, so the first get() creates the object
 * and later calls return that same one. A provider field must be assigned before any later factory
 * reads it, so the constructor's order matters. The two inner subcomponents read these shared
 * providers to fill a splash activity and a main fragment. Each call to either createPresenter
 * builds a new AuthViewModel and a new ReportLocalStore.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import app.di.module.AppModule;
import app.di.module.AppModule_ReportPreferencesFactory;
import app.di.module.AppModule_RoomDBFactory;
import app.di.module.AppModule_SharedPreferencesFactory;
import app.di.module.GsonModule;
import app.di.module.GsonModule_GsonFactory;
import app.di.module.MainModule;
import app.di.module.MainModule_ChangePinRepositoryFactory;
import app.di.module.MainModule_ChangePinViewModelFactory;
import app.di.module.MainModule_MainViewModelFactory;
import app.di.module.MainModule_MerchantQrViewModelFactory;
import app.di.module.MainModule_RefundApiFactory;
import app.di.module.MainModule_ReportFormatterFactory;
import app.di.module.MainModule_ReportMapperFactory;
import app.di.module.MainModule_ReportUseCaseFactory;
import app.di.module.MainModule_ReportViewModelFactory;
import app.di.module.MainModule_TransactionViewModelFactory;
import app.di.module.RetrofitModule;
import app.di.module.RetrofitModule_AuthStatusFactory;
import app.di.module.RetrofitModule_FaqApiFactory;
import app.di.module.RetrofitModule_GsonConverterFactoryFactory;
import app.di.module.RetrofitModule_InterceptorFactory;
import app.di.module.RetrofitModule_LoggingInterceptorFactory;
import app.di.module.RetrofitModule_MerchantApiFactory;
import app.di.module.RetrofitModule_OkHttpClientFactory;
import app.merchant.api.AuthStatus;
import app.merchant.api.FaqApi;
import app.merchant.api.MerchantApi;
import app.refund.ReportFormatter;
import app.merchant.api.ReportLocalStore;
import app.merchant.api.ReportLocalStore_Factory;
import app.merchant.api.ReportPreferences;
import app.refund.AuthViewModel;
import app.refund.ChangePinViewModel;
import app.refund.MainViewModel;
import app.refund.MerchantQrViewModel;
import app.refund.ReportViewModel;
import app.refund.TransactionViewModel;
import app.repository.AuthInteractor;
import app.repository.ChangePinRepository;
import app.repository.RefundApi;
import app.repository.ReportMapper;
import app.repository.ReportUseCase;

import com.google.gson.Gson;
import com.valdavio.pay.merchantapp.room.RoomDB;
import com.valdavio.pay.merchantapp.view.main.MainFragment;
import com.valdavio.pay.merchantapp.view.splash.SplashActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps every provider in a public field so the inner subcomponents and the static
 * createReportLocalStore can read them directly.
 */
public final class AppComponent2 implements AppComponent {
  /**
   * The caller's context, used directly when building AuthInteractor and ReportLocalStore, and
   * wrapped in contextProvider for the module factories.
   */
  public final Context context;

  public Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public Provider<Interceptor> interceptorProvider;

  public Provider<OkHttpClient> okHttpClientProvider;

  /**
   * An InstanceFactory returns the same context on every get(), so it is not wrapped in
   * DoubleCheck.
   */
  public Provider<Context> contextProvider;

  public Provider<Gson> gsonProvider;

  public Provider<GsonConverterFactory> converterFactoryProvider;

  public Provider<MerchantApi> merchantApiProvider;

  public Provider<AuthStatus> authStatusProvider;

  public Provider<SharedPreferences> sharedPreferencesProvider;

  public Provider<RoomDB> roomDBProvider;

  public Provider<ReportPreferences> reportPreferencesProvider;

  /**
   * Holds the bare ReportLocalStore_Factory, the only module-built provider not wrapped in
   * DoubleCheck, so this class caches no ReportLocalStore.
   */
  public Provider<ReportLocalStore> reportLocalStoreProvider;

  public Provider<ChangePinRepository> changePinRepositoryProvider;

  public Provider<FaqApi> faqApiProvider;

  public Provider<ReportUseCase> reportUseCaseProvider;

  public Provider<MainViewModel> mainViewModelProvider;

  public Provider<RefundApi> refundApiProvider;

  public Provider<TransactionViewModel> transactionViewModelProvider;

  public Provider<ReportFormatter> reportFormatterProvider;

  public Provider<ReportMapper> reportMapperProvider;

  public Provider<ReportViewModel> reportViewModelProvider;

  public Provider<ChangePinViewModel> changePinViewModelProvider;

  public Provider<MerchantQrViewModel> merchantQrViewModelProvider;

  // Scoped providers are wrapped so that each instance is created only once.
  @SuppressWarnings("unchecked")
  public AppComponent2(RetrofitModule retrofitModule, AppModule appModule, GsonModule gsonModule,
      MainModule mainModule, Context context) {
    this.context = context;
    Provider loggingInterceptorFactory = new RetrofitModule_LoggingInterceptorFactory(retrofitModule);
    // Wraps only when the factory is not already a DoubleCheck, so a provider is never wrapped twice.
    // Every provider below follows the same rule.
    this.loggingInterceptorProvider = !(loggingInterceptorFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(loggingInterceptorFactory) : loggingInterceptorFactory;
    Provider interceptorFactory = new RetrofitModule_InterceptorFactory(retrofitModule);
    if (!(interceptorFactory instanceof DoubleCheck)) {
      interceptorFactory = DoubleCheck.provider(interceptorFactory);
    }
    this.interceptorProvider = interceptorFactory;
    // Both interceptor arguments are the already-wrapped providers, so the client is built with
    // the cached interceptors.
    Provider okHttpClientFactory = new RetrofitModule_OkHttpClientFactory(retrofitModule,
        loggingInterceptorProvider, interceptorFactory);
    this.okHttpClientProvider = !(okHttpClientFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(okHttpClientFactory) : okHttpClientFactory;
    // Must be assigned before the MerchantApi, SharedPreferences and RoomDB factories read the
    // field; if it were set later they would receive null.
    this.contextProvider = InstanceFactory.create(context);
    Provider gsonFactory = new GsonModule_GsonFactory(gsonModule);
    if (!(gsonFactory instanceof DoubleCheck)) {
      gsonFactory = DoubleCheck.provider(gsonFactory);
    }
    this.gsonProvider = gsonFactory;
    Provider converterFactoryFactory = new RetrofitModule_GsonConverterFactoryFactory(retrofitModule,
        gsonFactory);
    if (!(converterFactoryFactory instanceof DoubleCheck)) {
      converterFactoryFactory = DoubleCheck.provider(converterFactoryFactory);
    }
    this.converterFactoryProvider = converterFactoryFactory;
    // converterFactoryFactory is the wrapped local at this point, the same object as
    // converterFactoryProvider.
    Provider merchantApiFactory = new RetrofitModule_MerchantApiFactory(retrofitModule,
        okHttpClientProvider, contextProvider, converterFactoryFactory);
    this.merchantApiProvider = !(merchantApiFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(merchantApiFactory) : merchantApiFactory;
    Provider authStatusFactory = new RetrofitModule_AuthStatusFactory(retrofitModule);
    this.authStatusProvider = !(authStatusFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(authStatusFactory) : authStatusFactory;
    Provider sharedPreferencesFactory = new AppModule_SharedPreferencesFactory(appModule,
        contextProvider);
    this.sharedPreferencesProvider = !(sharedPreferencesFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(sharedPreferencesFactory) : sharedPreferencesFactory;
    Provider roomDBFactory = new AppModule_RoomDBFactory(appModule, contextProvider);
    if (!(roomDBFactory instanceof DoubleCheck)) {
      roomDBFactory = DoubleCheck.provider(roomDBFactory);
    }
    this.roomDBProvider = roomDBFactory;
    // The factory is held as its concrete type, so the cast to Object keeps the instanceof test
    // below legal.
    AppModule_ReportPreferencesFactory reportPreferencesFactory =
        new AppModule_ReportPreferencesFactory(appModule, sharedPreferencesProvider, roomDBFactory);
    Provider reportPreferences;
    if ((Object) reportPreferencesFactory instanceof DoubleCheck) {
      reportPreferences = reportPreferencesFactory;
    } else {
      reportPreferences = DoubleCheck.provider(reportPreferencesFactory);
    }
    this.reportPreferencesProvider = reportPreferences;
    // The factory is given the cached Gson and ReportPreferences, so every ReportLocalStore it
    // makes shares those two objects.
    ReportLocalStore_Factory reportLocalStoreFactory = new ReportLocalStore_Factory(contextProvider,
        gsonProvider, reportPreferences);
    this.reportLocalStoreProvider = reportLocalStoreFactory;
    // Gets the unwrapped ReportLocalStore factory, the same object stored in
    // reportLocalStoreProvider.
    Provider changePinRepositoryFactory = new MainModule_ChangePinRepositoryFactory(mainModule,
        reportPreferences, reportLocalStoreFactory, authStatusProvider, merchantApiProvider);
    this.changePinRepositoryProvider = !(changePinRepositoryFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(changePinRepositoryFactory) : changePinRepositoryFactory;
    // Uses the same cached OkHttpClient, context and converter as the MerchantApi factory.
    Provider faqApiFactory = new RetrofitModule_FaqApiFactory(retrofitModule, okHttpClientProvider,
        contextProvider, converterFactoryProvider);
    if (!(faqApiFactory instanceof DoubleCheck)) {
      faqApiFactory = DoubleCheck.provider(faqApiFactory);
    }
    this.faqApiProvider = faqApiFactory;
    Provider reportUseCaseFactory = new MainModule_ReportUseCaseFactory(mainModule,
        reportPreferencesProvider, faqApiFactory, authStatusProvider);
    if (!(reportUseCaseFactory instanceof DoubleCheck)) {
      reportUseCaseFactory = DoubleCheck.provider(reportUseCaseFactory);
    }
    this.reportUseCaseProvider = reportUseCaseFactory;
    Provider mainViewModelFactory = new MainModule_MainViewModelFactory(mainModule,
        changePinRepositoryProvider, reportUseCaseFactory);
    this.mainViewModelProvider = !(mainViewModelFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(mainViewModelFactory) : mainViewModelFactory;
    Provider refundApiFactory = new MainModule_RefundApiFactory(mainModule, merchantApiProvider,
        reportLocalStoreProvider, reportPreferencesProvider, authStatusProvider);
    if (!(refundApiFactory instanceof DoubleCheck)) {
      refundApiFactory = DoubleCheck.provider(refundApiFactory);
    }
    this.refundApiProvider = refundApiFactory;
    Provider transactionViewModelFactory = new MainModule_TransactionViewModelFactory(mainModule,
        refundApiFactory);
    this.transactionViewModelProvider = !(transactionViewModelFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(transactionViewModelFactory) : transactionViewModelFactory;
    Provider reportFormatterFactory = new MainModule_ReportFormatterFactory(mainModule,
        contextProvider, reportPreferencesProvider);
    this.reportFormatterProvider = !(reportFormatterFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(reportFormatterFactory) : reportFormatterFactory;
    // Needs reportFormatterProvider, so the formatter provider has to be built just before this
    // step.
    Provider reportMapperFactory = new MainModule_ReportMapperFactory(mainModule, contextProvider,
        merchantApiProvider, reportLocalStoreProvider, reportPreferencesProvider,
        authStatusProvider, reportFormatterProvider);
    if (!(reportMapperFactory instanceof DoubleCheck)) {
      reportMapperFactory = DoubleCheck.provider(reportMapperFactory);
    }
    this.reportMapperProvider = reportMapperFactory;
    Provider reportViewModelFactory = new MainModule_ReportViewModelFactory(mainModule,
        reportMapperFactory);
    this.reportViewModelProvider = !(reportViewModelFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(reportViewModelFactory) : reportViewModelFactory;
    Provider changePinViewModelFactory = new MainModule_ChangePinViewModelFactory(mainModule,
        contextProvider, reportPreferencesProvider, changePinRepositoryProvider,
        reportFormatterProvider);
    this.changePinViewModelProvider = !(changePinViewModelFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(changePinViewModelFactory) : changePinViewModelFactory;
    Provider merchantQrViewModelFactory = new MainModule_MerchantQrViewModelFactory(mainModule,
        changePinRepositoryProvider, reportLocalStoreProvider);
    this.merchantQrViewModelProvider = !(merchantQrViewModelFactory instanceof DoubleCheck)
        ? DoubleCheck.provider(merchantQrViewModelFactory) : merchantQrViewModelFactory;
  }

  /**
   * Returns a new ReportSubcomponent on each call. It holds no state of its own and reads this
   * component's providers, so every instance shares the same cached objects.
   */
  public ReportSubcomponentFactory authComponent() {
    return new ReportSubcomponent();
  }

  /**
   * Returns a new MainFragmentSubcomponent on each call, backed by the same shared providers.
   */
  public MainFragmentInjector loggedComponent() {
    return new MainFragmentSubcomponent();
  }

  /**
   * Builds a ReportLocalStore directly instead of through reportLocalStoreProvider. Each call
   * yields a new store holding the cached Gson and ReportPreferences.
   */
  public static ReportLocalStore createReportLocalStore(AppComponent2 component) {
    return new ReportLocalStore(component.context, component.gsonProvider.get(),
        component.reportPreferencesProvider.get());
  }

  public final class MainFragmentSubcomponent implements MainFragmentInjector {
    public MainFragmentSubcomponent() {
    }

    public AppComponent2 getAppComponent() {
      return AppComponent2.this;
    }

    public MainViewModel getMainVM() {
      return mainViewModelProvider.get();
    }

    public ChangePinViewModel getSettingVM() {
      return changePinViewModelProvider.get();
    }

    public TransactionViewModel getTransactionVM() {
      return transactionViewModelProvider.get();
    }

    /**
     * Builds a new AuthInteractor and AuthViewModel on each call, with a fresh ReportLocalStore.
     * The MerchantApi, AuthStatus and ReportPreferences come from DoubleCheck providers, so
     * repeated get() calls return one instance.
     */
    public final AuthViewModel createPresenter() {
      return new AuthViewModel(
          new AuthInteractor(context, merchantApiProvider.get(), authStatusProvider.get(),
              reportPreferencesProvider.get(), createReportLocalStore(AppComponent2.this)),
          authStatusProvider.get(), reportPreferencesProvider.get()
      );
    }

    /**
     * authViewModel and sessionHelper are new on each injection, and the store inside the
     * AuthInteractor is a different object from sessionHelper. The other view models are the
     * component-wide cached ones, so two injected fragments share them.
     */
    public void injectMainFragment(MainFragment mainFragment) {
      mainFragment.authViewModel = createPresenter();
      mainFragment.mainViewModel = mainViewModelProvider.get();
      mainFragment.qrViewModel = merchantQrViewModelProvider.get();
      mainFragment.transactionViewModel = transactionViewModelProvider.get();
      mainFragment.settingViewModel = changePinViewModelProvider.get();
      mainFragment.reportViewModel = reportViewModelProvider.get();
      mainFragment.sessionHelper = createReportLocalStore(AppComponent2.this);
    }
  }

  public final class ReportSubcomponent implements ReportSubcomponentFactory {
    public ReportSubcomponent() {
    }

    public AppComponent2 getAppComponent() {
      return AppComponent2.this;
    }

    /**
     * splashViewModel is a new AuthViewModel on each injection, while mainViewModel and
     * transactionViewModel are the shared cached instances.
     */
    public void inject(SplashActivity splashActivity) {
      splashActivity.splashViewModel = createPresenter();
      splashActivity.mainViewModel = mainViewModelProvider.get();
      splashActivity.transactionViewModel = transactionViewModelProvider.get();
    }

    /**
     * Builds the ReportLocalStore inline with the same arguments createReportLocalStore uses, so
     * each call yields a new store.
     */
    public final AuthViewModel createPresenter() {
      return new AuthViewModel(
          new AuthInteractor(context, merchantApiProvider.get(), authStatusProvider.get(),
              reportPreferencesProvider.get(),
              new ReportLocalStore(context, gsonProvider.get(), reportPreferencesProvider.get())),
          authStatusProvider.get(), reportPreferencesProvider.get()
      );
    }
  }
}
