/*
 * Dagger members injector that sets the search fragment's guideline repository field. Each
 * injectMembers call asks the provider for a value. The static method can also be called on its
 * own, without an injector instance.
 */
package app.inject4;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.search.classical.ClassicalSearchFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClassicalSearchFragmentInjector
implements MembersInjector<ClassicalSearchFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public ClassicalSearchFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(ClassicalSearchFragment instance) {
    // Provider.get runs on every injection, so whether fragments share one repository depends on
    // how the provider is bound.
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
  }

    public static void injectGuidelineRepo(ClassicalSearchFragment classicalSearchFragment, GuidelineRepository guidelineRepo) {
        classicalSearchFragment.guidelineRepo = guidelineRepo;
    }
}
