package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import user.UserRepo;

import dagger.MembersInjector;

/**
 * logApi takes a GuidelineRepository while guidelineApi takes a UserRepo, so go by type, not by
 * name.
 */
public final class GuidelineUnscrambleWordDetailsActivityMembersInjector implements MembersInjector<GuidelineUnscrambleWordDetailsActivity> {
  public static void injectDependencyOne(GuidelineUnscrambleWordDetailsActivity activity, GuidelineRepository logApi) {
    activity.logApi = logApi;
  }

  public static void injectDependencyTwo(GuidelineUnscrambleWordDetailsActivity activity, UserRepo guidelineApi) {
    activity.guidelineApi = guidelineApi;
  }
}
