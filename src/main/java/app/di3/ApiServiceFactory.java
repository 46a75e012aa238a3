/*
 * Dagger factory producing a GuidelineApi by passing the provider's Retrofit and the module to the
 * static provideApiService; the factory stores no result between calls.
 */
package app.di3;

import cn.dorvebex.android.api.GuidelineApi;

/**
 * Calls provideHomeApi2, not the provideHomeApi used by ApiClientFactory, although both return
 * GuidelineApi.
 */
public final class ApiServiceFactory implements dagger.internal.Factory<GuidelineApi> {
    private final ApiServiceModule module;
    private final javax.inject.Provider<retrofit2.Retrofit> provider;

    public ApiServiceFactory(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ApiServiceFactory create(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        return new ApiServiceFactory(module, provider);
    }

    public static GuidelineApi provideApiService(ApiServiceModule module, retrofit2.Retrofit retrofit) {
        // checkNotNull rejects a null from provideHomeApi2 with a NullPointerException carrying
        // this message, so get() returns a non-null value or throws.
        return dagger.internal.Preconditions.checkNotNull(module.provideHomeApi2(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public GuidelineApi get() {
        return provideApiService(module, provider.get());
    }
}
