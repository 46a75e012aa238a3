/*
 * Dagger members injector for SearchGuidelineFragment. It holds one provider per injected field,
 * and injectMembers takes a value from each and writes it to the fragment through the static
 * setters below. The fields it fills are three repository references, the GuidelineOfflineDb
 * stored as mSdcardDAO, and a SignUtil.
 */
package inject;

import repository.GuidelineRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

import cn.dorvebex.guideline.search.SearchGuidelineFragment;

import app.pay.SignUtil;

import app.storage.GuidelineOfflineDb;

/**
 * Three separate GuidelineRepository parameters each go to their own field. The caller decides whether
 * they are one shared instance or distinct ones. Each setter is a plain field assignment with no
 * checks.
 */
public final class SearchGuidelineFragmentInjector implements MembersInjector<SearchGuidelineFragment> {
  private final Provider<GuidelineRepository> mRepoProvider;
  private final Provider<GuidelineRepository> mGuideRepoProvider;
  private final Provider<GuidelineRepository> mGuidelineRepoProvider;
  /**
   * Source of the offline database object that is assigned to mSdcardDAO.
   */
  private final Provider<GuidelineOfflineDb> mSdcardDAOProvider;
  private final Provider<SignUtil> mSignProvider;

  public SearchGuidelineFragmentInjector(Provider<GuidelineRepository> mRepoProvider, Provider<GuidelineRepository> mGuideRepoProvider, Provider<GuidelineRepository> mGuidelineRepoProvider, Provider<GuidelineOfflineDb> mSdcardDAOProvider, Provider<SignUtil> mSignProvider) {
    this.mRepoProvider = mRepoProvider;
    this.mGuideRepoProvider = mGuideRepoProvider;
    this.mGuidelineRepoProvider = mGuidelineRepoProvider;
    this.mSdcardDAOProvider = mSdcardDAOProvider;
    this.mSignProvider = mSignProvider;
  }

  /**
   * Each provider's get() is called once per call, in field order. A provider that throws stops
   * the injection and leaves the later fields unset.
   */
  @Override
  public void injectMembers(SearchGuidelineFragment instance) {
    injectMRepo(instance, mRepoProvider.get());
    injectMGuideRepo(instance, mGuideRepoProvider.get());
    injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
    injectMSdcardDAO(instance, mSdcardDAOProvider.get());
    injectMSign(instance, mSignProvider.get());
  }

    /**
     * Static, so a caller can fill one field with a chosen instance without the other providers.
     */
    public static void injectMRepo(SearchGuidelineFragment instance, GuidelineRepository mRepo) {
        instance.mRepo = mRepo;
    }

    public static void injectMGuideRepo(SearchGuidelineFragment instance, GuidelineRepository mGuideRepo) {
        instance.mGuideRepo = mGuideRepo;
    }

    public static void injectMGuidelineRepo(SearchGuidelineFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }

    public static void injectMSdcardDAO(SearchGuidelineFragment instance, GuidelineOfflineDb mSdcardDAO) {
        instance.mSdcardDAO = mSdcardDAO;
    }

    public static void injectMSign(SearchGuidelineFragment instance, SignUtil mSign) {
        instance.mSign = mSign;
    }
}
