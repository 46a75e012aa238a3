/*
 * Dagger factory that calls the module on every get(), so it caches nothing itself. A null from
 * the module fails here and never reaches Retrofit.
 */
package module;

import app.di3.NetworkModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Converter;

/**
 * The scalars converter for raw response text: NetworkModule.provideScalarConverterFactory on
 * each get().
 */
public final class AppModule_ProvideApiConverterFactoryFactory implements Factory<Converter.Factory> {
    private final NetworkModule module;

    public AppModule_ProvideApiConverterFactoryFactory(NetworkModule module) {
        this.module = module;
    }

    public static AppModule_ProvideApiConverterFactoryFactory create(NetworkModule module) {
        return new AppModule_ProvideApiConverterFactoryFactory(module);
    }

    @Override
    public Converter.Factory get() {
        // checkNotNull throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(module.provideScalarConverterFactory(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
