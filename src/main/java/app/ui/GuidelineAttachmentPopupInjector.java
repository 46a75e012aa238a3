package app.ui;

import dagger.MembersInjector;

import repository.GuidelineRepository;

/**
 * Sets presenter, which the popup uses as soon as it starts loading.
 */
public final class GuidelineAttachmentPopupInjector implements MembersInjector<GuidelineAttachmentPopup> {
    public static void injectPresenter(GuidelineAttachmentPopup guidelineAttachmentPopup, GuidelineRepository presenter) {
        guidelineAttachmentPopup.presenter = presenter;
    }
}
