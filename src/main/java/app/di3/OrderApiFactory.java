/*
 * Dagger factory that hands the provider's Retrofit and the module to the static provideOrderApi;
 * that method works without a factory instance when both are already at hand.
 */
package app.di3;

import cn.dorvebex.android.api.MrService;

/**
 * Calls provideDrugApi2, not the provideDrugApi used by AccountApiFactory, although both return
 * MrService.
 */
public final class OrderApiFactory implements dagger.internal.Factory<MrService> {
    private final ApiServiceModule module;
    private final javax.inject.Provider<retrofit2.Retrofit> provider;

    public OrderApiFactory(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static OrderApiFactory create(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        return new OrderApiFactory(module, provider);
    }

    public static MrService provideOrderApi(ApiServiceModule module, retrofit2.Retrofit retrofit) {
        // checkNotNull turns a null from provideDrugApi2 into a NullPointerException with this
        // message, so get() never returns null.
        return dagger.internal.Preconditions.checkNotNull(module.provideDrugApi2(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MrService get() {
        // The factory stores no result: every get() fetches a Retrofit and calls the module again.
        return provideOrderApi(module, provider.get());
    }
}
