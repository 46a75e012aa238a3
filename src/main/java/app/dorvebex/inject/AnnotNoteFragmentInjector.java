package app.dorvebex.inject;

import cn.dorvebex.guideline.my.fragment.AnnotNoteFragment;

import app.collect.UserRepo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AnnotNoteFragmentInjector implements MembersInjector<AnnotNoteFragment> {
    private final Provider<UserRepo> argProvider;

    public AnnotNoteFragmentInjector(Provider<UserRepo> argProvider) {
        this.argProvider = argProvider;
    }

    @Override
    public void injectMembers(AnnotNoteFragment instance) {
        injectUserRepo(instance, argProvider.get());
    }

    /**
     * Writes the field directly, so it must stay public across packages.
     */
    public static void injectUserRepo(AnnotNoteFragment instance, UserRepo arg) {
        instance.mUserRepo = arg;
    }
}
