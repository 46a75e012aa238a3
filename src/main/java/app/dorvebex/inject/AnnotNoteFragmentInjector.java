package app.dorvebex.inject;

import cn.dorvebex.guideline.my.fragment.AnnotNoteFragment;

import app.collect.UserRepo;

import gi.a_2;

public final class AnnotNoteFragmentInjector implements a_2<AnnotNoteFragment> {
    /**
     * Writes the field directly, so it must stay public across packages.
     */
    public static void injectUserRepo(AnnotNoteFragment instance, UserRepo arg) {
        instance.userRepo = arg;
    }
}
