/*
 * Injects a DrugSearchAllFragment with a GuidelineRepository, a SignUtil and a GuidelineOfflineDb;
 * injectMembers asks each of the three held providers and passes the results to the matching
 * static setters.
 */
package drugui;

import app.pay.SignUtil;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.drug.ui.DrugSearchAllFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugSearchAllFragment_MembersInjector implements MembersInjector<DrugSearchAllFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;
    private final Provider<SignUtil> mSignUtilProvider;
    private final Provider<GuidelineOfflineDb> mSdcardDAOProvider;

    /**
     * The argument order repository, SignUtil, offline database decides which provider feeds which
     * field.
     */
    public DrugSearchAllFragment_MembersInjector(Provider<GuidelineRepository> mRepoProvider, Provider<SignUtil> mSignUtilProvider, Provider<GuidelineOfflineDb> mSdcardDAOProvider) {
        this.mRepoProvider = mRepoProvider;
        this.mSignUtilProvider = mSignUtilProvider;
        this.mSdcardDAOProvider = mSdcardDAOProvider;
    }

    @Override
    public void injectMembers(DrugSearchAllFragment instance) {
        // The fields are set in the order mRepo, mSignUtil, mSdcardDAO.
        injectMRepo(instance, mRepoProvider.get());
        injectMSignUtil(instance, mSignUtilProvider.get());
        injectMSdcardDAO(instance, mSdcardDAOProvider.get());
    }

    public static void injectMRepo(DrugSearchAllFragment instance, GuidelineRepository repo) {
        instance.mRepo = repo;
    }

    public static void injectMSignUtil(DrugSearchAllFragment instance, SignUtil mSignUtil) {
        instance.mSignUtil = mSignUtil;
    }

    /**
     * The GuidelineOfflineDb is stored in the field named mSdcardDAO.
     */
    public static void injectMSdcardDAO(DrugSearchAllFragment instance, GuidelineOfflineDb mSdcardDAO) {
        instance.mSdcardDAO = mSdcardDAO;
    }
}
