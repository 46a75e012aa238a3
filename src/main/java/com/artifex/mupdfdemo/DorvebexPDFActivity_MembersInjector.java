/*
 * Injection setters for DorvebexPDFActivity. Its injected fields belong to DorvebexComPDFActivity,
 * so each setter forwards the activity and the dependency to that class's injector.
 */
package com.artifex.mupdfdemo;

import app.collect.UserRepo;

import repository.GuidelineRepository;

import app.util4.UserManager;

import cn.dorvebex.android.api.AdLoader;

import com.bririzo.DorvebexComPDFActivity_MembersInjector;

/**
 * Static setters used by dependency injection to fill the reader fields of DorvebexPDFActivity,
 * which it takes from DorvebexComPDFActivity.
 */
public final class DorvebexPDFActivity_MembersInjector {
    /**
     * Each of the four setters only forwards; the fields are set by
     * DorvebexComPDFActivity_MembersInjector.
     */
    public static void injectAdRepo(DorvebexPDFActivity activity, AdLoader adLoader) {
        DorvebexComPDFActivity_MembersInjector.injectAdRepo(activity, adLoader);
    }

    public static void injectMRepo(DorvebexPDFActivity activity, GuidelineRepository guidelineRepo) {
        DorvebexComPDFActivity_MembersInjector.injectMRepo(activity, guidelineRepo);
    }

    public static void injectMUserRepo(DorvebexPDFActivity activity, UserRepo userRepository) {
        DorvebexComPDFActivity_MembersInjector.injectMUserRepo(activity, userRepository);
    }

    public static void injectMUserUtil(DorvebexPDFActivity activity, UserManager userManager) {
        DorvebexComPDFActivity_MembersInjector.injectMUserUtil(activity, userManager);
    }
}
