/*
 * Dagger MembersInjector for GuidePodcastDialogFragment. Each injectMembers call takes a UserRepo
 * from the stored Provider and hands it to the static injectUserRepo. That method writes it
 * straight into the fragment's mUserRepo field, so that field cannot be private.
 */
package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.collect.UserRepo;

public final class GuidePodcastDialogFragmentInjector implements MembersInjector<GuidePodcastDialogFragment> {
    private final Provider<UserRepo> mUserRepoProvider;

    public GuidePodcastDialogFragmentInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(GuidePodcastDialogFragment instance) {
        injectUserRepo(instance, mUserRepoProvider.get());
    }

  public static void injectUserRepo(GuidePodcastDialogFragment instance, UserRepo mUserRepo) {
    instance.mUserRepo = mUserRepo;
  }
}
