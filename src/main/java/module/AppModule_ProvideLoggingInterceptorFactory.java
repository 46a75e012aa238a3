/*
 * Dagger factory for the HttpLoggingInterceptor. get() asks the module each time and stores
 * nothing, so any reuse of one instance has to come from the module.
 */
package module;

import app.di3.NetworkModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Calls NetworkModule.provideLoggingInterceptor on each get().
 */
public final class AppModule_ProvideLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
    private final NetworkModule module;

    public AppModule_ProvideLoggingInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    public static AppModule_ProvideLoggingInterceptorFactory create(NetworkModule module) {
        return new AppModule_ProvideLoggingInterceptorFactory(module);
    }

    @Override
    public HttpLoggingInterceptor get() {
        // checkNotNull stops a null interceptor here, throwing NullPointerException with this
        // message.
        return Preconditions.checkNotNull(module.provideLoggingInterceptor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
