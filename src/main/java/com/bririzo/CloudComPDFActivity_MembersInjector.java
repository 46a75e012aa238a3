package com.bririzo;

import app.collect.UserRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Static field setter used by dependency injection for CloudComPDFActivity.
 */
public final class CloudComPDFActivity_MembersInjector implements MembersInjector<CloudComPDFActivity> {
    private final Provider<UserRepo> userRepositoryProvider;

    public CloudComPDFActivity_MembersInjector(Provider<UserRepo> userRepositoryProvider) {
        this.userRepositoryProvider = userRepositoryProvider;
    }

    @Override
    public void injectMembers(CloudComPDFActivity instance) {
        injectUserRepo(instance, userRepositoryProvider.get());
    }

    public static void injectUserRepo(CloudComPDFActivity cloudComPDFActivity, UserRepo userRepository) {
        // A UserRepo is stored in the cloudApi field.
        cloudComPDFActivity.cloudApi = userRepository;
    }
}
