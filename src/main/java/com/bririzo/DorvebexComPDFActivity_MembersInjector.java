package com.bririzo;

import user.UserRepo;

import app.find.model.GuidelineRepo;

import app.util4.UserManager;

import cn.dorvebex.android.api.AdLoader;

import gi.a_2;

/**
 * Static setters used by dependency injection to fill DorvebexComPDFActivity fields. The fields
 * must stay non-private for these direct assignments.
 */
public final class DorvebexComPDFActivity_MembersInjector implements a_2<DorvebexComPDFActivity> {
    /**
     * Each setter only assigns the field and checks nothing, so a null argument is stored as null.
     */
    public static void injectAdRepo(DorvebexComPDFActivity dorvebexComPDFActivity, AdLoader adLoader) {
        dorvebexComPDFActivity.adRepo = adLoader;
    }

    public static void injectMRepo(DorvebexComPDFActivity dorvebexComPDFActivity, GuidelineRepo guidelineRepo) {
        dorvebexComPDFActivity.mRepo = guidelineRepo;
    }

    public static void injectMUserRepo(DorvebexComPDFActivity dorvebexComPDFActivity, UserRepo userRepository) {
        dorvebexComPDFActivity.mUserRepo = userRepository;
    }

    public static void injectMUserUtil(DorvebexComPDFActivity dorvebexComPDFActivity, UserManager userManager) {
        dorvebexComPDFActivity.mUserUtil = userManager;
    }
}
