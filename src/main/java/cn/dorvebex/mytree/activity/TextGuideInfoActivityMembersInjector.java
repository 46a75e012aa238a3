package cn.dorvebex.mytree.activity;

import guideline.GuidelineRepository;

import collect.UserRepo;

import app.util4.UserManager;

/**
 * Static setters that write the activity's fields directly, so those fields must stay reachable
 * from this package.
 */
public final class TextGuideInfoActivityMembersInjector implements gi.a_2<TextGuideInfoActivity> {

  public static void injectGuidelineApi(TextGuideInfoActivity instance, GuidelineRepository guidelineApi) {
    instance.guidelineApi=guidelineApi;
  }

  public static void injectCollectRepo(TextGuideInfoActivity instance, UserRepo collectRepo) {
    instance.collectRepo=collectRepo;
  }

  public static void injectApiService(TextGuideInfoActivity instance, UserManager apiService) {
    instance.apiService=apiService;
  }
}
