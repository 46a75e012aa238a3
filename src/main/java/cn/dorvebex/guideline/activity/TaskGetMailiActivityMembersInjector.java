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
  private final Provider<GuideRepository> guideRepoProvider;
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<UserRepo> userRepoProvider;

  public TaskGetMailiActivityMembersInjector(Provider<GuideRepository> guideRepoProvider, Provider<GuidelineRepository> guidelineRepoProvider, Provider<UserRepo> userRepoProvider) {
    this.guideRepoProvider = guideRepoProvider;
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(TaskGetMailiActivity instance) {
    injectDependencyOne(instance, guideRepoProvider.get());
    injectDependencyTwo(instance, guidelineRepoProvider.get());
    injectDependencyThree(instance, userRepoProvider.get());
  }

  public static void injectDependencyOne(TaskGetMailiActivity activity, GuideRepository guideRepo) {
    activity.mrRepo = guideRepo;
  }

  public static void injectDependencyTwo(TaskGetMailiActivity activity, GuidelineRepository guidelineRepo) {
    activity.mGuidelineRepo = guidelineRepo;
  }

  public static void injectDependencyThree(TaskGetMailiActivity activity, UserRepo userRepo) {
    activity.mUserRepo = userRepo;
  }
}
