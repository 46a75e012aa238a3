/*
 * Dagger members injector that fills MemoryCardDetailActivity's mUserRepo field. injectMembers
 * asks the provider for a value on each call. The static injectMUserRepo does the same assignment
 * with a repo the caller already holds.
 */
package memorycard;

import app.collect.UserRepo;
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardDetailActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MemoryCardDetailActivity_MembersInjector implements MembersInjector<MemoryCardDetailActivity> {
    private final Provider<UserRepo> mUserRepoProvider;

    public MemoryCardDetailActivity_MembersInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(MemoryCardDetailActivity instance) {
        // Whether this gives a fresh or a shared UserRepo depends on how the provider is bound.
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    public static void injectMUserRepo(MemoryCardDetailActivity instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }
}
