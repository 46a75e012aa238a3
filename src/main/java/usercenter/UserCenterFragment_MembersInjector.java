/*
 * Fills three repository fields of a UserCenterFragment from Dagger providers. injectMembers asks
 * each provider once and writes the results straight into the fragment's fields, which therefore
 * must be reachable from this package. The static inject methods set one field each, so a caller
 * can fill a single field alone.
 */
package usercenter;

import app.collect.UserGoldRepository;
import app.collect.UserRepo;
import cn.dorvebex.guideline.my.activity.UserCenterFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class UserCenterFragment_MembersInjector implements MembersInjector<UserCenterFragment> {
    private final Provider<UserRepo> mUserRepoProvider;
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;
    private final Provider<UserGoldRepository> mGiftRepoProvider;

    public UserCenterFragment_MembersInjector(Provider<UserRepo> mUserRepoProvider, Provider<GuidelineRepository> mGuidelineRepoProvider, Provider<UserGoldRepository> mGiftRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
        this.mGiftRepoProvider = mGiftRepoProvider;
    }

    @Override
    public void injectMembers(UserCenterFragment instance) {
        // Runs user, guideline, then gift; if a provider throws, the fields after it stay unset.
        injectMUserRepo(instance, mUserRepoProvider.get());
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
        injectMGiftRepo(instance, mGiftRepoProvider.get());
    }

    public static void injectMUserRepo(UserCenterFragment instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }

    public static void injectMGuidelineRepo(UserCenterFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }

    /**
     * mGiftRepo takes a UserGoldRepository, the type the third provider gives.
     */
    public static void injectMGiftRepo(UserCenterFragment instance, UserGoldRepository mGiftRepo) {
        instance.mGiftRepo = mGiftRepo;
    }
}
