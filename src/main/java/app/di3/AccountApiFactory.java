package app.di3;

import cn.dorvebex.android.api.MrService;

/**
 * Calls provideDrugApi. OrderApiFactory also returns an MrService, but through provideDrugApiAlt,
 * so keep the two bindings apart.
 */
public final class AccountApiFactory implements ii.b_2<MrService> {
    private final ApiServiceModule module;
    private final mj.a_2<rp.s_2> provider;

    public AccountApiFactory(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static AccountApiFactory create(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        return new AccountApiFactory(module, provider);
    }

    public static MrService provideAccountApi(ApiServiceModule module, rp.s_2 retrofit) {
        return ii.d_2.c(module.provideDrugApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MrService get() {
        // Each call fetches the provider's value again and calls the module again; nothing is
        // stored.
        return provideAccountApi(module, provider.get());
    }
}
