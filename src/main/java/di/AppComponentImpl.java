package di;

import android.content.Context;
import app.di2.AppComponent;

import cn.dorvebex.guideline.AppApplication;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import interceptor.ErrorInterceptor_Factory;
import app.interceptor.HostHeaderInterceptor;
import app.interceptor.AuthorizationInterceptor;
import interceptor.RequestInterceptor_Factory;
import app.interceptor.RequestHeaderInterceptor;

import javax.inject.Provider;

import app.di3.NetworkModule;
import module.AppModule_ProvideApiConverterFactoryFactory;
import module.AppModule_ProvideApiRetrofitFactory;
import module.AppModule_ProvideCallAdapterFactoryFactory;
import module.AppModule_ProvideConverterFactoryFactory;
import module.AppModule_ProvideHeaderInterceptorFactory;
import module.AppModule_ProvideLoggingInterceptorFactory;
import module.AppModule_ProvideOkHttpClientFactory;
import module.AppModule_ProvideResponseInterceptorFactory;
import module.AppModule_ProvideRetrofitFactory;
import app.di3.AppContextProvider;
import module.DataModule_ProvideContextFactory;

import scheduler.SchedulerProvider_Factory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Dagger component that builds the network graph once and then fills the fields of each activity,
 * fragment, handler or view it is given. There are two lifetimes here. Providers wrapped in
 * DoubleCheck create their object on the first get() and return that same object for as long as
 * this component lives. Every getX() helper and every unwrapped provider builds a new object on
 * each call. So two fields of one target that take the same repository type get two separate
 * repository objects, but both sit on the same cached Api objects and the same client. The
 * constructor is private, so builder() is the only way in.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Kept as a field because getSharedPreferenceDataSource and getSearchHistoryDataSource ask the
     * module for the context directly rather than going through contextProvider. The provider
     * graph itself only uses the constructor parameter.
     */
    private final AppContextProvider dataModule;

    /**
     * Not wrapped in DoubleCheck, so each get() yields a new AuthorizationInterceptor. It is handed only
     * to the client factory, and the client provider is cached, so the client is built just once
     * per component.
     */
    private Provider<AuthorizationInterceptor> requestInterceptorProvider;
    private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
    private Provider<HostHeaderInterceptor> headerInterceptorProvider;
    private Provider<RequestHeaderInterceptor> responseInterceptorProvider;
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<Converter.Factory> converterFactoryProvider;
    private Provider<CallAdapter.Factory> callAdapterFactoryProvider;
    /**
     * Holds the base URL given to Builder.baseUrl. Both Retrofit providers read this one provider,
     * so the two Retrofit instances are always built with the same key.
     */
    private Provider<String> sessionKeyProvider;
    /**
     * Retrofit built with converterFactoryProvider. The only argument that sets it apart from
     * apiRetrofitProvider is the converter factory. Choosing which Retrofit an Api interface is
     * created from therefore decides how that Api's responses are converted.
     */
    private Provider<Retrofit> retrofitProvider;
    private Provider<Converter.Factory> apiConverterFactoryProvider;
    /**
     * Same client, call adapter factory and session key as retrofitProvider; only the converter
     * comes from apiConverterFactoryProvider instead.
     */
    private Provider<Retrofit> apiRetrofitProvider;
    /**
     * Unscoped, so every get() asks AppContextProvider again. Its only consumer is
     * sharedPreferenceDataSourceProvider.
     */
    private Provider<Context> contextProvider;

    /**
     * Entry point for building the component; the Builder insists on both a session key and a
     * config value before it constructs anything.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Reached only from Builder.build, after both sessionKeyParam and builderParam have passed
     * their null checks. The modules arrive as new instances, so each build() ends up with its own
     * client, its own Retrofit pair and its own Api objects.
     */
    private AppComponentImpl(NetworkModule appModuleParam, AppContextProvider dataModuleParam,
                            String sessionKeyParam, Converter.Factory builderParam) {
        this.dataModule = dataModuleParam;
        // Must run inside the constructor. Every getX() and injectX() method reads provider fields
        // that stay null until this call returns.
        _AppComponent(appModuleParam, dataModuleParam, sessionKeyParam, builderParam);
    }

    // Builds the provider graph; the two Retrofit instances share the client and call adapter factory.
    private void _AppComponent(
            NetworkModule appModuleParam,
            AppContextProvider dataModuleParam,
            String sessionKeyParam,
            Converter.Factory builderParam) {
        // Fields are assigned in dependency order. Each create() call receives the current value
        // of the provider fields passed to it, so a provider used before its own assignment would
        // be passed in as null. New entries must go below everything they depend on.
        this.requestInterceptorProvider = RequestInterceptor_Factory.create(SchedulerProvider_Factory.create());
        // The interceptors are cached one by one. Only the client factory reads them, and the
        // client is cached as well.
        this.loggingInterceptorProvider = DoubleCheck.provider(
                AppModule_ProvideLoggingInterceptorFactory.create(appModuleParam));
        this.headerInterceptorProvider = DoubleCheck.provider(
                AppModule_ProvideHeaderInterceptorFactory.create(appModuleParam));
        this.responseInterceptorProvider = DoubleCheck.provider(
                AppModule_ProvideResponseInterceptorFactory.create(appModuleParam));
        // One client per component. Both Retrofit providers below take this same provider, so the
        // request, logging, header, response and error interceptors apply to every Api in the
        // graph. The error interceptor factory is passed without DoubleCheck.
        this.okHttpClientProvider = DoubleCheck.provider(
                AppModule_ProvideOkHttpClientFactory.create(appModuleParam, requestInterceptorProvider,
                        loggingInterceptorProvider, headerInterceptorProvider, responseInterceptorProvider,
                        ErrorInterceptor_Factory.create()));
        this.converterFactoryProvider = DoubleCheck.provider(
                AppModule_ProvideConverterFactoryFactory.create(appModuleParam));
        // Shared by both Retrofit instances, so every Api in the graph returns the same call
        // adapter type.
        this.callAdapterFactoryProvider = DoubleCheck.provider(
                AppModule_ProvideCallAdapterFactoryFactory.create(appModuleParam));
        // The key is fixed once the component is built. Changing it means building a new component
        // through builder().
        this.sessionKeyProvider = InstanceFactory.create(sessionKeyParam);
        // Needs the client, the converter, the call adapter and the key providers all assigned
        // above. The converter is the one argument that differs from apiRetrofitProvider.
        this.retrofitProvider = DoubleCheck.provider(
                AppModule_ProvideRetrofitFactory.create(appModuleParam, okHttpClientProvider,
                        converterFactoryProvider, callAdapterFactoryProvider, sessionKeyProvider));
        this.apiConverterFactoryProvider = DoubleCheck.provider(
                AppModule_ProvideApiConverterFactoryFactory.create(appModuleParam));
        // Has to follow apiConverterFactoryProvider. Every Api factory from here on that names
        // apiRetrofitProvider depends on this line.
        this.apiRetrofitProvider = DoubleCheck.provider(
                AppModule_ProvideApiRetrofitFactory.create(appModuleParam, okHttpClientProvider,
                        apiConverterFactoryProvider, callAdapterFactoryProvider, sessionKeyProvider));
        // Unscoped. This provider and sharedPreferenceDataSourceProvider exist only to feed the
        // UserManager factory below.
        this.contextProvider = DataModule_ProvideContextFactory.create(dataModuleParam);
    }

    /**
     * Sets nothing on the application object; the component's state lives in its own provider
     * fields.
     */
    @Override
    public void inject(AppApplication application) {
    }

    /**
     * Collects the two required values. The modules cannot be set from outside; build() always
     * creates new ones.
     */
    private static final class Builder implements AppComponent.Builder {
        private String sessionKey;
        private Converter.Factory builder;

        /**
         * Each call builds a fresh component with its own cached client and Apis, even when it
         * reuses the same builder.
         */
        @Override
        public AppComponent build() {
            // Throws IllegalStateException naming the missing type if baseUrl() was never
            // called.
            Preconditions.checkBuilderRequirement(sessionKey, String.class);
            // Same check for converterFactory(). Both values must be set before anything is
            // constructed.
            Preconditions.checkBuilderRequirement(builder, Converter.Factory.class);
            return new AppComponentImpl(new NetworkModule(), new AppContextProvider(), sessionKey, builder);
        }

        @Override
        public Builder baseUrl(String sessionKeyParam) {
            // A null key is rejected here with NullPointerException, at the call site rather than
            // in build(). Calling the method again replaces the earlier key.
            this.sessionKey = Preconditions.checkNotNull(sessionKeyParam);
            return this;
        }

        @Override
        public Builder converterFactory(Converter.Factory builderParam) {
            // Null is rejected the same way as for the key. A later call replaces the stored
            // value.
            this.builder = Preconditions.checkNotNull(builderParam);
            return this;
        }
    }
}
