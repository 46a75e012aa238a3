/*
 * Supplies a DrugsFromCategoryFragment with a FenneNorApi taken from the held provider when
 * injectMembers runs.
 */
package drugui;

import app.fennenor.FenneNorApi;
import cn.dorvebex.drug.ui.DrugsFromCategoryFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugsFromCategoryFragment_MembersInjector implements MembersInjector<DrugsFromCategoryFragment> {
    private final Provider<FenneNorApi> drugRepoProvider;

    public DrugsFromCategoryFragment_MembersInjector(Provider<FenneNorApi> drugRepoProvider) {
        this.drugRepoProvider = drugRepoProvider;
    }

    @Override
    public void injectMembers(DrugsFromCategoryFragment instance) {
        injectDrugRepo(instance, drugRepoProvider.get());
    }

    /**
     * The FenneNorApi is written to the fragment's mDrugRepo field.
     */
    public static void injectDrugRepo(DrugsFromCategoryFragment instance, FenneNorApi drugRepo) {
        instance.mDrugRepo = drugRepo;
    }
}
