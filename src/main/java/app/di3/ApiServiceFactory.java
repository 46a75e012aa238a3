package app.di3;

import cn.dorvebex.android.api.GuidelineApi;

/**
 * Calls provideHomeApiAlt, not the provideHomeApi used by ApiClientFactory, although both return
 * GuidelineApi.
 */
public final class ApiServiceFactory implements ii.b_2<GuidelineApi> {
    private final ApiServiceModule module;
    private final mj.a_2<rp.s_2> provider;

    public ApiServiceFactory(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ApiServiceFactory create(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        return new ApiServiceFactory(module, provider);
    }

    public static GuidelineApi provideApiService(ApiServiceModule module, rp.s_2 retrofit) {
        return ii.d_2.c(module.provideHomeApiAlt(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public GuidelineApi get() {
        // Nothing is kept between calls. Each get() reads the provider again and calls the module
        // again.
        return provideApiService(module, provider.get());
    }
}
