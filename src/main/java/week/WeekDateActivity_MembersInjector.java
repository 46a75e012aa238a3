/*
 * Hands a WeekDateActivity its GuidelineRepository. The provider given at construction is asked
 * once per injectMembers call. The value goes to mGuidelineRepo through the static
 * injectMGuidelineRepo, which a caller can also use to put in a repository of its own.
 */
package week;

import cn.dorvebex.guideline.week.activity.WeekDateActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WeekDateActivity_MembersInjector implements MembersInjector<WeekDateActivity> {
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;

    public WeekDateActivity_MembersInjector(Provider<GuidelineRepository> mGuidelineRepoProvider) {
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
    }

    @Override
    public void injectMembers(WeekDateActivity instance) {
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
    }

    public static void injectMGuidelineRepo(WeekDateActivity instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }
}
