package app.injection4;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.collect.UserRepo;
import repository.GuidelineRepository;
import app.pay.SignUtil;
import app.util4.UserManager;

import cn.dorvebex.android.api.GuideRepository;
import cn.dorvebex.android.api.SwitchRepository;
import cn.dorvebex.guideline.home.HomeFragment;


/**
 * Each method assigns one HomeFragment field. The method names do not match the field names; for
 * example, injectAnalyticsTracker sets cacheRepo. Both GuidelineRepository methods exist and target
 * different fields.
 */
public final class HomeFragmentInjector implements MembersInjector<HomeFragment> {
  private final Provider<GuidelineRepository> primaryHandlerProvider;
  private final Provider<GuidelineRepository> secondaryHandlerProvider;
  private final Provider<SignUtil> sessionTrackerProvider;
  private final Provider<UserRepo> analyticsTrackerProvider;
  private final Provider<UserManager> preferenceHelperProvider;
  private final Provider<GuideRepository> apiServiceProvider;
  private final Provider<SwitchRepository> apiClientProvider;

  public HomeFragmentInjector(Provider<GuidelineRepository> primaryHandlerProvider, Provider<GuidelineRepository> secondaryHandlerProvider, Provider<SignUtil> sessionTrackerProvider, Provider<UserRepo> analyticsTrackerProvider, Provider<UserManager> preferenceHelperProvider, Provider<GuideRepository> apiServiceProvider, Provider<SwitchRepository> apiClientProvider) {
    this.primaryHandlerProvider = primaryHandlerProvider;
    this.secondaryHandlerProvider = secondaryHandlerProvider;
    this.sessionTrackerProvider = sessionTrackerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    injectPrimaryHandler(instance, primaryHandlerProvider.get());
    injectSecondaryHandler(instance, secondaryHandlerProvider.get());
    injectSessionTracker(instance, sessionTrackerProvider.get());
    injectAnalyticsTracker(instance, analyticsTrackerProvider.get());
    injectPreferenceHelper(instance, preferenceHelperProvider.get());
    injectApiService(instance, apiServiceProvider.get());
    injectApiClient(instance, apiClientProvider.get());
  }

    /**
     * Sets guideRepo, while injectSecondaryHandler sets guidelineRepo.
     */
    public static void injectPrimaryHandler(HomeFragment instance, GuidelineRepository primaryHandler){
        instance.guideRepo = primaryHandler;
    }

    public static void injectSecondaryHandler(HomeFragment instance, GuidelineRepository secondaryHandler){
        instance.guidelineRepo = secondaryHandler;
    }

    public static void injectSessionTracker(HomeFragment instance, SignUtil sessionTracker){
        instance.signUtil = sessionTracker;
    }

    public static void injectAnalyticsTracker(HomeFragment instance, UserRepo analyticsTracker){
        instance.cacheRepo = analyticsTracker;
    }

    public static void injectPreferenceHelper(HomeFragment instance, UserManager preferenceHelper){
        instance.userRepo = preferenceHelper;
    }

    public static void injectApiService(HomeFragment instance, GuideRepository apiService){
        instance.guideApi = apiService;
    }

    public static void injectApiClient(HomeFragment instance, SwitchRepository apiClient){
        instance.pushRepo = apiClient;
    }
}
