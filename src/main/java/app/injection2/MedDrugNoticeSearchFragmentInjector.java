package app.injection2;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.search.notice.MedDrugNoticeSearchFragment;

import gi.MembersInjector;

public final class MedDrugNoticeSearchFragmentInjector implements MembersInjector<MedDrugNoticeSearchFragment> {
    /**
     * Assigns the field directly, so the field must stay non-private. Calling this with a null
     * instance throws.
     */
    public static void injectMembers(MedDrugNoticeSearchFragment instance, GuidelineRepo guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
