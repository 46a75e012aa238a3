package app.inject4;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.search.classical.ClassicalSearchFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClassicalSearchFragmentInjector
implements MembersInjector<ClassicalSearchFragment> {
  private final Provider<GuidelineRepo> guidelineRepoProvider;

  public ClassicalSearchFragmentInjector(Provider<GuidelineRepo> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(ClassicalSearchFragment instance) {
    injectSearchConfig(instance, guidelineRepoProvider.get());
  }

    public static void injectSearchConfig(ClassicalSearchFragment classicalSearchFragment, GuidelineRepo guidelineRepo) {
        classicalSearchFragment.guidelineRepo = guidelineRepo;
    }
}
