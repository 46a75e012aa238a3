/*
 * Dagger factory that provides the RequestHeaderInterceptor from the module's
 * provideCookieInterceptor on every get(). This is the value the OkHttpClient factory reads for
 * its fourth interceptor.
 */
package module;

import app.di3.NetworkModule;
import app.interceptor.RequestHeaderInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The response interceptor: NetworkModule.provideCookieInterceptor on each get().
 */
public final class AppModule_ProvideResponseInterceptorFactory implements Factory<RequestHeaderInterceptor> {
    private final NetworkModule module;

    public AppModule_ProvideResponseInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    public static AppModule_ProvideResponseInterceptorFactory create(NetworkModule module) {
        return new AppModule_ProvideResponseInterceptorFactory(module);
    }

    @Override
    public RequestHeaderInterceptor get() {
        // A null from provideCookieInterceptor throws NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideCookieInterceptor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
