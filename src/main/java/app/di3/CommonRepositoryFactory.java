package app.di3;

import c4.ApiService;

/**
 * Calls provideDictApi. ConfigRepositoryFactory also yields an ApiService, but through
 * provideGuideDictApi, so the two bindings stay separate.
 */
public final class CommonRepositoryFactory implements ii.b_2<ApiService> {
    private final ApiServiceModule module;
    private final mj.a_2<rp.s_2> provider;

    public CommonRepositoryFactory(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static CommonRepositoryFactory create(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        return new CommonRepositoryFactory(module, provider);
    }

    public static ApiService provideCommonRepository(ApiServiceModule module, rp.s_2 retrofit) {
        return ii.d_2.c(module.provideDictApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiService get() {
        // Each call fetches the provider's value again and calls the module again; nothing is
        // stored.
        return provideCommonRepository(module, provider.get());
    }
}
