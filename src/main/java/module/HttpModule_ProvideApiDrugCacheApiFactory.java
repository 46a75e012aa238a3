package module;

import app.api.ApiService;
import app.di3.ApiServiceModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Calls ApiServiceModule.provideGuideDictApi with the Retrofit its provider gives, on each get().
 */
public final class HttpModule_ProvideApiDrugCacheApiFactory implements Factory<ApiService> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public HttpModule_ProvideApiDrugCacheApiFactory(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static HttpModule_ProvideApiDrugCacheApiFactory create(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        return new HttpModule_ProvideApiDrugCacheApiFactory(module, retrofitProvider);
    }

    @Override
    public ApiService get() {
        return Preconditions.checkNotNull(module.provideGuideDictApi(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
