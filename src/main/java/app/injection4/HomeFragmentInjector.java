package app.injection4;

import app.collect.UserRepo;
import app.find.model.GuidelineRepo;
import app.pay.SignUtil;
import app.util4.UserManager;

import cn.dorvebex.android.api.GuideRepository;
import cn.dorvebex.android.api.SwitchRepository;
import cn.dorvebex.guideline.home.HomeFragment;

import gi.MembersInjector;

/**
 * Each method assigns one HomeFragment field. The method names do not match the field names; for
 * example, injectAnalyticsTracker sets cacheRepo. Both GuidelineRepo methods exist and target
 * different fields.
 */
public final class HomeFragmentInjector implements MembersInjector<HomeFragment> {
    /**
     * Sets guideRepo, while injectSecondaryHandler sets guidelineRepo.
     */
    public static void injectPrimaryHandler(HomeFragment instance, GuidelineRepo primaryHandler){
        instance.guideRepo = primaryHandler;
    }

    public static void injectSecondaryHandler(HomeFragment instance, GuidelineRepo secondaryHandler){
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
