/*
 * Dagger factory that builds a new LocalDataStore from the provider's context on each get().
 * Nothing is cached here, so every call yields a separate store.
 */
package datasource;

import android.content.Context;
import app.storage.LocalDataStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A new LocalDataStore on the context its provider gives, on each get().
 */
public final class SharedPreferenceDataSource_Factory implements Factory<LocalDataStore> {
    /**
     * Asked for a context on each get(), not at construction.
     */
    private final Provider<Context> contextProvider;

    public SharedPreferenceDataSource_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Static entry point that wraps the provider in a new factory.
     */
    public static SharedPreferenceDataSource_Factory create(Provider<Context> contextProvider) {
        return new SharedPreferenceDataSource_Factory(contextProvider);
    }

    @Override
    public LocalDataStore get() {
        return new LocalDataStore(contextProvider.get());
    }
}
