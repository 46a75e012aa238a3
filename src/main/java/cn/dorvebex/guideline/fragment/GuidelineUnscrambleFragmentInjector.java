package cn.dorvebex.guideline.fragment;

import app.find.model.GuidelineRepo;

public final class GuidelineUnscrambleFragmentInjector implements MembersInjector<GuidelineUnscrambleFragment> {
  private final Provider<GuidelineRepo> guidelineRepoProvider;

  public GuidelineUnscrambleFragmentInjector(Provider<GuidelineRepo> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineUnscrambleFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
  }

  /**
   * Sets the fragment's guidelineRepo field to the given repository.
   */
  public static void injectRepository(GuidelineUnscrambleFragment instance,
      GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
