package cn.dorvebex.guideline.fragment;

import user.UserRepo;

public final class GuidePodcastHistoryDialogFragmentInjector implements gi.a_2<GuidePodcastHistoryDialogFragment> {
  /**
   * Sets the history dialog fragment's mUserRepo field to the given repository.
   */
  public static void injectUserRepo(GuidePodcastHistoryDialogFragment instance, UserRepo mUserRepo) {
    instance.mUserRepo = mUserRepo;
  }
}
