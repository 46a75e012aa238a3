/*
 * Dagger factory for GuidelineApi: get() takes a Retrofit from the provider and hands it with the
 * module to the static provideApiClient, which can also be called directly.
 */
package app.di3;

import cn.dorvebex.android.api.GuidelineApi;

/**
 * Calls provideHomeApi. ApiServiceFactory returns the same GuidelineApi type through
 * provideHomeApi2, so the two factories are not interchangeable.
 */
public final class ApiClientFactory implements dagger.internal.Factory<GuidelineApi> {
    private final ApiServiceModule module;
    private final javax.inject.Provider<retrofit2.Retrofit> provider;

    public ApiClientFactory(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ApiClientFactory create(ApiServiceModule module, javax.inject.Provider<retrofit2.Retrofit> provider) {
        return new ApiClientFactory(module, provider);
    }

    public static GuidelineApi provideApiClient(ApiServiceModule module, retrofit2.Retrofit retrofit) {
        // If provideHomeApi returns null, checkNotNull throws a NullPointerException with this
        // message, so callers of get() never see null.
        return dagger.internal.Preconditions.checkNotNull(module.provideHomeApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public GuidelineApi get() {
        return provideApiClient(module, provider.get());
    }
}
