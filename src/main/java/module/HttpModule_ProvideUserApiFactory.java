/*
 * Dagger factory for GuideApi that uses ApiServiceModule.provideAccountApi. Another factory here
 * yields the same type through provideAccountApi2. Each get() fetches Retrofit anew and
 * null-checks the service.
 */
package module;

import app.di3.ApiServiceModule;
import cn.dorvebex.android.api.GuideApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Calls ApiServiceModule.provideAccountApi with the Retrofit its provider gives, on each get().
 */
public final class HttpModule_ProvideUserApiFactory implements Factory<GuideApi> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public HttpModule_ProvideUserApiFactory(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static HttpModule_ProvideUserApiFactory create(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        return new HttpModule_ProvideUserApiFactory(module, retrofitProvider);
    }

    @Override
    public GuideApi get() {
        // Both steps are repeated on every call; a null service throws NullPointerException.
        return Preconditions.checkNotNull(module.provideAccountApi(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
