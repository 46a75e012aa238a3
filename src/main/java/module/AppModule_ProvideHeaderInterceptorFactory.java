/*
 * Dagger factory that hands out the HostHeaderInterceptor by calling the module on every get(). It
 * holds only the module, so it keeps no instance of its own.
 */
package module;

import app.di3.NetworkModule;
import app.interceptor.HostHeaderInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The header interceptor: NetworkModule.provideCommonInterceptor on each get().
 */
public final class AppModule_ProvideHeaderInterceptorFactory implements Factory<HostHeaderInterceptor> {
    private final NetworkModule module;

    public AppModule_ProvideHeaderInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    public static AppModule_ProvideHeaderInterceptorFactory create(NetworkModule module) {
        return new AppModule_ProvideHeaderInterceptorFactory(module);
    }

    @Override
    public HostHeaderInterceptor get() {
        // If the module returns null, this throws NullPointerException with the given message.
        return Preconditions.checkNotNull(module.provideCommonInterceptor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
