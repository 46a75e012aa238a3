package app.inject.dailyqa;

import app.find.model.GuidelineRepo;
import cn.dorvebex.guideline.dailyqa.DailyQaActivity;

public final class DailyQaActivityMembersInjector implements gi.a_2<DailyQaActivity> {
    /**
     * Sets the activity's guideRepo field directly and overwrites any earlier value. A null helper
     * is not rejected.
     */
    public static void injectHelper(DailyQaActivity instance, GuidelineRepo helper) {
        instance.guideRepo = helper;
    }
}
