package cn.dorvebex.guideline.activity;

import app.find.model.GuidelineRepo;

import app.collect.UserRepo;

import app.util4.UserManager;

import cn.dorvebex.android.api.AdLoader;

import gi.a_2;

/**
 * Field setters for MainActivity. Each method writes the one field named in its body, whatever the
 * method name says.
 */
public final class MainActivityMembersInjector implements a_2<MainActivity> {
  public static void injectApiClient(MainActivity instance, AdLoader adApiService) {
    instance.adApiService = adApiService;
  }

  public static void injectSessionHolder(MainActivity instance, GuidelineRepo apiService) {
    instance.apiService = apiService;
  }

  public static void injectDeviceInfo(MainActivity instance, UserRepo drugService) {
    instance.drugService = drugService;
  }

  public static void injectUserData(MainActivity instance, UserManager apiService2) {
    instance.apiService2 = apiService2;
  }
}
