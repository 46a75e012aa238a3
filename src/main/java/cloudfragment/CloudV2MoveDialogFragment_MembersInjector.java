package cloudfragment;

import app.collect.UserRepo;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudV2MoveDialogFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger member injector for CloudV2MoveDialogFragment. Each injectMembers call gets a UserRepo
 * from the provider and stores it via injectMUserRepo.
 */
public final class CloudV2MoveDialogFragment_MembersInjector implements MembersInjector<CloudV2MoveDialogFragment> {
    private final Provider<UserRepo> mUserRepoProvider;

    public CloudV2MoveDialogFragment_MembersInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(CloudV2MoveDialogFragment instance) {
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    public static void injectMUserRepo(CloudV2MoveDialogFragment instance, UserRepo userRepo) {
        // mUserRepo is written directly, so it must be accessible to this class.
        instance.mUserRepo = userRepo;
    }
}
