/*
 * Fills four dependency fields of a DorvebexComPDFActivity from providers supplied at
 * construction: the ad loader, the guideline repository, the user repository and the user manager.
 */
package com.bririzo;

import app.collect.UserRepo;

import repository.GuidelineRepository;

import app.util4.UserManager;

import cn.dorvebex.android.api.AdLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Static setters used by dependency injection to fill DorvebexComPDFActivity fields. The fields
 * must stay non-private for these direct assignments.
 */
public final class DorvebexComPDFActivity_MembersInjector implements MembersInjector<DorvebexComPDFActivity> {
    private final Provider<AdLoader> adLoaderProvider;
    private final Provider<GuidelineRepository> guidelineRepoProvider;
    private final Provider<UserRepo> userRepositoryProvider;
    private final Provider<UserManager> userManagerProvider;

    /**
     * Only stores the providers; nothing is fetched from them until injectMembers runs.
     */
    public DorvebexComPDFActivity_MembersInjector(Provider<AdLoader> adLoaderProvider, Provider<GuidelineRepository> guidelineRepoProvider, Provider<UserRepo> userRepositoryProvider, Provider<UserManager> userManagerProvider) {
        this.adLoaderProvider = adLoaderProvider;
        this.guidelineRepoProvider = guidelineRepoProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.userManagerProvider = userManagerProvider;
    }

    @Override
    public void injectMembers(DorvebexComPDFActivity instance) {
        // Each call pulls a value from every provider and assigns the fields in this fixed order;
        // whether get() yields a shared or a new instance depends on how each provider is bound.
        injectAdRepo(instance, adLoaderProvider.get());
        injectMRepo(instance, guidelineRepoProvider.get());
        injectMUserRepo(instance, userRepositoryProvider.get());
        injectMUserUtil(instance, userManagerProvider.get());
    }

    /**
     * Each static setter can also be called on its own to set a single field without touching the
     * other providers.
     */
    public static void injectAdRepo(DorvebexComPDFActivity dorvebexComPDFActivity, AdLoader adLoader) {
        dorvebexComPDFActivity.adRepo = adLoader;
    }

    public static void injectMRepo(DorvebexComPDFActivity dorvebexComPDFActivity, GuidelineRepository guidelineRepo) {
        dorvebexComPDFActivity.mRepo = guidelineRepo;
    }

    /**
     * The userRepositoryProvider value lands in mUserRepo and the UserManager in mUserUtil, so
     * field names do not mirror provider names.
     */
    public static void injectMUserRepo(DorvebexComPDFActivity dorvebexComPDFActivity, UserRepo userRepository) {
        dorvebexComPDFActivity.mUserRepo = userRepository;
    }

    public static void injectMUserUtil(DorvebexComPDFActivity dorvebexComPDFActivity, UserManager userManager) {
        dorvebexComPDFActivity.mUserUtil = userManager;
    }
}
