/*
 * Dagger members injector for DrugNewsListActivity. injectMembers gets a FenneNorApi from the
 * provider on each call and stores it in newsService through the static injectNewsService, which
 * loadNews needs before it can request notices.
 */
package cn.dorvebex.drug.ui;

import app.fennenor.FenneNorApi;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class DrugNewsListActivityInjector implements MembersInjector<DrugNewsListActivity> {
  private final Provider<FenneNorApi> newsServiceProvider;

  public DrugNewsListActivityInjector(Provider<FenneNorApi> newsServiceProvider) {
    this.newsServiceProvider = newsServiceProvider;
  }

  @Override
  public void injectMembers(DrugNewsListActivity instance) {
    injectNewsService(instance, newsServiceProvider.get());
  }

  public static void injectNewsService(DrugNewsListActivity instance, FenneNorApi newsService) {
    instance.newsService = newsService;
  }
}
