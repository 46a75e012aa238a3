package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import user.UserRepo;

import app.ad.AdRepository;

import dagger.MembersInjector;

/**
 * Field names differ from their types: httpService takes an AdRepository, shareLogApi a
 * GuidelineRepository, and pathApi a UserRepo.
 */
public final class PriviTroDetailActivityMembersInjector implements MembersInjector<PriviTroDetailActivity> {
  public static void injectDependencyOne(PriviTroDetailActivity activity, AdRepository httpService) {
    activity.httpService = httpService;
  }

  public static void injectDependencyTwo(PriviTroDetailActivity activity, GuidelineRepository shareLogApi) {
    activity.shareLogApi = shareLogApi;
  }

  public static void injectDependencyThree(PriviTroDetailActivity activity, UserRepo pathApi) {
    activity.pathApi = pathApi;
  }
}
