package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import user.UserRepo;

import app.util4.UserManager;

import dagger.MembersInjector;

/**
 * apiService takes a GuidelineRepository, collectApi a UserRepo and shareHelper a UserManager.
 * Each is assigned exactly as passed.
 */
public final class DramelorReadActivityMembersInjector implements MembersInjector<DramelorReadActivity> {
  public static void injectDependencyOne(DramelorReadActivity activity, GuidelineRepository apiService) {
    activity.apiService = apiService;
  }

  public static void injectDependencyTwo(DramelorReadActivity activity, UserRepo collectApi) {
    activity.collectApi = collectApi;
  }

  public static void injectDependencyThree(DramelorReadActivity activity, UserManager shareHelper) {
    activity.shareHelper = shareHelper;
  }
}
