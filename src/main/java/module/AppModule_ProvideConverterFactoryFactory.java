/*
 * Dagger factory that builds a Converter.Factory by calling the module on each get(). Whether the
 * same instance comes back each time depends on the module.
 */
package module;

import app.di3.NetworkModule;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Converter;

/**
 * The Gson converter: NetworkModule.provideConverterFactory on each get().
 */
public final class AppModule_ProvideConverterFactoryFactory implements Factory<Converter.Factory> {
    private final NetworkModule module;

    public AppModule_ProvideConverterFactoryFactory(NetworkModule module) {
        this.module = module;
    }

    public static AppModule_ProvideConverterFactoryFactory create(NetworkModule module) {
        return new AppModule_ProvideConverterFactoryFactory(module);
    }

    @Override
    public Converter.Factory get() {
        // Turns a null from provideConverterFactory into a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideConverterFactory(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
