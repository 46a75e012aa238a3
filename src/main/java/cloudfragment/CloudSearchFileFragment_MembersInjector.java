package cloudfragment;

import app.collect.UserRepo;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudSearchFileFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger member injector for CloudSearchFileFragment. Each injection asks the provider for a
 * UserRepo and writes it with injectMUserRepo.
 */
public final class CloudSearchFileFragment_MembersInjector implements MembersInjector<CloudSearchFileFragment> {
    private final Provider<UserRepo> mUserRepoProvider;

    public CloudSearchFileFragment_MembersInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(CloudSearchFileFragment instance) {
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    public static void injectMUserRepo(CloudSearchFileFragment instance, UserRepo userRepo) {
        // Assigns the field directly, so mUserRepo must be reachable from this package.
        instance.mUserRepo = userRepo;
    }
}
