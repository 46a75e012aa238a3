package injector.guideline;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.find.model.GuidelineRepo;

import cn.dorvebex.group.fragment.GuidelineGroupFragment;


public final class GuidelineGroupFragmentInjector implements MembersInjector<GuidelineGroupFragment> {
  private final Provider<GuidelineRepo> guidelineRepoProvider;

  public GuidelineGroupFragmentInjector(Provider<GuidelineRepo> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineGroupFragment instance) {
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
  }

  /**
   * The field is written directly, so it must stay visible to this package-external class.
   */
  public static void injectGuidelineRepo(GuidelineGroupFragment instance,
      GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
