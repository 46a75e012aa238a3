/*
 * Fills MemoryCardSearchActivity's mUserRepo through Dagger. injectMembers pulls a repo from the
 * provider each time it runs. injectMUserRepo only assigns, and can be called directly with a
 * ready instance.
 */
package memorycard;

import app.collect.UserRepo;
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardSearchActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MemoryCardSearchActivity_MembersInjector implements MembersInjector<MemoryCardSearchActivity> {
    private final Provider<UserRepo> mUserRepoProvider;

    public MemoryCardSearchActivity_MembersInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(MemoryCardSearchActivity instance) {
        // The provider is read once per injection, so injecting twice may set a different
        // UserRepo.
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    public static void injectMUserRepo(MemoryCardSearchActivity instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }
}
