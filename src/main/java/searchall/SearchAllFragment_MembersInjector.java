/*
 * Dagger MembersInjector for SearchAllFragment. Each injectMembers call takes one instance from
 * each of the five providers and assigns them in a fixed order: repository, signer, offline store,
 * ad repository, task repository. Each field also has a static inject method that sets it on its
 * own.
 */
package searchall;

import app.ad.AdRepository;
import app.pay.SignUtil;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.android.api.GuideRepository;
import cn.dorvebex.guideline.search.all.SearchAllFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the five fields the component hands SearchAllFragment: the repository its requests go
 * through, the signer and offline store its view model is built with, and the ad and task
 * repositories.
 */
public final class SearchAllFragment_MembersInjector implements MembersInjector<SearchAllFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;
    private final Provider<SignUtil> mSignUtilProvider;
    private final Provider<GuidelineOfflineDb> mSdcardDAOProvider;
    /**
     * Provider names and fragment field names differ here: this provider supplies the AdRepository
     * that injectDictSearchRepo stores in mDictSearchRepo.
     */
    private final Provider<AdRepository> dictSearchRepoProvider;
    /**
     * This provider supplies the GuideRepository that ends up in mTaskRepo.
     */
    private final Provider<GuideRepository> taskRepoProvider;

    public SearchAllFragment_MembersInjector(Provider<GuidelineRepository> mRepoProvider, Provider<SignUtil> mSignUtilProvider, Provider<GuidelineOfflineDb> mSdcardDAOProvider, Provider<AdRepository> dictSearchRepoProvider, Provider<GuideRepository> taskRepoProvider) {
        this.mRepoProvider = mRepoProvider;
        this.mSignUtilProvider = mSignUtilProvider;
        this.mSdcardDAOProvider = mSdcardDAOProvider;
        this.dictSearchRepoProvider = dictSearchRepoProvider;
        this.taskRepoProvider = taskRepoProvider;
    }

    @Override
    public void injectMembers(SearchAllFragment instance) {
        // get() is called again on every injectMembers call, so whether a fragment receives a
        // shared or a fresh instance depends on how each provider is bound.
        injectMRepo(instance, mRepoProvider.get());
        injectMSignUtil(instance, mSignUtilProvider.get());
        injectMSdcardDAO(instance, mSdcardDAOProvider.get());
        injectDictSearchRepo(instance, dictSearchRepoProvider.get());
        injectTaskRepo(instance, taskRepoProvider.get());
    }

    public static void injectMRepo(SearchAllFragment instance, GuidelineRepository repo) {
        instance.mRepo = repo;
    }

    public static void injectMSignUtil(SearchAllFragment instance, SignUtil mSignUtil) {
        instance.mSignUtil = mSignUtil;
    }

    public static void injectMSdcardDAO(SearchAllFragment instance, GuidelineOfflineDb mSdcardDAO) {
        instance.mSdcardDAO = mSdcardDAO;
    }

    public static void injectDictSearchRepo(SearchAllFragment instance, AdRepository dictSearchRepo) {
        // The field is mDictSearchRepo, so match injected values by the inject method and not by
        // the provider's name.
        instance.mDictSearchRepo = dictSearchRepo;
    }

    public static void injectTaskRepo(SearchAllFragment instance, GuideRepository taskRepo) {
        instance.mTaskRepo = taskRepo;
    }
}
