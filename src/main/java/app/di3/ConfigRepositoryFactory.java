package app.di3;

import c4.ApiService;

/**
 * Calls provideGuideDictApi. CommonRepositoryFactory also yields an ApiService, but through
 * provideDictApi, so the two bindings differ.
 */
public final class ConfigRepositoryFactory implements ii.b_2<ApiService> {
    private final ApiServiceModule module;
    private final mj.a_2<rp.s_2> provider;

    public ConfigRepositoryFactory(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ConfigRepositoryFactory create(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        return new ConfigRepositoryFactory(module, provider);
    }

    public static ApiService provideConfigRepository(ApiServiceModule module, rp.s_2 retrofit) {
        return ii.d_2.c(module.provideGuideDictApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiService get() {
        // Each call fetches the provider's value again and calls the module again; nothing is
        // stored.
        return provideConfigRepository(module, provider.get());
    }
}
