package cloudfragment;

import app.collect.UserRepo;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchAllFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger member injector for CloudSearchAllFragment. injectMembers pulls one UserRepo from the
 * provider per call and stores it through injectMUserRepo.
 */
public final class CloudSearchAllFragment_MembersInjector implements MembersInjector<CloudSearchAllFragment> {
    private final Provider<UserRepo> mUserRepoProvider;

    public CloudSearchAllFragment_MembersInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(CloudSearchAllFragment instance) {
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    public static void injectMUserRepo(CloudSearchAllFragment instance, UserRepo userRepo) {
        // mUserRepo is assigned directly, so the field cannot be private.
        instance.mUserRepo = userRepo;
    }
}
