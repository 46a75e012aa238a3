package drugui;

import cn.dorvebex.android.api.ErrorInfoRepository;
import cn.dorvebex.drug.ui.CorrectionActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CorrectionActivity_MembersInjector implements MembersInjector<CorrectionActivity> {
    private final Provider<ErrorInfoRepository> correctionRepoProvider;

    public CorrectionActivity_MembersInjector(Provider<ErrorInfoRepository> correctionRepoProvider) {
        this.correctionRepoProvider = correctionRepoProvider;
    }

    @Override
    public void injectMembers(CorrectionActivity instance) {
        injectCorrectionRepo(instance, correctionRepoProvider.get());
    }

    public static void injectCorrectionRepo(CorrectionActivity instance, ErrorInfoRepository drugMeddirRepo) {
        instance.mDrugMeddirRepo = drugMeddirRepo;
    }
}
