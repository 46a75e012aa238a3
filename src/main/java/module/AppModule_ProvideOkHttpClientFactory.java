/*
 * Dagger factory for the OkHttpClient. Each get() reads the five interceptor providers and passes
 * their values to provideOkHttpClient in a fixed order. Several provider fields are named
 * differently from the types they hold, so the type shows what each one supplies. Nothing is
 * cached here, so each get() may build a new client unless the binding is scoped.
 */
package module;

import app.di3.NetworkModule;
import app.interceptor.AuthorizationInterceptor;
import app.interceptor.CommonParamsInterceptor;
import app.interceptor.HostHeaderInterceptor;
import app.interceptor.RequestHeaderInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the client from the five interceptors, read from their providers on each get().
 */
public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;
    /**
     * Holds the AuthorizationInterceptor, which is passed first.
     */
    private final Provider<AuthorizationInterceptor> requestInterceptorProvider;
    private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
    /**
     * Holds the HostHeaderInterceptor, which is passed third.
     */
    private final Provider<HostHeaderInterceptor> headerInterceptorProvider;
    /**
     * Holds a RequestHeaderInterceptor, which is passed fourth.
     */
    private final Provider<RequestHeaderInterceptor> responseInterceptorProvider;
    /**
     * Holds the CommonParamsInterceptor, which is passed last.
     */
    private final Provider<CommonParamsInterceptor> errorInterceptorProvider;

    public AppModule_ProvideOkHttpClientFactory(
            NetworkModule module,
            Provider<AuthorizationInterceptor> requestInterceptorProvider,
            Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
            Provider<HostHeaderInterceptor> headerInterceptorProvider,
            Provider<RequestHeaderInterceptor> responseInterceptorProvider,
            Provider<CommonParamsInterceptor> errorInterceptorProvider) {
        this.module = module;
        this.requestInterceptorProvider = requestInterceptorProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.headerInterceptorProvider = headerInterceptorProvider;
        this.responseInterceptorProvider = responseInterceptorProvider;
        this.errorInterceptorProvider = errorInterceptorProvider;
    }

    public static AppModule_ProvideOkHttpClientFactory create(
            NetworkModule module,
            Provider<AuthorizationInterceptor> requestInterceptorProvider,
            Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
            Provider<HostHeaderInterceptor> headerInterceptorProvider,
            Provider<RequestHeaderInterceptor> responseInterceptorProvider,
            Provider<CommonParamsInterceptor> errorInterceptorProvider) {
        return new AppModule_ProvideOkHttpClientFactory(module, requestInterceptorProvider, loggingInterceptorProvider, headerInterceptorProvider, responseInterceptorProvider, errorInterceptorProvider);
    }

    @Override
    public OkHttpClient get() {
        // Arguments go in constructor order: authorization, logging, host header, request header,
        // common params. A null client throws NullPointerException with the message below.
        return Preconditions.checkNotNull(module.provideOkHttpClient(requestInterceptorProvider.get(),
                loggingInterceptorProvider.get(), headerInterceptorProvider.get(),
                responseInterceptorProvider.get(), errorInterceptorProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
