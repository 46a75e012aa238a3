/*
 * Injects the UserRepo dependency into a CloudComPDFActivity: injectMembers fetches one value from
 * the provider on each call and passes it to the static setter, which assigns the cloudApi field
 * directly.
 */
package com.bririzo;

import app.collect.UserRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CloudComPDFActivity_MembersInjector implements MembersInjector<CloudComPDFActivity> {
    private final Provider<UserRepo> cloudApiProvider;

    public CloudComPDFActivity_MembersInjector(Provider<UserRepo> cloudApiProvider) {
        this.cloudApiProvider = cloudApiProvider;
    }

    @Override
    public void injectMembers(CloudComPDFActivity instance) {
        injectCloudApi(instance, cloudApiProvider.get());
    }

    public static void injectCloudApi(CloudComPDFActivity cloudComPDFActivity, UserRepo cloudApi) {
        cloudComPDFActivity.cloudApi = cloudApi;
    }
}
