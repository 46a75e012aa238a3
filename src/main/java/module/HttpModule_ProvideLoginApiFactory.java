/*
 * Dagger factory for GoldApi. Each get() builds the service by calling
 * ApiServiceModule.provideCollectApi with a Retrofit fetched from its provider. A null result is
 * rejected, and no instance is stored.
 */
package module;

import app.di3.ApiServiceModule;
import cn.dorvebex.android.api.GoldApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Calls ApiServiceModule.provideCollectApi with the Retrofit its provider gives, on each get().
 */
public final class HttpModule_ProvideLoginApiFactory implements Factory<GoldApi> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public HttpModule_ProvideLoginApiFactory(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static HttpModule_ProvideLoginApiFactory create(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        return new HttpModule_ProvideLoginApiFactory(module, retrofitProvider);
    }

    @Override
    public GoldApi get() {
        // The Retrofit provider is queried on every call, and a null service throws
        // NullPointerException with the message below.
        return Preconditions.checkNotNull(module.provideCollectApi(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
