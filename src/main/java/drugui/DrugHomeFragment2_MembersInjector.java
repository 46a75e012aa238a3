/*
 * Sets a DrugHomeFragment2's mRepo to a UserRepo taken from the held provider on each
 * injectMembers call.
 */
package drugui;

import app.collect.UserRepo;
import cn.dorvebex.drug.ui.DrugHomeFragment2;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugHomeFragment2_MembersInjector implements MembersInjector<DrugHomeFragment2> {
    private final Provider<UserRepo> mRepoProvider;

    public DrugHomeFragment2_MembersInjector(Provider<UserRepo> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(DrugHomeFragment2 instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    /**
     * Because the fragment is in another package, mRepo must stay public.
     */
    public static void injectMRepo(DrugHomeFragment2 instance, UserRepo mRepo) {
        instance.mRepo = mRepo;
    }
}
