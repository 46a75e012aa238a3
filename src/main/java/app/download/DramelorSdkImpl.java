/*
 * Implements the SDK's API as a lazily created singleton over two sources: download and favourite
 * records reached through the DAOs from DaoProvider, and remote lists fetched over HTTP or through
 * FileUtils.query. Downloaded Content rows share one table and are split into lists by is_inguide,
 * which the add, move and remove methods rewrite on the row found by content id. Remote methods
 * report through OnLoadListener, turning empty or failed responses into onLoadError or an empty
 * success. The two ranking methods build a time-range query string and pass it to queryList.
 */
package app.download;

import android.text.TextUtils;

import app.util.FileUtils;

import nortera.ResultCallback;

import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.AbsOdataBean;
import com.dramelor.sdk.entry.Advertisement;
import com.dramelor.sdk.entry.AdvertisementBeanHome;
import com.dramelor.sdk.entry.AdvertisementBeanRead;
import com.dramelor.sdk.entry.Buy_Subject;
import com.dramelor.sdk.entry.Buy_Subject_Data;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.JsonRootBean;
import com.dramelor.sdk.entry.Recommend;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.http.cnki.RspInfo;
import com.dramelor.sdk.inter.SDKApi;

import convert.ConvertingCallback;

import db.DaoProvider;

import model.Response;

import http.HttpBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DramelorSdkImpl implements SDKApi {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * without it another thread could see a non-null but unfinished instance.
     */
    public static volatile SDKApi instance;

    public static SDKApi getInstance() {
        if (instance == null) {
            synchronized (DramelorSdkImpl.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new DramelorSdkImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean allMoveToGuide(Content content) {
        if ("指南".equals(content.getDoc_type())) {
            try {
                content.setIs_inguide(1);
                // Where-template holding only the content id, which selects the row to rewrite.
                Content objectWhere = new Content();
                objectWhere.setContent_id(content.getContent_id());
                DaoProvider.getDownloadDao().update(content, objectWhere);
                return true;
            } catch (Exception ignored) {
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean delectContent(Content content) {
        if (content == null) return false;
        Content contentObjectWhere = new Content();
        contentObjectWhere.setContent_id(content.getContent_id());
        content.setIs_inguide(0);
        DaoProvider.getDownloadDao().update(content, contentObjectWhere);
        return true;
    }

    @Override
    public boolean delectLike(Site site) {
        if (site == null) return false;
        DaoProvider.getLikeDao().delete(site);
        return true;
    }

    @Override
    public void getAdvertisementHomeList(OnLoadListener<Advertisement> callback) {
        HttpBuilder.get("http://sdk.journal.example/api/app/advert/get/home.html")
                .execute(new ConvertingCallback<AdvertisementBeanHome>() {
                    @Override
                    public void onFailure(String errorMessage) {
                        if (callback != null) callback.onLoadError(errorMessage);
                    }

                    @Override
                    public void onSuccess(Response<AdvertisementBeanHome> response) {
                        if (callback != null) {
                            if (response.body() != null && response.body().getData() != null) {
                                callback.onLoadSucceed(response.body().getData(), response.body().getData().size());
                            } else {
                                callback.onLoadError("获取失败");
                            }
                        }
                    }
                });
    }

    @Override
    public void getAdvertisementRead(OnLoadListener<Advertisement> callback) {
        HttpBuilder.get("http://sdk.journal.example/api/app/advert/get/read.html")
                .execute(new ConvertingCallback<AdvertisementBeanRead>() {
                    @Override
                    public void onFailure(String errorMessage) {
                        // The listener gets an empty message; the transport error text is not
                        // forwarded.
                        if (callback != null) callback.onLoadError("");
                    }

                    @Override
                    public void onSuccess(Response<AdvertisementBeanRead> response) {
                        if (callback != null) {
                            if (response.body() != null && response.body().getData() != null) {
                                List<Advertisement> list = new ArrayList<>();
                                list.add(response.body().getData());
                                callback.onLoadSucceed(list, 1);
                            } else {
                                callback.onLoadError("获取失败");
                            }
                        }
                    }
                });
    }

    @Override
    public void getBuyAllSubject(final OnLoadListener<Buy_Subject_Data> callback) {
        HttpBuilder.get("http://sdk.journal.example/api/app/order/get/all/subjcet.html")
                .execute(new ConvertingCallback<Buy_Subject>() {
                    @Override
                    public void onFailure(String errorMessage) {
                        if (callback != null) callback.onLoadError("");
                    }

                    @Override
                    public void onSuccess(Response<Buy_Subject> response) {
                        if (response == null || response.body() == null) {
                            if (callback != null) callback.onLoadError("");
                            return;
                        }
                        if (callback != null) {
                            if (response.body().isSuccess()) {
                                callback.onLoadSucceed(response.body().getData(), response.body().getData().size());
                            } else {
                                callback.onLoadError("");
                            }
                        }
                    }
                });
    }

    @Override
    public void getListRecommend(OnLoadListener<Recommend> callback) {
        HttpBuilder.post("http://test.medportal.example/app/appApi.do")
                .params("param", "404CMee8MenE5726TgLVwwCgdXld4V798N3GdqhtQ3W66CK6xXEtgpYwqmaGO9QWrf8VSYqXh1iOxCZIUNMiJ0lrEcTTLKjmTDP+Ai4bxSSY+8b9Cw7W6OeUFYwfm5lHVqL3QVA58KRIlPXxuZbqDA==")
                .params("from", "edit")
                .execute(new ConvertingCallback<JsonRootBean>() {
                    @Override
                    public void onFailure(String errorMessage) {
                        if (callback != null) callback.onLoadSucceed(null, 0);
                    }

                    @Override
                    public void onSuccess(Response<JsonRootBean> response) {
                        if (callback != null) {
                            if (response.body() != null && response.body().getData() != null) {
                                // The count passed is the constant 15, not the size of the
                                // returned list.
                                callback.onLoadSucceed(response.body().getData().getResultList(), 15);
                            } else {
                                callback.onLoadSucceed(null, 0);
                            }
                        }
                    }
                });
    }

    @Override
    public void getMonthlyRankingList(OnLoadListener<Content> listener) {
        Content bean = new Content();
        Date date = new Date();
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        // Year and month are parsed back out of the formatted timestamp; month 7, for example, is
        // re-padded to 07 below so the lower bound reads year-07-01 00:00:00 in the same layout as
        // dateTime.
        int year = Integer.parseInt(dateTime.split("-")[0]);
        int mon = Integer.parseInt(dateTime.split("-")[1]);
        queryList(bean,
                listener,
                "seniority ge '" + year + "-" + (mon < 10 ? "0" + mon : mon) + "-01 00:00:00" + "' and seniority lt '" + dateTime + "' ",
                "read_num desc",
                "",
                0,
                10);

    }

    @Override
    public List<Content> getMyDocumentDownloadList() {
        if (TextUtils.isEmpty(DramelorSDK.userId)) {
            DramelorManager.Log("未设置userid");
            return null;
        }
        Content bean = new Content();
        bean.setIs_inguide(2);
        return DaoProvider.getDownloadDao().query(bean);
    }

    @Override
    public List<Content> getMyGuideDownloadList() {
        if (TextUtils.isEmpty(DramelorSDK.userId)) {
            DramelorManager.Log("未设置userid");
            return null;
        }
        Content bean = new Content();
        bean.setIs_inguide(1);
        return DaoProvider.getDownloadDao().query(bean);
    }

    @Override
    public List<Site> getMySiteList() {
        if (TextUtils.isEmpty(DramelorSDK.userId)) {
            DramelorManager.Log("未设置userid");
            return null;
        }
        return DaoProvider.getLikeDao().queryAll();
    }

    @Override
    public void getQuarterlyRankingList(OnLoadListener<Content> listener) {
        Content bean = new Content();
        Date date = new Date();
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        Calendar calendar = Calendar.getInstance();
        int s = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // first month (1-based) of the current quarter
        int mon = s + 1 - (s % 3);
        // Calendar.MONTH is zero-based: in May s is 4, 4 % 3 is 1, so mon is 4 + 1 - 1 = 4 and the
        // range starts at year-04-01; in December s is 11 and mon is 10.
        queryList(bean,
                listener,
                "seniority ge '" + year + "-" + (mon < 10 ? "0" + mon : mon) + "-01 00:00:00" + "' and seniority lt '" + dateTime + "'",
                "read_num desc",
                "",
                0,
                10);
    }

    /**
     * The bean supplies the field list and table name, the other arguments fill the query, order,
     * group and paging slots, and the bean's class goes to FileUtils.query with a callback typed
     * on T. Success forwards the list with rspInfo.Count as the count rather than list.size().
     * Synchronized on the singleton, so calls into it run one at a time.
     */
    public final synchronized <T extends AbsOdataBean> void queryList(T bean,
                                                                 final OnLoadListener<T> loadListener,
                                                                 String query,
                                                                 String order,
                                                                 String group,
                                                                 int start,
                                                                 int length) {
        OdataBean filed = new OdataBean();
        filed.fields = bean.getFiled();
        filed.group = group;
        filed.length = length;
        filed.order = order;
        filed.query = query;
        filed.start = start;
        filed.type = bean.getDbname();
        final Class clas = bean.getClass();
        FileUtils.query(new ResultCallback<T>() {
            @Override
            public void onSuccess(RspInfo rspInfo, List<T> list) {
                if (loadListener != null)
                    loadListener.onLoadSucceed(list, rspInfo.Count);
            }

            @Override
            public void onError(String errorMessage) {
                if (loadListener != null) loadListener.onLoadError(errorMessage);
            }
        }, filed, clas);
    }

    @Override
    public boolean guideMoveToAll(Content content) {
        try {
            content.setIs_inguide(2);
            Content objectWhere = new Content();
            objectWhere.setContent_id(content.getContent_id());
            DaoProvider.getDownloadDao().update(content, objectWhere);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public boolean isInDownLoadAllList(Content content) {
        Content bean = new Content();
        bean.setIs_inguide(2);
        bean.setContent_id(content.getContent_id());
        List<Content> list = DaoProvider.getDownloadDao().query(bean);
        return list.size() != 0;
    }

    @Override
    public boolean isInDownLoadGuideList(Content content) {
        Content bean = new Content();
        bean.setIs_inguide(1);
        bean.setContent_id(content.getContent_id());
        List<Content> list = DaoProvider.getDownloadDao().query(bean);
        return list.size() != 0;
    }

    @Override
    public boolean isLike(Site site) {
        if (site == null) return false;
        List<Site> list = DaoProvider.getLikeDao().query(site);
        return list.size() != 0;
    }

    @Override
    public boolean toAddDownLoad(Content content) {
        if (content == null) return false;
        Content objectWhere = new Content();
        objectWhere.setContent_id(content.getContent_id());
        // is_inguide: 1 = guide list, 2 = document list
        if ("指南".equals(content.getDoc_type())) {
            content.setIs_inguide(1);
        } else {
            content.setIs_inguide(2);
        }
        if (DaoProvider.getDownloadDao().query(objectWhere).size() == 0) {
            DaoProvider.getDownloadDao().insert(content);
        } else {
            DaoProvider.getDownloadDao().update(content, objectWhere);
        }
        return true;
    }

    @Override
    public boolean toLike(Site site) {
        if (site == null) return false;
        return DaoProvider.getLikeDao().insert(site) != -1;
    }
}
