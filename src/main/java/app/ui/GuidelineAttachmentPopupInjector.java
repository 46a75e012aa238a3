package app.ui;

import gi.a_2;

import app.find.model.GuidelineRepo;

/**
 * Sets presenter, which the popup uses as soon as it starts loading.
 */
public final class GuidelineAttachmentPopupInjector implements a_2<GuidelineAttachmentPopup> {
    public static void injectPresenter(GuidelineAttachmentPopup guidelineAttachmentPopup, GuidelineRepo presenter) {
        guidelineAttachmentPopup.presenter = presenter;
    }
}
