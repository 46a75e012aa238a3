/*
 * Dagger factory for ErrorInfoApi. Each get() hands a Retrofit from its provider to
 * ApiServiceModule.provideUserApi and returns the service it builds. A null result is turned into
 * an exception, and no instance is kept between calls.
 */
package module;

import app.di3.ApiServiceModule;
import cn.dorvebex.android.api.ErrorInfoApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Calls ApiServiceModule.provideUserApi with the Retrofit its provider gives, on each get().
 */
public final class HttpModule_ProvideCorrectionApiFactory implements Factory<ErrorInfoApi> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public HttpModule_ProvideCorrectionApiFactory(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static HttpModule_ProvideCorrectionApiFactory create(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        return new HttpModule_ProvideCorrectionApiFactory(module, retrofitProvider);
    }

    @Override
    public ErrorInfoApi get() {
        // A null from provideUserApi makes checkNotNull throw NullPointerException, so callers of
        // get() never see null.
        return Preconditions.checkNotNull(module.provideUserApi(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
