/*
 * Dagger factory for DrugApi. Each get() takes a Retrofit from its provider, passes it to
 * ApiServiceModule.provideSearchApi and returns the result after a null check. Nothing is cached
 * between calls.
 */
package module;

import app.di3.ApiServiceModule;
import cn.dorvebex.android.api.DrugApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Calls ApiServiceModule.provideSearchApi with the Retrofit its provider gives, on each get().
 */
public final class HttpModule_ProvideDrugApiFactory implements Factory<DrugApi> {
    private final ApiServiceModule module;
    private final Provider<Retrofit> retrofitProvider;

    public HttpModule_ProvideDrugApiFactory(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static HttpModule_ProvideDrugApiFactory create(
            ApiServiceModule module,
            Provider<Retrofit> retrofitProvider) {
        return new HttpModule_ProvideDrugApiFactory(module, retrofitProvider);
    }

    @Override
    public DrugApi get() {
        // Retrofit is requested anew on each call; a null service from the module throws
        // NullPointerException here.
        return Preconditions.checkNotNull(module.provideSearchApi(retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
