/*
 * Sets the mGuideRepo field of an AdDialogActivity. injectMembers takes one GuidelineRepository
 * from the provider per call and hands it to injectMRepo, which a caller can also use directly to
 * set the field.
 */
package vip;

import cn.dorvebex.vip.AdDialogActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AdDialogActivity_MembersInjector implements MembersInjector<AdDialogActivity> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public AdDialogActivity_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(AdDialogActivity instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(AdDialogActivity instance, GuidelineRepository guideRepo) {
        instance.mGuideRepo = guideRepo;
    }
}
