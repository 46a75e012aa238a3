package cn.dorvebex.news.activity;

import data.GuidelineRepository;

/**
 * Places the repository directly into the fragment's guidelineApi field.
 */
public final class GuidelineBillBoardListFragmentInjector implements gi.a_2<GuidelineBillBoardListFragment> {

    public static void injectBillBoardDependency(GuidelineBillBoardListFragment instance, GuidelineRepository dependency) {
        instance.guidelineApi = dependency;
    }
}
