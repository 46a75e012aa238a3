/*
 * Dagger MembersInjector for GuidePodcastHistoryDialogFragment. injectMembers asks
 * mUserRepoProvider for a UserRepo on every call and passes it to injectUserRepo. That static
 * setter assigns mUserRepo directly and can also be called without the Provider.
 */
package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.collect.UserRepo;

public final class GuidePodcastHistoryDialogFragmentInjector implements MembersInjector<GuidePodcastHistoryDialogFragment> {
    private final Provider<UserRepo> mUserRepoProvider;

    public GuidePodcastHistoryDialogFragmentInjector(Provider<UserRepo> mUserRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(GuidePodcastHistoryDialogFragment instance) {
        injectUserRepo(instance, mUserRepoProvider.get());
    }

  public static void injectUserRepo(GuidePodcastHistoryDialogFragment instance, UserRepo mUserRepo) {
    instance.mUserRepo = mUserRepo;
  }
}
