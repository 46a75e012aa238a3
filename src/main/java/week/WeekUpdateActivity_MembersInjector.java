package week;

import cn.dorvebex.guideline.week.activity.WeekUpdateActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WeekUpdateActivity_MembersInjector implements MembersInjector<WeekUpdateActivity> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public WeekUpdateActivity_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(WeekUpdateActivity instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(WeekUpdateActivity instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
