/*
 * Dagger members injector that fills GuidelineKnowledgeVipFragment's giftRepo with a
 * UserGoldRepository and its userRepo with a UserRepo, taking each from its provider once per
 * injectMembers call, gift repository first.
 */
package app.vip.inject;

import app.collect.UserGoldRepository;
import app.collect.UserRepo;

import cn.dorvebex.vip.ui.GuidelineKnowledgeVipFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GuidelineKnowledgeVipFragmentInjector implements MembersInjector<GuidelineKnowledgeVipFragment> {
    private final Provider<UserGoldRepository> giftRepoProvider;
    private final Provider<UserRepo> userRepoProvider;

    /**
     * Takes the two providers in the same order that injectMembers uses them.
     */
    public GuidelineKnowledgeVipFragmentInjector(Provider<UserGoldRepository> giftRepoProvider, Provider<UserRepo> userRepoProvider) {
        this.giftRepoProvider = giftRepoProvider;
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(GuidelineKnowledgeVipFragment instance) {
        injectGiftRepo(instance, giftRepoProvider.get());
        injectUserRepo(instance, userRepoProvider.get());
    }

    /**
     * The static setters write public fields of a class in another package, so those fields cannot
     * be narrowed to package or private access.
     */
    public static void injectGiftRepo(GuidelineKnowledgeVipFragment fragment, UserGoldRepository giftRepo) {
        fragment.giftRepo = giftRepo;
    }

    public static void injectUserRepo(GuidelineKnowledgeVipFragment fragment, UserRepo userRepo) {
        fragment.userRepo = userRepo;
    }
}
