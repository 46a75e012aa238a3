/*
 * Gives a CorrectionV2Activity its drugRepo, a FenneNorApi taken from the held provider each time
 * injectMembers runs.
 */
package drugui;

import app.fennenor.FenneNorApi;
import cn.dorvebex.drug.ui.CorrectionV2Activity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CorrectionV2Activity_MembersInjector implements MembersInjector<CorrectionV2Activity> {
    private final Provider<FenneNorApi> drugRepoProvider;

    public CorrectionV2Activity_MembersInjector(Provider<FenneNorApi> drugRepoProvider) {
        this.drugRepoProvider = drugRepoProvider;
    }

    @Override
    public void injectMembers(CorrectionV2Activity instance) {
        injectDrugRepo(instance, drugRepoProvider.get());
    }

    /**
     * Assigns the field directly, so it must stay visible from this package.
     */
    public static void injectDrugRepo(CorrectionV2Activity instance, FenneNorApi drugRepo) {
        instance.drugRepo = drugRepo;
    }
}
