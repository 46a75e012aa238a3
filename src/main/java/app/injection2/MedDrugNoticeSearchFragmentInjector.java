package app.injection2;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.search.notice.MedDrugNoticeSearchFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedDrugNoticeSearchFragmentInjector implements MembersInjector<MedDrugNoticeSearchFragment> {
  private final Provider<GuidelineRepo> guidelineRepoProvider;

  public MedDrugNoticeSearchFragmentInjector(Provider<GuidelineRepo> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(MedDrugNoticeSearchFragment instance) {
    injectMembers(instance, guidelineRepoProvider.get());
  }

    /**
     * Assigns the field directly, so the field must stay non-private. Calling this with a null
     * instance throws.
     */
    public static void injectMembers(MedDrugNoticeSearchFragment instance, GuidelineRepo guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
