/*
 * Sets UnscrambleFavFragment's service field: injectMembers asks the Provider for a UserRepo on
 * each call and assigns it through injectService, which can also be called directly with a given
 * instance.
 */
package cn.dorvebex.guideline.my.fragment;

import app.collect.UserRepo;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class UnscrambleFavFragment_MembersInjector implements MembersInjector<UnscrambleFavFragment> {
  private final Provider<UserRepo> serviceProvider;

  public UnscrambleFavFragment_MembersInjector(Provider<UserRepo> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public void injectMembers(UnscrambleFavFragment instance) {
    injectService(instance, serviceProvider.get());
  }

  public static void injectService(UnscrambleFavFragment instance, UserRepo service) {
    instance.service = service;
  }
}
