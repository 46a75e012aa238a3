package app.di3;

import h4.RestApiService;

/**
 * Calls provideGuideDictApiAlt. ApiAdapterFactory also returns a RestApiService, but through
 * provideDictApiAlt, so the two bindings differ.
 */
public final class UserRepositoryFactory implements ii.b_2<RestApiService> {
    private final ApiServiceModule module;
    private final mj.a_2<rp.s_2> provider;

    public UserRepositoryFactory(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static UserRepositoryFactory create(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        return new UserRepositoryFactory(module, provider);
    }

    public static RestApiService provideUserRepository(ApiServiceModule module, rp.s_2 retrofit) {
        return ii.d_2.c(module.provideGuideDictApiAlt(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RestApiService get() {
        // Each call fetches the provider's value again and calls the module again; nothing is
        // stored.
        return provideUserRepository(module, provider.get());
    }
}
