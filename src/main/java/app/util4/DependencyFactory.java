package app.util4;

import app.collect.UserRepo;
import app.storage.LocalDataStore;

/**
 * Every get() builds a new UserManager from both providers' current values. create() is the same
 * as calling the constructor.
 */
public final class DependencyFactory implements ii.b_2<UserManager> {
  private final mj.a_2<LocalDataStore> apiProvider;

  private final mj.a_2<UserRepo> repoProvider;

  public DependencyFactory(mj.a_2<LocalDataStore> apiProvider, mj.a_2<UserRepo> repoProvider) {
    this.apiProvider = apiProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public UserManager get() {
    return new UserManager(apiProvider.get(), repoProvider.get());
  }

  public static DependencyFactory create(mj.a_2<LocalDataStore> apiProvider,
      mj.a_2<UserRepo> repoProvider) {
    return new DependencyFactory(apiProvider, repoProvider);
  }
}
