/*
 * Fills the UserRepo dependency of an AnnotNoteFragment as a Dagger MembersInjector. Each
 * injectMembers call takes a fresh value from the stored provider and passes it to the static
 * injectUserRepo, which assigns mUserRepo directly.
 */
package app.dorvebex.inject;

import cn.dorvebex.guideline.my.fragment.AnnotNoteFragment;

import app.collect.UserRepo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AnnotNoteFragmentInjector implements MembersInjector<AnnotNoteFragment> {
    private final Provider<UserRepo> userRepoProvider;

    public AnnotNoteFragmentInjector(Provider<UserRepo> userRepoProvider) {
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(AnnotNoteFragment instance) {
        injectUserRepo(instance, userRepoProvider.get());
    }

    public static void injectUserRepo(AnnotNoteFragment instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }
}
