package app.di3;

import cn.dorvebex.android.api.GuidelineApi;

/**
 * Calls provideHomeApi. ApiServiceFactory returns the same GuidelineApi type through
 * provideHomeApiAlt, so the two factories are not interchangeable.
 */
public final class ApiClientFactory implements ii.b_2<GuidelineApi> {
    private final ApiServiceModule module;
    private final mj.a_2<rp.s_2> provider;

    public ApiClientFactory(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ApiClientFactory create(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        return new ApiClientFactory(module, provider);
    }

    public static GuidelineApi provideApiClient(ApiServiceModule module, rp.s_2 retrofit) {
        return ii.d_2.c(module.provideHomeApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public GuidelineApi get() {
        // Nothing is cached here. Each get() reads the provider again and calls the module again.
        return provideApiClient(module, provider.get());
    }
}
