/*
 * Dagger members injector for CPDFDocumentFragment. injectMembers calls get() once on each
 * provider and writes the results straight into the fragment's historyService and then apiService
 * fields. Each static inject method does that single field write and can be called by itself.
 * Every injectMembers call asks the providers again, so whether the fragment shares an instance
 * depends on how each provider is scoped.
 */
package com.bririzo.tools.common.pdf;

import app.collect.UserRepo;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CPDFDocumentFragment_MembersInjector implements MembersInjector<CPDFDocumentFragment> {
    private final Provider<GuidelineRepository> historyServiceProvider;
    private final Provider<UserRepo> apiServiceProvider;

    public CPDFDocumentFragment_MembersInjector(Provider<GuidelineRepository> historyServiceProvider, Provider<UserRepo> apiServiceProvider) {
        this.historyServiceProvider = historyServiceProvider;
        this.apiServiceProvider = apiServiceProvider;
    }

    @Override
    public void injectMembers(CPDFDocumentFragment instance) {
        injectHistoryService(instance, historyServiceProvider.get());
        injectApiService(instance, apiServiceProvider.get());
    }

    public static void injectHistoryService(CPDFDocumentFragment fragment, GuidelineRepository historyService) {
        fragment.historyService = historyService;
    }

    public static void injectApiService(CPDFDocumentFragment fragment, UserRepo apiService) {
        fragment.apiService = apiService;
    }
}
