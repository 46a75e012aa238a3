/*
 * Dagger factory for AdApi. Each get() fetches a Retrofit from its provider and gives it to
 * ApiServiceModule.provideCommentApi, returning the service that comes back. Every call repeats
 * this, because the factory keeps no instance of its own.
 */
package module;

import app.di3.ApiServiceModule;
import cn.dorvebex.android.api.AdApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Calls ApiServiceModule.provideCommentApi with the Retrofit its provider gives, on each get().
 */
public final class HttpModule_ProvideDictSearchApiFactory implements Factory<AdApi> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public HttpModule_ProvideDictSearchApiFactory(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static HttpModule_ProvideDictSearchApiFactory create(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        return new HttpModule_ProvideDictSearchApiFactory(module, retrofitProvider);
    }

    @Override
    public AdApi get() {
        // The service must be non-null; checkNotNull throws NullPointerException with this message
        // otherwise.
        return Preconditions.checkNotNull(module.provideCommentApi(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
