package cloudfragment;

import app.collect.UserRepo;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudHomeFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger member injector for CloudHomeFragment. Each injectMembers call takes a UserRepo from the
 * provider and passes it to injectMUserRepo.
 */
public final class CloudHomeFragment_MembersInjector implements MembersInjector<CloudHomeFragment> {
    private final Provider<UserRepo> mUserRepoProvider;

    public CloudHomeFragment_MembersInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(CloudHomeFragment instance) {
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    public static void injectMUserRepo(CloudHomeFragment instance, UserRepo userRepo) {
        // Direct field write, so mUserRepo must be visible to this class.
        instance.mUserRepo = userRepo;
    }
}
