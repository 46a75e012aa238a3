/*
 * Dagger members injector for GuidelineAttachmentPopup: injectMembers takes a GuidelineRepository
 * from the provider on each call and stores it through injectPresenter in the popup's
 * package-private presenter field.
 */
package app.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class GuidelineAttachmentPopupInjector implements MembersInjector<GuidelineAttachmentPopup> {
    private final Provider<GuidelineRepository> presenterProvider;

    public GuidelineAttachmentPopupInjector(Provider<GuidelineRepository> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(GuidelineAttachmentPopup instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(GuidelineAttachmentPopup guidelineAttachmentPopup, GuidelineRepository presenter) {
        guidelineAttachmentPopup.presenter = presenter;
    }
}
