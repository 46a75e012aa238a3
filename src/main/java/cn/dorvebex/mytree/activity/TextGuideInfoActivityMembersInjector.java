/*
 * Dagger members injector for TextGuideInfoActivity. It keeps three Providers and, on
 * injectMembers, takes one value from each and assigns it straight to the activity's guidelineApi,
 * collectRepo and service fields. The static inject methods each do a single assignment and can be
 * called without an injector instance, so the fields they write cannot be private.
 */
package cn.dorvebex.mytree.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

import app.collect.UserRepo;

import app.util4.UserManager;

public final class TextGuideInfoActivityMembersInjector implements MembersInjector<TextGuideInfoActivity> {
    private final Provider<GuidelineRepository> guidelineApiProvider;
    private final Provider<UserRepo> collectRepoProvider;
    private final Provider<UserManager> serviceProvider;

    public TextGuideInfoActivityMembersInjector(Provider<GuidelineRepository> guidelineApiProvider, Provider<UserRepo> collectRepoProvider, Provider<UserManager> serviceProvider) {
        this.guidelineApiProvider = guidelineApiProvider;
        this.collectRepoProvider = collectRepoProvider;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public void injectMembers(TextGuideInfoActivity instance) {
        // get() is called on each injection, so whether two activities share a value depends on
        // the provider's scope, not on this class.
        injectGuidelineApi(instance, guidelineApiProvider.get());
        injectCollectRepo(instance, collectRepoProvider.get());
        injectService(instance, serviceProvider.get());
    }


  public static void injectGuidelineApi(TextGuideInfoActivity instance, GuidelineRepository guidelineApi) {
    instance.guidelineApi=guidelineApi;
  }

  public static void injectCollectRepo(TextGuideInfoActivity instance, UserRepo collectRepo) {
    instance.collectRepo=collectRepo;
  }

  public static void injectService(TextGuideInfoActivity instance, UserManager service) {
    instance.service=service;
  }
}
