package cn.dorvebex.guideline.fragment;

import user.UserRepo;

public final class GuidePodcastDialogFragmentInjector implements gi.a_2<GuidePodcastDialogFragment> {
  /**
   * Sets the dialog fragment's mUserRepo field to the given repository.
   */
  public static void injectUserRepo(GuidePodcastDialogFragment instance, UserRepo mUserRepo) {
    instance.mUserRepo = mUserRepo;
  }
}
