package com.bririzo;

import user.UserRepo;

import gi.a_2;

/**
 * Static field setter used by dependency injection for CloudComPDFActivity.
 */
public final class CloudComPDFActivity_MembersInjector implements a_2<CloudComPDFActivity> {
    public static void injectUserRepo(CloudComPDFActivity cloudComPDFActivity, UserRepo userRepository) {
        // A UserRepo is stored in the cloudApi field.
        cloudComPDFActivity.cloudApi = userRepository;
    }
}
