package app.di3;

import h4.RestApiService;

/**
 * Calls provideGuideDictApiAlt. ApiAdapterFactory also returns a RestApiService, but through
 * provideDictApiAlt, so the two bindings differ.
 */
public final class UserRepositoryFactory implements dagger.internal.Factory<RestApiService> {
    private final ApiServiceModule module;
    private final javax.inject.Provider<retrofit2.Retrofit> provider;

    public UserRepositoryFactory(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static UserRepositoryFactory create(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        return new UserRepositoryFactory(module, provider);
    }

    public static RestApiService provideUserRepository(ApiServiceModule module, retrofit2.Retrofit retrofit) {
        return dagger.internal.Preconditions.checkNotNull(module.provideGuideDictApiAlt(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RestApiService get() {
        // Each call fetches the provider's value again and calls the module again; nothing is
        // stored.
        return provideUserRepository(module, provider.get());
    }
}
