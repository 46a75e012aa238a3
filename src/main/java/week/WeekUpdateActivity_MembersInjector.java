/*
 * Sets WeekUpdateActivity's guidelineRepo field, the one injected field here without the m prefix.
 * injectMembers fetches a repository from the provider on each call and passes it to the static
 * injectGuidelineRepo, which may also be called directly.
 */
package week;

import cn.dorvebex.guideline.week.activity.WeekUpdateActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WeekUpdateActivity_MembersInjector implements MembersInjector<WeekUpdateActivity> {
    private final Provider<GuidelineRepository> guidelineRepoProvider;

    public WeekUpdateActivity_MembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
    }

    @Override
    public void injectMembers(WeekUpdateActivity instance) {
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
    }

    public static void injectGuidelineRepo(WeekUpdateActivity instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
