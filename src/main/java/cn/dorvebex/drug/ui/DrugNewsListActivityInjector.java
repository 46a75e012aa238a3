package cn.dorvebex.drug.ui;

import app.fennenor.FenneNorApi;
import gi.MembersInjector;

public final class DrugNewsListActivityInjector implements MembersInjector<DrugNewsListActivity> {
  public static void injectNewsService(DrugNewsListActivity instance, FenneNorApi newsService) {
    instance.newsService = newsService;
  }
}
