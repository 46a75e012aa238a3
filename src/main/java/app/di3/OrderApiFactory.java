package app.di3;

import cn.dorvebex.android.api.MrService;

/**
 * Calls provideDrugApiAlt, not the provideDrugApi used by AccountApiFactory, although both return
 * MrService.
 */
public final class OrderApiFactory implements ii.b_2<MrService> {
    private final ApiServiceModule module;
    private final mj.a_2<rp.s_2> provider;

    public OrderApiFactory(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static OrderApiFactory create(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        return new OrderApiFactory(module, provider);
    }

    public static MrService provideOrderApi(ApiServiceModule module, rp.s_2 retrofit) {
        return ii.d_2.c(module.provideDrugApiAlt(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MrService get() {
        // Each call fetches the provider's value again and calls the module again; nothing is
        // stored.
        return provideOrderApi(module, provider.get());
    }
}
