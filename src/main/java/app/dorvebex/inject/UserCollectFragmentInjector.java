package app.dorvebex.inject;

import app.collect.UserRepo;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.my.fragment.UserCollectFragment;

import gi.a_2;

/**
 * Static setters write straight into the fragment's fields, so those fields must stay public
 * because the fragment is in another package.
 */
public final class UserCollectFragmentInjector implements a_2<UserCollectFragment> {
    public static void injectGuidelineRepo(UserCollectFragment instance, GuidelineRepo arg) {
        instance.guidelineRepo = arg;
    }

    public static void injectUserRepo(UserCollectFragment instance, UserRepo arg) {
        instance.userRepo = arg;
    }
}
