/*
 * Supplies UserManager instances: each get() call takes the current value from the LocalDataStore
 * and UserRepo providers and constructs a new UserManager with them. create() is a static shortcut
 * for the constructor.
 */
package app.util4;

import app.collect.UserRepo;
import app.storage.LocalDataStore;

public final class DependencyFactory implements dagger.internal.Factory<UserManager> {
  private final javax.inject.Provider<LocalDataStore> apiProvider;

  private final javax.inject.Provider<UserRepo> repoProvider;

  public DependencyFactory(javax.inject.Provider<LocalDataStore> apiProvider, javax.inject.Provider<UserRepo> repoProvider) {
    this.apiProvider = apiProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public UserManager get() {
    return new UserManager(apiProvider.get(), repoProvider.get());
  }

  public static DependencyFactory create(javax.inject.Provider<LocalDataStore> apiProvider,
      javax.inject.Provider<UserRepo> repoProvider) {
    return new DependencyFactory(apiProvider, repoProvider);
  }
}
