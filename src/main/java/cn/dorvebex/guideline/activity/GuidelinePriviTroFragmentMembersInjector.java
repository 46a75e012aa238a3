package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

/**
 * Targets a fragment, not an activity. The repository field is assigned directly without checks.
 */
public final class GuidelinePriviTroFragmentMembersInjector implements MembersInjector<GuidelinePriviTroFragment> {
  public static void injectDependencyOne(GuidelinePriviTroFragment fragment, GuidelineRepository repository) {
    fragment.repository = repository;
  }
}
