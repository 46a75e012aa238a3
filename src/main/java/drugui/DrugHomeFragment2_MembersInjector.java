package drugui;

import app.collect.UserRepo;
import cn.dorvebex.drug.ui.DrugHomeFragment2;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugHomeFragment2_MembersInjector implements MembersInjector<DrugHomeFragment2> {
    private final Provider<UserRepo> mUserRepoProvider;

    public DrugHomeFragment2_MembersInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(DrugHomeFragment2 instance) {
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    public static void injectMUserRepo(DrugHomeFragment2 instance, UserRepo repo) {
        instance.mRepo = repo;
    }
}
