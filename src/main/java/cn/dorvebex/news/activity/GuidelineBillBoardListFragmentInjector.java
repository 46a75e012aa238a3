package cn.dorvebex.news.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

/**
 * Places the repository directly into the fragment's guidelineApi field.
 */
public final class GuidelineBillBoardListFragmentInjector implements MembersInjector<GuidelineBillBoardListFragment> {
    private final Provider<GuidelineRepository> dependencyProvider;

    public GuidelineBillBoardListFragmentInjector(Provider<GuidelineRepository> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public void injectMembers(GuidelineBillBoardListFragment instance) {
        injectBillBoardDependency(instance, dependencyProvider.get());
    }


    public static void injectBillBoardDependency(GuidelineBillBoardListFragment instance, GuidelineRepository dependency) {
        instance.guidelineApi = dependency;
    }
}
