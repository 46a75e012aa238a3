/*
 * Acts as the Dagger MembersInjector for PickNoteFragment. Each injectMembers call pulls one
 * UserRepo from the provider given at construction and routes it through the static
 * injectUserRepo, which assigns the fragment's userRepo field.
 */
package app.dorvebex.inject;

import cn.dorvebex.guideline.my.fragment.PickNoteFragment;

import app.collect.UserRepo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PickNoteFragmentInjector implements MembersInjector<PickNoteFragment> {
    private final Provider<UserRepo> userRepoProvider;

    public PickNoteFragmentInjector(Provider<UserRepo> userRepoProvider) {
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(PickNoteFragment instance) {
        injectUserRepo(instance, userRepoProvider.get());
    }

    public static void injectUserRepo(PickNoteFragment instance, UserRepo userRepo) {
        instance.userRepo = userRepo;
    }
}
