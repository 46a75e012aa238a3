/*
 * Supplies a DrugCategoryFragment with a FenneNorApi from the held provider during injectMembers.
 */
package drugui;

import app.fennenor.FenneNorApi;
import cn.dorvebex.drug.ui.DrugCategoryFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugCategoryFragment_MembersInjector implements MembersInjector<DrugCategoryFragment> {
    private final Provider<FenneNorApi> drugRepoProvider;

    public DrugCategoryFragment_MembersInjector(Provider<FenneNorApi> drugRepoProvider) {
        this.drugRepoProvider = drugRepoProvider;
    }

    @Override
    public void injectMembers(DrugCategoryFragment instance) {
        injectDrugRepo(instance, drugRepoProvider.get());
    }

    /**
     * Despite the method name, the value lands in the fragment's repo field.
     */
    public static void injectDrugRepo(DrugCategoryFragment instance, FenneNorApi repo) {
        instance.repo = repo;
    }
}
