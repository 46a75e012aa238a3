package module;

import app.api.ApiService;
import app.di3.ApiServiceModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Calls ApiServiceModule.provideDictApi with the Retrofit its provider gives, on each get().
 */
public final class HttpModule_ProvideDrugCacheApiFactory implements Factory<ApiService> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public HttpModule_ProvideDrugCacheApiFactory(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static HttpModule_ProvideDrugCacheApiFactory create(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        return new HttpModule_ProvideDrugCacheApiFactory(module, retrofitProvider);
    }

    @Override
    public ApiService get() {
        return Preconditions.checkNotNull(module.provideDictApi(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
