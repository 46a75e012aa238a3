/*
 * Dagger factory for GuideApi. Each get() takes a Retrofit from its provider and passes it to
 * ApiServiceModule.provideAccountApi2, then returns that service or throws if it is null. Nothing
 * is cached, so every call repeats both steps.
 */
package module;

import app.di3.ApiServiceModule;
import cn.dorvebex.android.api.GuideApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Calls ApiServiceModule.provideAccountApi2 with the Retrofit its provider gives, on each get().
 */
public final class HttpModule_ProvideApiUserApiFactory implements Factory<GuideApi> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public HttpModule_ProvideApiUserApiFactory(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static HttpModule_ProvideApiUserApiFactory create(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        return new HttpModule_ProvideApiUserApiFactory(module, retrofitProvider);
    }

    @Override
    public GuideApi get() {
        // The Retrofit provider is asked on every call, so that provider alone decides whether the
        // same Retrofit is reused.
        return Preconditions.checkNotNull(module.provideAccountApi2(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
