/*
 * Dagger factory for the Context held by an AppContextProvider; each get() asks the module again
 * instead of caching.
 */
package module;

import android.content.Context;
import app.di3.AppContextProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The application context from AppContextProvider.getContext.
 */
public final class DataModule_ProvideContextFactory implements Factory<Context> {
    private final AppContextProvider module;

    public DataModule_ProvideContextFactory(AppContextProvider module) {
        this.module = module;
    }

    public static DataModule_ProvideContextFactory create(AppContextProvider module) {
        return new DataModule_ProvideContextFactory(module);
    }

    /**
     * A static form, usable without a factory instance; it throws NullPointerException if
     * getContext returns null.
     */
    public static Context provideContext(AppContextProvider module) {
        return Preconditions.checkNotNull(module.getContext(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Context get() {
        return provideContext(module);
    }
}
