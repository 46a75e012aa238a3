package app.di3;

import cn.dorvebex.android.api.PushSwitchApi;

/**
 * The name aside, this hands out a PushSwitchApi built by the module's provideGuideApi from the
 * passed rp.s_2.
 */
public final class PaymentApiFactory implements ii.b_2<PushSwitchApi> {
    private final ApiServiceModule module;
    private final mj.a_2<rp.s_2> provider;

    public PaymentApiFactory(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static PaymentApiFactory create(ApiServiceModule module, mj.a_2<rp.s_2> provider) {
        return new PaymentApiFactory(module, provider);
    }

    public static PushSwitchApi providePaymentApi(ApiServiceModule module, rp.s_2 retrofit) {
        return ii.d_2.c(module.provideGuideApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PushSwitchApi get() {
        // Each call fetches the provider's value again and calls the module again; nothing is
        // stored.
        return providePaymentApi(module, provider.get());
    }
}
