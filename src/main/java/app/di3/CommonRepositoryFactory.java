/*
 * Dagger factory for the app.api ApiService built by provideDictApi. ConfigRepositoryFactory
 * returns the same type through provideGuideDictApi, so the two are separate bindings.
 */
package app.di3;

import app.api.ApiService;

public final class CommonRepositoryFactory implements dagger.internal.Factory<ApiService> {
    private final ApiServiceModule module;
    private final javax.inject.Provider<retrofit2.Retrofit> provider;

    public CommonRepositoryFactory(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static CommonRepositoryFactory create(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        return new CommonRepositoryFactory(module, provider);
    }

    public static ApiService provideCommonRepository(ApiServiceModule module, retrofit2.Retrofit retrofit) {
        // A null from the module becomes a NullPointerException with this message; each get()
        // calls the module anew.
        return dagger.internal.Preconditions.checkNotNull(module.provideDictApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiService get() {
        return provideCommonRepository(module, provider.get());
    }
}
