/*
 * Dagger factory for the app.api2 ApiService: get() pulls a Retrofit from the provider and passes
 * it with the module to the static provideApiAdapter.
 */
package app.di3;

import app.api2.ApiService;

/**
 * Calls provideDictApi2. UserRepositoryFactory also returns an ApiService, but through
 * provideGuideDictApi2, so the two are distinct.
 */
public final class ApiAdapterFactory implements dagger.internal.Factory<ApiService> {
    private final ApiServiceModule module;
    private final javax.inject.Provider<retrofit2.Retrofit> provider;

    public ApiAdapterFactory(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ApiAdapterFactory create(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        return new ApiAdapterFactory(module, provider);
    }

    public static ApiService provideApiAdapter(ApiServiceModule module, retrofit2.Retrofit retrofit) {
        // A null result from provideDictApi2 is turned into a NullPointerException carrying this
        // message rather than being returned.
        return dagger.internal.Preconditions.checkNotNull(module.provideDictApi2(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiService get() {
        // Nothing is stored, so each get() asks the provider for a Retrofit again and calls the
        // module again.
        return provideApiAdapter(module, provider.get());
    }
}
