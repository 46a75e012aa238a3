/*
 * Fills the three injected fields of TaskGetMailiActivity with values from Dagger providers.
 * injectMembers calls each provider once and passes the value to a static helper that assigns the
 * field directly.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import app.collect.UserRepo;

import cn.dorvebex.android.api.GuideRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the injected fields of the Maili task screen, in the form of GuidelineTaskActivityMembersInjector.
 */
public final class TaskGetMailiActivityMembersInjector implements MembersInjector<TaskGetMailiActivity> {
  private final Provider<GuideRepository> mrRepoProvider;
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<UserRepo> userRepoProvider;

  public TaskGetMailiActivityMembersInjector(Provider<GuideRepository> mrRepoProvider, Provider<GuidelineRepository> guidelineRepoProvider, Provider<UserRepo> userRepoProvider) {
    this.mrRepoProvider = mrRepoProvider;
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.userRepoProvider = userRepoProvider;
  }

  /**
   * Each provider's get() runs on every injection, in the order mrRepo, mGuidelineRepo, mUserRepo.
   */
  @Override
  public void injectMembers(TaskGetMailiActivity instance) {
    injectMrRepo(instance, mrRepoProvider.get());
    injectMGuidelineRepo(instance, guidelineRepoProvider.get());
    injectMUserRepo(instance, userRepoProvider.get());
  }

  /**
   * Writes the field directly, so it must be visible to this package.
   */
  public static void injectMrRepo(TaskGetMailiActivity activity, GuideRepository mrRepo) {
    activity.mrRepo = mrRepo;
  }

  public static void injectMGuidelineRepo(TaskGetMailiActivity activity, GuidelineRepository mGuidelineRepo) {
    activity.mGuidelineRepo = mGuidelineRepo;
  }

  public static void injectMUserRepo(TaskGetMailiActivity activity, UserRepo mUserRepo) {
    activity.mUserRepo = mUserRepo;
  }
}
