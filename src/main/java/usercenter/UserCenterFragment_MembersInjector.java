package usercenter;

import app.collect.UserGoldRepository;
import app.collect.UserRepo;
import cn.dorvebex.guideline.my.activity.UserCenterFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class UserCenterFragment_MembersInjector implements MembersInjector<UserCenterFragment> {
    private final Provider<UserRepo> mUserRepoProvider;
    private final Provider<GuidelineRepository> mRepoProvider;
    private final Provider<UserGoldRepository> sessionRepoProvider;

    public UserCenterFragment_MembersInjector(Provider<UserRepo> mUserRepoProvider, Provider<GuidelineRepository> mRepoProvider, Provider<UserGoldRepository> sessionRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
        this.mRepoProvider = mRepoProvider;
        this.sessionRepoProvider = sessionRepoProvider;
    }

    @Override
    public void injectMembers(UserCenterFragment instance) {
        injectMUserRepo(instance, mUserRepoProvider.get());
        injectMRepo(instance, mRepoProvider.get());
        injectSessionRepo(instance, sessionRepoProvider.get());
    }

    public static void injectMUserRepo(UserCenterFragment instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }

    public static void injectMRepo(UserCenterFragment instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }

    public static void injectSessionRepo(UserCenterFragment instance, UserGoldRepository giftRepo) {
        instance.mGiftRepo = giftRepo;
    }
}
