package app.ui;

import cn.dorvebex.android.api.GuideRepository;

import dagger.MembersInjector;

/**
 * Sets the repository directly on the dialog's field.
 */
public final class ApiFieldInjector implements MembersInjector<VipMailTaskDialog> {
    public static void inject(VipMailTaskDialog vipMailTaskDialog, GuideRepository guideRepository) {
        vipMailTaskDialog.guideRepository = guideRepository;
    }
}
