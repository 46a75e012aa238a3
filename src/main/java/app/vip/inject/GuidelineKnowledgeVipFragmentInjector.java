package app.vip.inject;

import app.collect.UserGoldRepository;
import app.collect.UserRepo;

import cn.dorvebex.vip.ui.GuidelineKnowledgeVipFragment;

import dagger.MembersInjector;

/**
 * Both setters overwrite their field unconditionally, so a second call replaces the repository set
 * earlier.
 */
public final class GuidelineKnowledgeVipFragmentInjector implements MembersInjector<GuidelineKnowledgeVipFragment> {
    public static void injectKnowledgeFragmentM(GuidelineKnowledgeVipFragment fragment, UserGoldRepository giftRepo) {
        fragment.giftRepo = giftRepo;
    }

    public static void injectKnowledgeFragmentL(GuidelineKnowledgeVipFragment fragment, UserRepo userRepo) {
        fragment.userRepo = userRepo;
    }
}
