/*
 * Fills seven fields of a HomeFragment from providers given at construction. injectMembers asks
 * each provider for an instance once per call and hands it to the matching static setter, in a
 * fixed order. The static setters can also be called alone to set a single field. Because the
 * setters write the fields directly from another package, those HomeFragment fields must be
 * public.
 */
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
 * Each method assigns one HomeFragment field. Both GuidelineRepository methods exist and target
 * different fields.
 */
public final class HomeFragmentInjector implements MembersInjector<HomeFragment> {
  /**
   * Two providers share the GuidelineRepository type. Whether they yield the same instance depends
   * on the bindings that supply them.
   */
  private final Provider<GuidelineRepository> guideRepoProvider;
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<SignUtil> signUtilProvider;
  private final Provider<UserRepo> mUserRepoProvider;
  private final Provider<UserManager> userRepoProvider;
  private final Provider<GuideRepository> guideApiProvider;
  private final Provider<SwitchRepository> pushRepoProvider;

  /**
   * Arguments are matched by position, and the first two have the same type. Swapping them would
   * still compile but would put each repository in the other field.
   */
  public HomeFragmentInjector(Provider<GuidelineRepository> guideRepoProvider, Provider<GuidelineRepository> guidelineRepoProvider, Provider<SignUtil> signUtilProvider, Provider<UserRepo> mUserRepoProvider, Provider<UserManager> userRepoProvider, Provider<GuideRepository> guideApiProvider, Provider<SwitchRepository> pushRepoProvider) {
    this.guideRepoProvider = guideRepoProvider;
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.signUtilProvider = signUtilProvider;
    this.mUserRepoProvider = mUserRepoProvider;
    this.userRepoProvider = userRepoProvider;
    this.guideApiProvider = guideApiProvider;
    this.pushRepoProvider = pushRepoProvider;
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // get() is called on every provider on each injection, so a provider that creates new objects
    // gives the fragment fresh ones every time.
    injectGuideRepo(instance, guideRepoProvider.get());
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
    injectSignUtil(instance, signUtilProvider.get());
    injectMUserRepo(instance, mUserRepoProvider.get());
    injectUserRepo(instance, userRepoProvider.get());
    injectGuideApi(instance, guideApiProvider.get());
    injectPushRepo(instance, pushRepoProvider.get());
  }

    /**
     * Sets guideRepo, while injectGuidelineRepo sets guidelineRepo.
     */
    public static void injectGuideRepo(HomeFragment instance, GuidelineRepository guideRepo){
        instance.guideRepo = guideRepo;
    }

    public static void injectGuidelineRepo(HomeFragment instance, GuidelineRepository guidelineRepo){
        instance.guidelineRepo = guidelineRepo;
    }

    public static void injectSignUtil(HomeFragment instance, SignUtil signUtil){
        instance.signUtil = signUtil;
    }

    public static void injectMUserRepo(HomeFragment instance, UserRepo mUserRepo){
        instance.mUserRepo = mUserRepo;
    }

    /**
     * The userRepo field takes a UserManager, not a UserRepo; the UserRepo goes to mUserRepo.
     */
    public static void injectUserRepo(HomeFragment instance, UserManager userRepo){
        instance.userRepo = userRepo;
    }

    public static void injectGuideApi(HomeFragment instance, GuideRepository guideApi){
        instance.guideApi = guideApi;
    }

    public static void injectPushRepo(HomeFragment instance, SwitchRepository pushRepo){
        instance.pushRepo = pushRepo;
    }
}
