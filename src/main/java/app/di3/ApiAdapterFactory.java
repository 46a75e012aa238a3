package app.di3;

import h4.RestApiService;

/**
 * Calls provideDictApiAlt. UserRepositoryFactory also returns a RestApiService, but through
 * provideGuideDictApiAlt, so the two are distinct.
 */
public final class ApiAdapterFactory implements dagger.internal.Factory<RestApiService> {
    private final ApiServiceModule module;
    private final javax.inject.Provider<retrofit2.Retrofit> provider;

    public ApiAdapterFactory(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ApiAdapterFactory create(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        return new ApiAdapterFactory(module, provider);
    }

    public static RestApiService provideApiAdapter(ApiServiceModule module, retrofit2.Retrofit retrofit) {
        return dagger.internal.Preconditions.checkNotNull(module.provideDictApiAlt(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RestApiService get() {
        // Each call fetches the provider's value again and calls the module again; nothing is
        // stored.
        return provideApiAdapter(module, provider.get());
    }
}
