package app.inject4;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.search.classical.ClassicalSearchFragment;

import gi.a_2;

public final class ClassicalSearchFragmentInjector
implements a_2<ClassicalSearchFragment> {
    public static void injectSearchConfig(ClassicalSearchFragment classicalSearchFragment, GuidelineRepo guidelineRepo) {
        classicalSearchFragment.guidelineRepo = guidelineRepo;
    }
}
