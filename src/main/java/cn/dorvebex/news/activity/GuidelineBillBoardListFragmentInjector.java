/*
 * Sets a GuidelineBillBoardListFragment's guidelineApi field: injectMembers asks the provider for
 * a repository on every call and passes it to the static setter.
 */
package cn.dorvebex.news.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class GuidelineBillBoardListFragmentInjector implements MembersInjector<GuidelineBillBoardListFragment> {
    private final Provider<GuidelineRepository> guidelineApiProvider;

    public GuidelineBillBoardListFragmentInjector(Provider<GuidelineRepository> guidelineApiProvider) {
        this.guidelineApiProvider = guidelineApiProvider;
    }

    @Override
    public void injectMembers(GuidelineBillBoardListFragment instance) {
        injectGuidelineApi(instance, guidelineApiProvider.get());
    }


    /**
     * Callers can use this without an injector instance; it assigns the given repository to the
     * field as-is.
     */
    public static void injectGuidelineApi(GuidelineBillBoardListFragment instance, GuidelineRepository guidelineApi) {
        instance.guidelineApi = guidelineApi;
    }
}
