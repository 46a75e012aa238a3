/*
 * Puts a UserRepo into the mUserRepo field of an OrderFragment. injectMembers draws one from the
 * provider per call and passes it to injectMUserRepo, which can also be called alone.
 */
package vip;

import app.collect.UserRepo;
import cn.dorvebex.vip.OrderFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OrderFragment_MembersInjector implements MembersInjector<OrderFragment> {
    private final Provider<UserRepo> mUserRepoProvider;

    public OrderFragment_MembersInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(OrderFragment instance) {
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    public static void injectMUserRepo(OrderFragment instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }
}
