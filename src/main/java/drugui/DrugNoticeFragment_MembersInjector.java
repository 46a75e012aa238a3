/*
 * Gives a DrugNoticeFragment a FenneNorApi from the held provider when injectMembers runs.
 */
package drugui;

import app.fennenor.FenneNorApi;
import cn.dorvebex.drug.ui.DrugNoticeFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugNoticeFragment_MembersInjector implements MembersInjector<DrugNoticeFragment> {
    private final Provider<FenneNorApi> drugRepoProvider;

    public DrugNoticeFragment_MembersInjector(Provider<FenneNorApi> drugRepoProvider) {
        this.drugRepoProvider = drugRepoProvider;
    }

    @Override
    public void injectMembers(DrugNoticeFragment instance) {
        injectDrugRepo(instance, drugRepoProvider.get());
    }

    /**
     * The value goes into mRepo, which must stay public to be reachable from here.
     */
    public static void injectDrugRepo(DrugNoticeFragment instance, FenneNorApi repo) {
        instance.mRepo = repo;
    }
}
