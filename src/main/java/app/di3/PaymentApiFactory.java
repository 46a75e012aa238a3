/*
 * Dagger factory whose get() fetches a Retrofit from the provider and passes it with the module to
 * the static providePaymentApi, which can also be used on its own.
 */
package app.di3;

import cn.dorvebex.android.api.PushSwitchApi;

/**
 * The name aside, this hands out a PushSwitchApi built by the module's provideGuideApi from the
 * passed retrofit2.Retrofit.
 */
public final class PaymentApiFactory implements dagger.internal.Factory<PushSwitchApi> {
    private final ApiServiceModule module;
    private final javax.inject.Provider<retrofit2.Retrofit> provider;

    public PaymentApiFactory(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static PaymentApiFactory create(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        return new PaymentApiFactory(module, provider);
    }

    public static PushSwitchApi providePaymentApi(ApiServiceModule module, retrofit2.Retrofit retrofit) {
        // A null result from provideGuideApi is rejected with a NullPointerException carrying this
        // message instead of being returned.
        return dagger.internal.Preconditions.checkNotNull(module.provideGuideApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PushSwitchApi get() {
        // Nothing is kept between calls, so each get() asks the provider for a Retrofit and calls
        // the module again.
        return providePaymentApi(module, provider.get());
    }
}
