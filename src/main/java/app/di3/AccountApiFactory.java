/*
 * Dagger factory that turns a Retrofit from the provider into an MrService by calling the module.
 * The static provideAccountApi does the same work when a module and a Retrofit are already at
 * hand.
 */
package app.di3;

import cn.dorvebex.android.api.MrService;

/**
 * Calls provideDrugApi. OrderApiFactory also returns an MrService, but through provideDrugApi2,
 * so keep the two bindings apart.
 */
public final class AccountApiFactory implements dagger.internal.Factory<MrService> {
    private final ApiServiceModule module;
    private final javax.inject.Provider<retrofit2.Retrofit> provider;

    public AccountApiFactory(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static AccountApiFactory create(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        return new AccountApiFactory(module, provider);
    }

    public static MrService provideAccountApi(ApiServiceModule module, retrofit2.Retrofit retrofit) {
        // checkNotNull throws a NullPointerException with this message if provideDrugApi returns
        // null, so get() never hands out null.
        return dagger.internal.Preconditions.checkNotNull(module.provideDrugApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MrService get() {
        return provideAccountApi(module, provider.get());
    }
}
