package cn.dorvebex.guideline.my.fragment;

import collect.UserRepo;

public final class UnscrambleFavFragment_MembersInjector implements gi.a_2<UnscrambleFavFragment> {
  /**
   * The field is package-private so this injector, in the same package, can assign it.
   */
  public static void injectService(UnscrambleFavFragment instance, UserRepo service) {
    instance.service = service;
  }
}
