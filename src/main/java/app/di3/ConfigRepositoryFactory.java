/*
 * Dagger factory for the app.api ApiService built by provideGuideDictApi, not the provideDictApi
 * used by CommonRepositoryFactory for the same type.
 */
package app.di3;

import app.api.ApiService;

public final class ConfigRepositoryFactory implements dagger.internal.Factory<ApiService> {
    private final ApiServiceModule module;
    private final javax.inject.Provider<retrofit2.Retrofit> provider;

    public ConfigRepositoryFactory(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ConfigRepositoryFactory create(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        return new ConfigRepositoryFactory(module, provider);
    }

    public static ApiService provideConfigRepository(ApiServiceModule module, retrofit2.Retrofit retrofit) {
        // checkNotNull throws a NullPointerException with this message if the module returns null;
        // no result is kept between get() calls.
        return dagger.internal.Preconditions.checkNotNull(module.provideGuideDictApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiService get() {
        return provideConfigRepository(module, provider.get());
    }
}
