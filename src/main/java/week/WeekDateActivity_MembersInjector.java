package week;

import cn.dorvebex.guideline.week.activity.WeekDateActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WeekDateActivity_MembersInjector implements MembersInjector<WeekDateActivity> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public WeekDateActivity_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(WeekDateActivity instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(WeekDateActivity instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }
}
