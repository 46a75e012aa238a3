/*
 * Dagger factory for UrlApi. Each get() asks the Retrofit provider for an instance and passes it
 * to ApiServiceModule.provideVipApi, then returns the result if it is non-null. No value is held
 * between calls.
 */
package module;

import app.di3.ApiServiceModule;
import cn.dorvebex.android.api.UrlApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Calls ApiServiceModule.provideVipApi with the Retrofit its provider gives, on each get().
 */
public final class HttpModule_ProvideTranslateApiFactory implements Factory<UrlApi> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public HttpModule_ProvideTranslateApiFactory(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static HttpModule_ProvideTranslateApiFactory create(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        return new HttpModule_ProvideTranslateApiFactory(module, retrofitProvider);
    }

    @Override
    public UrlApi get() {
        // A null from provideVipApi makes checkNotNull throw NullPointerException, so get() never
        // returns null.
        return Preconditions.checkNotNull(module.provideVipApi(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
