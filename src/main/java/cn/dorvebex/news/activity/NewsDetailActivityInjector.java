/*
 * Fills a NewsDetailActivity's two injected fields. injectMembers asks each provider for a value
 * on every call, then assigns the GuidelineRepository to logService first and the UserRepo to
 * userRepo second. It does both through static setters that can also be called on their own.
 */
package cn.dorvebex.news.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;
import app.collect.UserRepo;

public final class NewsDetailActivityInjector implements MembersInjector<NewsDetailActivity> {
    /**
     * Supplies a GuidelineRepository, which ends up in the activity's logService field.
     */
    private final Provider<GuidelineRepository> logServiceProvider;
    private final Provider<UserRepo> userRepoProvider;

    public NewsDetailActivityInjector(Provider<GuidelineRepository> logServiceProvider, Provider<UserRepo> userRepoProvider) {
        this.logServiceProvider = logServiceProvider;
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(NewsDetailActivity instance) {
        injectLogService(instance, logServiceProvider.get());
        injectUserRepo(instance, userRepoProvider.get());
    }

    // 依赖注入逻辑
    public static void injectLogService(NewsDetailActivity instance,GuidelineRepository logService) {
        instance.logService = logService;
    }

    public static void injectUserRepo(NewsDetailActivity instance, UserRepo userRepo) {
        // The UserRepo is stored in the userRepo field.
        instance.userRepo = userRepo;
    }
}
