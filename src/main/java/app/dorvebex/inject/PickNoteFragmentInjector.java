package app.dorvebex.inject;

import cn.dorvebex.guideline.my.fragment.PickNoteFragment;

import app.collect.UserRepo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PickNoteFragmentInjector implements MembersInjector<PickNoteFragment> {
    private final Provider<UserRepo> argProvider;

    public PickNoteFragmentInjector(Provider<UserRepo> argProvider) {
        this.argProvider = argProvider;
    }

    @Override
    public void injectMembers(PickNoteFragment instance) {
        injectUserRepo(instance, argProvider.get());
    }

    /**
     * Writes the field directly, so it must stay public across packages.
     */
    public static void injectUserRepo(PickNoteFragment instance, UserRepo arg) {
        instance.userRepo = arg;
    }
}
