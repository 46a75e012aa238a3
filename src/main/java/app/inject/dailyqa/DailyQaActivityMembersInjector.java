package app.inject.dailyqa;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;
import cn.dorvebex.guideline.dailyqa.DailyQaActivity;

public final class DailyQaActivityMembersInjector implements MembersInjector<DailyQaActivity> {
    private final Provider<GuidelineRepository> helperProvider;

    public DailyQaActivityMembersInjector(Provider<GuidelineRepository> helperProvider) {
        this.helperProvider = helperProvider;
    }

    @Override
    public void injectMembers(DailyQaActivity instance) {
        injectHelper(instance, helperProvider.get());
    }

    /**
     * Sets the activity's mGuideRepo field directly and overwrites any earlier value. A null helper
     * is not rejected.
     */
    public static void injectHelper(DailyQaActivity instance, GuidelineRepository helper) {
        instance.mGuideRepo = helper;
    }
}
