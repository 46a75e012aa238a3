package app.di3;

import h4.RestApiService;

/**
 * Calls provideDictApiAlt. UserRepositoryFactory also returns a RestApiService, but through
 * provideGuideDictApiAlt, so the two are distinct.
 */
public final class ApiAdapterFactory implements ii.b_2<RestApiService> {
    private final ApiServiceModule module;
    private final mj.a_2<rp.s_2> provider;

    public ApiAdapterFactory(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ApiAdapterFactory create(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        return new ApiAdapterFactory(module, provider);
    }

    public static RestApiService provideApiAdapter(ApiServiceModule module, rp.s_2 retrofit) {
        return ii.d_2.c(module.provideDictApiAlt(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RestApiService get() {
        // Each call fetches the provider's value again and calls the module again; nothing is
        // stored.
        return provideApiAdapter(module, provider.get());
    }
}
