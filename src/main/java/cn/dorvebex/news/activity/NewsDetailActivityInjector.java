package cn.dorvebex.news.activity;

import data.GuidelineRepository;
import user.UserRepo;

/**
 * Fills two fields of the activity, each through its own static method.
 */
public final class NewsDetailActivityInjector implements gi.a_2<NewsDetailActivity> {
    // 依赖注入逻辑
    public static void injectDependency(NewsDetailActivity instance,GuidelineRepository dependency) {
        // The GuidelineRepository is stored in the logService field.
        instance.logService = dependency;
    }

    public static void injectSecondaryDependency(NewsDetailActivity instance, UserRepo dependency) {
        // The UserRepo is stored in the statsHelper field.
        instance.statsHelper = dependency;
    }
}
