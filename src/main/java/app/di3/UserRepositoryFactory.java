/*
 * Dagger factory for the app.api2 ApiService: get() pulls a Retrofit from the provider and passes
 * it with the module to the static provideUserRepository.
 */
package app.di3;

import app.api2.ApiService;

/**
 * Calls provideGuideDictApi2. ApiAdapterFactory also returns an ApiService, but through
 * provideDictApi2, so the two bindings differ.
 */
public final class UserRepositoryFactory implements dagger.internal.Factory<ApiService> {
    private final ApiServiceModule module;
    private final javax.inject.Provider<retrofit2.Retrofit> provider;

    public UserRepositoryFactory(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static UserRepositoryFactory create(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        return new UserRepositoryFactory(module, provider);
    }

    public static ApiService provideUserRepository(ApiServiceModule module, retrofit2.Retrofit retrofit) {
        // checkNotNull throws a NullPointerException with this message when provideGuideDictApi2
        // returns null, so callers of get() never receive null.
        return dagger.internal.Preconditions.checkNotNull(module.provideGuideDictApi2(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiService get() {
        // No result is stored; each get() fetches a Retrofit and calls the module again.
        return provideUserRepository(module, provider.get());
    }
}
