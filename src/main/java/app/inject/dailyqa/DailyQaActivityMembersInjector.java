package app.inject.dailyqa;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;
import cn.dorvebex.guideline.dailyqa.DailyQaActivity;

public final class DailyQaActivityMembersInjector implements MembersInjector<DailyQaActivity> {
    private final Provider<GuidelineRepository> guideRepoProvider;

    public DailyQaActivityMembersInjector(Provider<GuidelineRepository> guideRepoProvider) {
        this.guideRepoProvider = guideRepoProvider;
    }

    @Override
    public void injectMembers(DailyQaActivity instance) {
        injectMGuideRepo(instance, guideRepoProvider.get());
    }

    /**
     * Sets the activity's mGuideRepo field directly and overwrites any earlier value. A null helper
     * is not rejected.
     */
    public static void injectMGuideRepo(DailyQaActivity instance, GuidelineRepository guideRepo) {
        instance.mGuideRepo = guideRepo;
    }
}
