/*
 * Dagger factory that asks the module for a CallAdapter.Factory on every get(), with no caching of
 * its own. A null result is rejected here before Retrofit can use it.
 */
package module;

import app.di3.NetworkModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.CallAdapter;

/**
 * The RxJava 2 call adapter: NetworkModule.provideRxCallAdapterFactory on each get().
 */
public final class AppModule_ProvideCallAdapterFactoryFactory implements Factory<CallAdapter.Factory> {
    private final NetworkModule module;

    public AppModule_ProvideCallAdapterFactoryFactory(NetworkModule module) {
        this.module = module;
    }

    public static AppModule_ProvideCallAdapterFactoryFactory create(NetworkModule module) {
        return new AppModule_ProvideCallAdapterFactoryFactory(module);
    }

    @Override
    public CallAdapter.Factory get() {
        // A null from provideRxCallAdapterFactory throws NullPointerException carrying this
        // message.
        return Preconditions.checkNotNull(module.provideRxCallAdapterFactory(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
