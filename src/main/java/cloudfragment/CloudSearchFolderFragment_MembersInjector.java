package cloudfragment;

import app.collect.UserRepo;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchFolderFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger member injector for CloudSearchFolderFragment. injectMembers fetches a UserRepo from the
 * provider per call and sets it through injectMUserRepo.
 */
public final class CloudSearchFolderFragment_MembersInjector implements MembersInjector<CloudSearchFolderFragment> {
    private final Provider<UserRepo> mUserRepoProvider;

    public CloudSearchFolderFragment_MembersInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(CloudSearchFolderFragment instance) {
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    public static void injectMUserRepo(CloudSearchFolderFragment instance, UserRepo userRepo) {
        // A direct write, so mUserRepo must be visible here.
        instance.mUserRepo = userRepo;
    }
}
