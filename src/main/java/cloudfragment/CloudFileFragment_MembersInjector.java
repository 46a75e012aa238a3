package cloudfragment;

import app.collect.UserRepo;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudFileFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger member injector for CloudFileFragment. injectMembers asks the provider for a UserRepo on
 * each call and hands it to the static injectMUserRepo.
 */
public final class CloudFileFragment_MembersInjector implements MembersInjector<CloudFileFragment> {
    private final Provider<UserRepo> mUserRepoProvider;

    public CloudFileFragment_MembersInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(CloudFileFragment instance) {
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    public static void injectMUserRepo(CloudFileFragment instance, UserRepo userRepo) {
        // Plain field assignment, so mUserRepo must be accessible from this package.
        instance.mUserRepo = userRepo;
    }
}
