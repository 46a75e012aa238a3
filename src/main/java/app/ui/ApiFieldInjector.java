/*
 * Dagger members injector that fills the mrRepo field of a VipMailTaskDialog: injectMembers takes
 * a GuideRepository from the provider on each call and passes it to the static injectMrRepo, which
 * assigns the field directly.
 */
package app.ui;

import cn.dorvebex.android.api.GuideRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApiFieldInjector implements MembersInjector<VipMailTaskDialog> {
    private final Provider<GuideRepository> mrRepoProvider;

    public ApiFieldInjector(Provider<GuideRepository> mrRepoProvider) {
        this.mrRepoProvider = mrRepoProvider;
    }

    @Override
    public void injectMembers(VipMailTaskDialog instance) {
        injectMrRepo(instance, mrRepoProvider.get());
    }

    public static void injectMrRepo(VipMailTaskDialog vipMailTaskDialog, GuideRepository mrRepo) {
        vipMailTaskDialog.mrRepo = mrRepo;
    }
}
