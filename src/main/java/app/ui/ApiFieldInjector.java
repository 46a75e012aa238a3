package app.ui;

import cn.dorvebex.android.api.GuideRepository;

import gi.a_2;

/**
 * Sets the repository directly on the dialog's field.
 */
public final class ApiFieldInjector implements a_2<VipMailTaskDialog> {
    public static void inject(VipMailTaskDialog vipMailTaskDialog, GuideRepository guideRepository) {
        vipMailTaskDialog.guideRepository = guideRepository;
    }
}
