/*
 * Dagger factory for the Retrofit instance. Each get() pulls a fresh value from each of its four
 * providers and passes them to NetworkModule.provideRetrofit. The result is returned only if it is
 * non-null. Nothing is cached here, so any reuse of one Retrofit must come from outside this
 * class.
 */
package module;

import app.di3.NetworkModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The Retrofit with the Gson converter: NetworkModule.provideRetrofit on each get().
 */
public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<Converter.Factory> converterFactoryProvider;
    private final Provider<CallAdapter.Factory> callAdapterFactoryProvider;
    /**
     * Supplies the base URL string; it is read on every get(), like the other three providers.
     */
    private final Provider<String> baseUrlProvider;

    public AppModule_ProvideRetrofitFactory(
            NetworkModule module,
            Provider<OkHttpClient> clientProvider,
            Provider<Converter.Factory> converterFactoryProvider,
            Provider<CallAdapter.Factory> callAdapterFactoryProvider,
            Provider<String> baseUrlProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.converterFactoryProvider = converterFactoryProvider;
        this.callAdapterFactoryProvider = callAdapterFactoryProvider;
        this.baseUrlProvider = baseUrlProvider;
    }

    /**
     * Static creator that does the same as the constructor; neither one checks the module or the
     * providers for null.
     */
    public static AppModule_ProvideRetrofitFactory create(
            NetworkModule module,
            Provider<OkHttpClient> clientProvider,
            Provider<Converter.Factory> converterFactoryProvider,
            Provider<CallAdapter.Factory> callAdapterFactoryProvider,
            Provider<String> baseUrlProvider) {
        return new AppModule_ProvideRetrofitFactory(module, clientProvider, converterFactoryProvider, callAdapterFactoryProvider, baseUrlProvider);
    }

    @Override
    public Retrofit get() {
        // The providers are queried in argument order: client, converter factory, call adapter
        // factory, then base URL. If provideRetrofit returns null, checkNotNull throws
        // NullPointerException with the message below instead of returning null.
        return Preconditions.checkNotNull(module.provideRetrofit(clientProvider.get(), converterFactoryProvider.get(),
                callAdapterFactoryProvider.get(), baseUrlProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
