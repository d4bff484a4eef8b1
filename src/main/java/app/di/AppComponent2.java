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

import f.b0;
import f.y;

/**
 * Every provider field is set once, in the constructor, and never reassigned. Each factory
 * receives providers built before it, so moving a step above its dependencies would pass null into
 * that factory.
 */
public final class AppComponent2 implements AppComponent {
  public final Context context;

  public d.a.a_2<f.n0.a_2> loggingInterceptorProvider;

  public d.a.a_2<y> interceptorProvider;

  public d.a.a_2<b0> okHttpClientProvider;

  public d.a.a_2<Context> contextProvider;

  public d.a.a_2<Gson> gsonProvider;

  public d.a.a_2<i.d0.a.a_2> converterFactoryProvider;

  public d.a.a_2<MerchantApi> merchantApiProvider;

  public d.a.a_2<AuthStatus> authStatusProvider;

  public d.a.a_2<SharedPreferences> sharedPreferencesProvider;

  public d.a.a_2<RoomDB> roomDBProvider;

  public d.a.a_2<ReportPreferences> reportPreferencesProvider;

  public d.a.a_2<ReportLocalStore> reportLocalStoreProvider;

  public d.a.a_2<ChangePinRepository> changePinRepositoryProvider;

  public d.a.a_2<FaqApi> faqApiProvider;

  public d.a.a_2<ReportUseCase> reportUseCaseProvider;

  public d.a.a_2<MainViewModel> mainViewModelProvider;

  public d.a.a_2<RefundApi> refundApiProvider;

  public d.a.a_2<TransactionViewModel> transactionViewModelProvider;

  public d.a.a_2<ReportFormatter> reportFormatterProvider;

  public d.a.a_2<ReportMapper> reportMapperProvider;

  public d.a.a_2<ReportViewModel> reportViewModelProvider;

  public d.a.a_2<ChangePinViewModel> changePinViewModelProvider;

  public d.a.a_2<MerchantQrViewModel> merchantQrViewModelProvider;

  // Scoped providers are wrapped so that each instance is created only once.
  @SuppressWarnings("unchecked")
  public AppComponent2(RetrofitModule retrofitModule, AppModule appModule, GsonModule gsonModule,
      MainModule mainModule, Context context) {
    this.context = context;
    d.a.a_2 loggingInterceptorFactory = new RetrofitModule_LoggingInterceptorFactory(retrofitModule);
    Object uninitialized = c.a.a_2.a;
    // Wraps only when the factory is not already a c.a.a_2, so a provider is never wrapped twice.
    // Every provider below follows the same rule.
    this.loggingInterceptorProvider = !(loggingInterceptorFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(loggingInterceptorFactory) : loggingInterceptorFactory;
    d.a.a_2 interceptorFactory = new RetrofitModule_InterceptorFactory(retrofitModule);
    if (!(interceptorFactory instanceof c.a.a_2)) {
      interceptorFactory = new c.a.a_2<>(interceptorFactory);
    }
    this.interceptorProvider = interceptorFactory;
    d.a.a_2<f.n0.a_2> loggingInterceptorProvider = this.loggingInterceptorProvider;
    // Takes the already wrapped logging and interceptor providers, so both must exist before the
    // client.
    d.a.a_2 okHttpClientFactory = new RetrofitModule_OkHttpClientFactory(retrofitModule,
        loggingInterceptorProvider, interceptorFactory);
    this.okHttpClientProvider = !(okHttpClientFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(okHttpClientFactory) : okHttpClientFactory;
    // The context is supplied directly, not through a module factory, and is not wrapped.
    this.contextProvider = new c.a.b_2<>(context);
    d.a.a_2 gsonFactory = new GsonModule_GsonFactory(gsonModule);
    if (!(gsonFactory instanceof c.a.a_2)) {
      gsonFactory = new c.a.a_2<>(gsonFactory);
    }
    this.gsonProvider = gsonFactory;
    // Built on the wrapped gson provider, which must come first.
    d.a.a_2 converterFactoryFactory = new RetrofitModule_GsonConverterFactoryFactory(retrofitModule,
        gsonFactory);
    if (!(converterFactoryFactory instanceof c.a.a_2)) {
      converterFactoryFactory = new c.a.a_2<>(converterFactoryFactory);
    }
    this.converterFactoryProvider = converterFactoryFactory;
    d.a.a_2<b0> okHttpClientProvider1 = this.okHttpClientProvider;
    d.a.a_2<Context> contextProvider1 = this.contextProvider;
    // The merchant API needs the client, the context and the converter. converterFactoryFactory is
    // the same object just stored in converterFactoryProvider.
    d.a.a_2 merchantApiFactory = new RetrofitModule_MerchantApiFactory(retrofitModule,
        okHttpClientProvider1, contextProvider1, converterFactoryFactory);
    this.merchantApiProvider = !(merchantApiFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(merchantApiFactory) : merchantApiFactory;
    d.a.a_2 authStatusFactory = new RetrofitModule_AuthStatusFactory(retrofitModule);
    this.authStatusProvider = !(authStatusFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(authStatusFactory) : authStatusFactory;
    d.a.a_2<Context> contextProvider2 = this.contextProvider;
    d.a.a_2 sharedPreferencesFactory = new AppModule_SharedPreferencesFactory(appModule,
        contextProvider2);
    this.sharedPreferencesProvider = !(sharedPreferencesFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(sharedPreferencesFactory) : sharedPreferencesFactory;
    d.a.a_2<Context> contextProvider3 = this.contextProvider;
    d.a.a_2 roomDBFactory = new AppModule_RoomDBFactory(appModule, contextProvider3);
    if (!(roomDBFactory instanceof c.a.a_2)) {
      roomDBFactory = new c.a.a_2<>(roomDBFactory);
    }
    this.roomDBProvider = roomDBFactory;
    d.a.a_2<SharedPreferences> sharedPreferencesProvider1 = this.sharedPreferencesProvider;
    // Report preferences need both shared preferences and the room database, so both must be built
    // first.
    AppModule_ReportPreferencesFactory reportPreferencesFactory =
        new AppModule_ReportPreferencesFactory(appModule, sharedPreferencesProvider1, roomDBFactory);
    d.a.a_2 reportPreferences;
    // The Object cast lets the instanceof test compile against the concrete factory type.
    if ((Object) reportPreferencesFactory instanceof c.a.a_2) {
      reportPreferences = reportPreferencesFactory;
    } else {
      reportPreferences = new c.a.a_2<>(reportPreferencesFactory);
    }
    this.reportPreferencesProvider = reportPreferences;
    d.a.a_2<Context> contextProvider4 = this.contextProvider;
    d.a.a_2<Gson> gsonProvider = this.gsonProvider;
    // Unlike its neighbours, this factory is stored unwrapped, and it is passed on under its
    // concrete type. So get() on this field goes straight to the factory.
    ReportLocalStore_Factory reportLocalStoreFactory = (ReportLocalStore_Factory)
        (this.reportLocalStoreProvider = new ReportLocalStore_Factory(contextProvider4, gsonProvider,
            reportPreferences));
    d.a.a_2<AuthStatus> authStatusProvider = this.authStatusProvider;
    d.a.a_2<MerchantApi> merchantApiProvider = this.merchantApiProvider;
    // Takes the unwrapped local store factory. Report preferences, auth status and the merchant
    // API are all set above.
    d.a.a_2 changePinRepositoryFactory = new MainModule_ChangePinRepositoryFactory(mainModule,
        reportPreferences, reportLocalStoreFactory, authStatusProvider, merchantApiProvider);
    this.changePinRepositoryProvider = !(changePinRepositoryFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(changePinRepositoryFactory) : changePinRepositoryFactory;
    d.a.a_2<b0> okHttpClientProvider2 = this.okHttpClientProvider;
    d.a.a_2<Context> contextProvider5 = this.contextProvider;
    d.a.a_2<i.d0.a.a_2> converterFactoryProvider = this.converterFactoryProvider;
    // The FAQ API shares the client, context and converter providers with the merchant API.
    d.a.a_2 faqApiFactory = new RetrofitModule_FaqApiFactory(retrofitModule, okHttpClientProvider2,
        contextProvider5, converterFactoryProvider);
    if (!(faqApiFactory instanceof c.a.a_2)) {
      faqApiFactory = new c.a.a_2<>(faqApiFactory);
    }
    this.faqApiProvider = faqApiFactory;
    d.a.a_2<ReportPreferences> reportPreferencesProvider1 = this.reportPreferencesProvider;
    d.a.a_2<AuthStatus> authStatusProvider1 = this.authStatusProvider;
    // Needs the FAQ API, so it must come after it.
    d.a.a_2 reportUseCaseFactory = new MainModule_ReportUseCaseFactory(mainModule,
        reportPreferencesProvider1, faqApiFactory, authStatusProvider1);
    if (!(reportUseCaseFactory instanceof c.a.a_2)) {
      reportUseCaseFactory = new c.a.a_2<>(reportUseCaseFactory);
    }
    this.reportUseCaseProvider = reportUseCaseFactory;
    d.a.a_2<ChangePinRepository> changePinRepositoryProvider1 = this.changePinRepositoryProvider;
    // The main view model depends on the PIN repository and the report use case, both built above.
    d.a.a_2 mainViewModelFactory = new MainModule_MainViewModelFactory(mainModule,
        changePinRepositoryProvider1, reportUseCaseFactory);
    this.mainViewModelProvider = !(mainViewModelFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(mainViewModelFactory) : mainViewModelFactory;
    d.a.a_2<MerchantApi> merchantApiProvider1 = this.merchantApiProvider;
    d.a.a_2<ReportLocalStore> reportLocalStoreProvider1 = this.reportLocalStoreProvider;
    d.a.a_2<ReportPreferences> reportPreferencesProvider2 = this.reportPreferencesProvider;
    d.a.a_2<AuthStatus> authStatusProvider2 = this.authStatusProvider;
    // The refund API reads the local store through its unwrapped factory.
    d.a.a_2 refundApiFactory = new MainModule_RefundApiFactory(mainModule, merchantApiProvider1,
        reportLocalStoreProvider1, reportPreferencesProvider2, authStatusProvider2);
    if (!(refundApiFactory instanceof c.a.a_2)) {
      refundApiFactory = new c.a.a_2<>(refundApiFactory);
    }
    this.refundApiProvider = refundApiFactory;
    // Depends on the refund API alone.
    d.a.a_2 transactionViewModelFactory = new MainModule_TransactionViewModelFactory(mainModule,
        refundApiFactory);
    this.transactionViewModelProvider = !(transactionViewModelFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(transactionViewModelFactory) : transactionViewModelFactory;
    d.a.a_2<Context> contextProvider6 = this.contextProvider;
    d.a.a_2<ReportPreferences> reportPreferencesProvider3 = this.reportPreferencesProvider;
    // Must come before the mapper and the PIN view model, which both take it.
    d.a.a_2 reportFormatterFactory = new MainModule_ReportFormatterFactory(mainModule,
        contextProvider6, reportPreferencesProvider3);
    this.reportFormatterProvider = !(reportFormatterFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(reportFormatterFactory) : reportFormatterFactory;
    d.a.a_2<Context> contextProvider7 = this.contextProvider;
    d.a.a_2<MerchantApi> merchantApiProvider2 = this.merchantApiProvider;
    d.a.a_2<ReportLocalStore> reportLocalStoreProvider2 = this.reportLocalStoreProvider;
    d.a.a_2<ReportPreferences> reportPreferencesProvider4 = this.reportPreferencesProvider;
    d.a.a_2<AuthStatus> authStatusProvider3 = this.authStatusProvider;
    d.a.a_2<ReportFormatter> reportFormatterProvider1 = this.reportFormatterProvider;
    // Takes six providers, including the formatter, so it has to follow every one of them.
    d.a.a_2 reportMapperFactory = new MainModule_ReportMapperFactory(mainModule, contextProvider7,
        merchantApiProvider2, reportLocalStoreProvider2, reportPreferencesProvider4,
        authStatusProvider3, reportFormatterProvider1);
    if (!(reportMapperFactory instanceof c.a.a_2)) {
      reportMapperFactory = new c.a.a_2<>(reportMapperFactory);
    }
    this.reportMapperProvider = reportMapperFactory;
    d.a.a_2 reportViewModelFactory = new MainModule_ReportViewModelFactory(mainModule,
        reportMapperFactory);
    this.reportViewModelProvider = !(reportViewModelFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(reportViewModelFactory) : reportViewModelFactory;
    d.a.a_2<Context> contextProvider8 = this.contextProvider;
    d.a.a_2<ReportPreferences> reportPreferencesProvider5 = this.reportPreferencesProvider;
    d.a.a_2<ChangePinRepository> changePinRepositoryProvider2 = this.changePinRepositoryProvider;
    d.a.a_2<ReportFormatter> reportFormatterProvider2 = this.reportFormatterProvider;
    // Needs the formatter and the PIN repository, both built above.
    d.a.a_2 changePinViewModelFactory = new MainModule_ChangePinViewModelFactory(mainModule,
        contextProvider8, reportPreferencesProvider5, changePinRepositoryProvider2,
        reportFormatterProvider2);
    this.changePinViewModelProvider = !(changePinViewModelFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(changePinViewModelFactory) : changePinViewModelFactory;
    d.a.a_2<ChangePinRepository> changePinRepositoryProvider3 = this.changePinRepositoryProvider;
    d.a.a_2<ReportLocalStore> reportLocalStoreProvider3 = this.reportLocalStoreProvider;
    // Needs the PIN repository and the local store.
    d.a.a_2 merchantQrViewModelFactory = new MainModule_MerchantQrViewModelFactory(mainModule,
        changePinRepositoryProvider3, reportLocalStoreProvider3);
    this.merchantQrViewModelProvider = !(merchantQrViewModelFactory instanceof c.a.a_2)
        ? new c.a.a_2<>(merchantQrViewModelFactory) : merchantQrViewModelFactory;
  }

  /**
   * Builds a new ReportLocalStore on every call, directly rather than through
   * reportLocalStoreProvider. It uses the component's context with the current gson and report
   * preference values.
   */
  public static ReportLocalStore createReportLocalStore(AppComponent2 component) {
    return new ReportLocalStore(component.context, component.gsonProvider.get(),
        component.reportPreferencesProvider.get());
  }

  /**
   * Non-static, so it reads the enclosing component's provider fields at call time.
   */
  public final class appMainFragmentSubcomponent implements MainFragmentInjector {
    public appMainFragmentSubcomponent() {
    }

    /**
     * Every call builds a new AuthInteractor and AuthViewModel with a fresh local store. Auth
     * status and report preferences come from get() on their providers.
     */
    public final AuthViewModel createPresenter() {
      return new AuthViewModel(
          new AuthInteractor(context, merchantApiProvider.get(), authStatusProvider.get(),
              reportPreferencesProvider.get(), createReportLocalStore(AppComponent2.this)),
          authStatusProvider.get(), reportPreferencesProvider.get()
      );
    }

    /**
     * Overwrites all six fields on each call, and mainFragment must not be null. The view models
     * other than authViewModel come from the shared providers.
     */
    public void inject(MainFragment mainFragment) {
      mainFragment.authViewModel = createPresenter();
      mainFragment.mainViewModel = mainViewModelProvider.get();
      mainFragment.qrViewModel = merchantQrViewModelProvider.get();
      mainFragment.transactionViewModel = transactionViewModelProvider.get();
      mainFragment.settingViewModel = changePinViewModelProvider.get();
      mainFragment.reportViewModel = reportViewModelProvider.get();
      // This is a second, separate ReportLocalStore. The fragment's sessionHelper is not the store
      // held inside authViewModel's interactor.
      mainFragment.sessionHelper = createReportLocalStore(AppComponent2.this);
    }
  }

  public final class appReportSubcomponent implements ReportSubcomponentFactory {
    public appReportSubcomponent() {
    }

    /**
     * Builds the same graph as the main fragment's version but creates the local store inline.
     * This class has no inject method.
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
