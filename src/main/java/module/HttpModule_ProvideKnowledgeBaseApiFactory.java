package module;

import app.api2.ApiService;
import app.di3.ApiServiceModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Calls ApiServiceModule.provideDictApi2 with the Retrofit its provider gives, on each get().
 */
public final class HttpModule_ProvideKnowledgeBaseApiFactory implements Factory<ApiService> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public HttpModule_ProvideKnowledgeBaseApiFactory(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static HttpModule_ProvideKnowledgeBaseApiFactory create(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        return new HttpModule_ProvideKnowledgeBaseApiFactory(module, retrofitProvider);
    }

    @Override
    public ApiService get() {
        return Preconditions.checkNotNull(module.provideDictApi2(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
