package app.dorvebex.inject;

import cn.dorvebex.guideline.my.fragment.PickNoteFragment;

import app.collect.UserRepo;

import gi.a_2;

public final class PickNoteFragmentInjector implements a_2<PickNoteFragment> {
    /**
     * Writes the field directly, so it must stay public across packages.
     */
    public static void injectUserRepo(PickNoteFragment instance, UserRepo arg) {
        instance.userRepo = arg;
    }
}
