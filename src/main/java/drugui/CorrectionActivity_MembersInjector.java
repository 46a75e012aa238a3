/*
 * Sets a CorrectionActivity's mDrugMeddirRepo field to the ErrorInfoRepository that the held
 * provider returns when injectMembers runs.
 */
package drugui;

import cn.dorvebex.android.api.ErrorInfoRepository;
import cn.dorvebex.drug.ui.CorrectionActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CorrectionActivity_MembersInjector implements MembersInjector<CorrectionActivity> {
    private final Provider<ErrorInfoRepository> mDrugMeddirRepoProvider;

    public CorrectionActivity_MembersInjector(Provider<ErrorInfoRepository> mDrugMeddirRepoProvider) {
        this.mDrugMeddirRepoProvider = mDrugMeddirRepoProvider;
    }

    @Override
    public void injectMembers(CorrectionActivity instance) {
        injectMDrugMeddirRepo(instance, mDrugMeddirRepoProvider.get());
    }

    /**
     * Being static, it lets a caller that already holds a repository assign the field with no
     * injector or provider.
     */
    public static void injectMDrugMeddirRepo(CorrectionActivity instance, ErrorInfoRepository mDrugMeddirRepo) {
        instance.mDrugMeddirRepo = mDrugMeddirRepo;
    }
}
