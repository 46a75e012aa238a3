/*
 * Dagger members injector for GuidelineGroupFragment. injectMembers asks the provider for a
 * GuidelineRepository on each call and writes it into the fragment's mGuidelineRepo field. The
 * static injectGuidelineRepo performs only the field write, so a repository already at hand can be
 * injected directly.
 */
package injector.guideline;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

import cn.dorvebex.group.fragment.GuidelineGroupFragment;


public final class GuidelineGroupFragmentInjector implements MembersInjector<GuidelineGroupFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public GuidelineGroupFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineGroupFragment instance) {
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
  }

  public static void injectGuidelineRepo(GuidelineGroupFragment instance,
      GuidelineRepository guidelineRepo) {
    instance.mGuidelineRepo = guidelineRepo;
  }
}
