package app.ui;

import cn.dorvebex.android.api.GuideRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the repository directly on the dialog's field.
 */
public final class ApiFieldInjector implements MembersInjector<VipMailTaskDialog> {
    private final Provider<GuideRepository> guideRepositoryProvider;

    public ApiFieldInjector(Provider<GuideRepository> guideRepositoryProvider) {
        this.guideRepositoryProvider = guideRepositoryProvider;
    }

    @Override
    public void injectMembers(VipMailTaskDialog instance) {
        inject(instance, guideRepositoryProvider.get());
    }

    public static void inject(VipMailTaskDialog vipMailTaskDialog, GuideRepository guideRepository) {
        vipMailTaskDialog.mrRepo = guideRepository;
    }
}
