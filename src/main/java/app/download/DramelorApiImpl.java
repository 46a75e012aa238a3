/*
 * Implements DramelorApi as a lazily created singleton that turns catalogue lookups, content
 * downloads, e-mail sending and permission checks into HTTP requests, and reports every outcome
 * through caller-supplied listeners. Most lookups go through queryBeans, which fills an OdataBean
 * from an entry bean's fields and db name and hands it to FileUtils.query. getContentSubjectList
 * chains two such queries and joins their results in memory. A download is skipped when an
 * unpacked file already exists; otherwise a zip is fetched and then unpacked on a background
 * thread, with the result posted back to the main thread through mainHandler.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.AppUtils;
import app.util.FileUtils;
import com.dramelor.sdk.admin.OnAddBookListener;
import com.dramelor.sdk.admin.OnAddSiteListener;
import com.dramelor.sdk.admin.OnContentDownLoadListener;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.OnShareListener;
import com.dramelor.sdk.admin.PermissionListener;
import com.dramelor.sdk.admin.DramelorApi;
import com.dramelor.sdk.entry.AbsOdataBean;
import com.dramelor.sdk.entry.Channel;
import com.dramelor.sdk.entry.Column;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.HotWord;
import com.dramelor.sdk.entry.Permission;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.entry.Site_Subject;
import com.dramelor.sdk.entry.Subject_Content;
import com.dramelor.sdk.entry.Subject_Zh;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.http.cnki.RspInfo;
import com.dramelor.sdk.inter.ILoadFileInterface;
import com.dramelor.sdk.inter.OnSendEmailListener;

import nortera.RequestSigner;
import nortera.ResultCallback;
import convert.ConvertingCallback;
import model.Progress;
import model.Response;
import request.RequestBuilder;
import http.HttpBuilder;
import http.FileCallback;
import http.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DramelorApiImpl implements DramelorApi {
    /**
     * volatile is needed for the double-checked locking below, so a thread that sees a non-null
     * reference also sees a fully constructed object.
     */
    public static volatile DramelorApi instance = null;

    /**
     * The outer null check avoids taking the lock once the instance exists; the inner check stops
     * two threads that both saw null from each creating an instance.
     */
    public static DramelorApi getInstance() {
        if (instance == null) {
            synchronized (DramelorApiImpl.class) {
                if (instance == null) {
                    instance = new DramelorApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so runnables posted by unzipAndNotify run listener callbacks on
     * the UI thread even though unpacking happens in the background.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnAddSiteListener onAddSiteListener;
    private OnAddBookListener onAddBookListener;
    private OnShareListener onShareListener;

    /**
     * Synchronized on the instance, so only one caller at a time builds and submits a query. The
     * bean supplies only the field list, the db name and its runtime class; its own data is not
     * sent.
     */
    public final synchronized <T extends AbsOdataBean> void queryBeans(final T bean, final OnLoadListener<T> loadListener, String query, String order, String group, int start, int length) {
        OdataBean odataBean = new OdataBean();
        odataBean.fields = bean.getFiled();
        odataBean.group = group;
        odataBean.length = length;
        odataBean.order = order;
        odataBean.query = query;
        odataBean.start = start;
        odataBean.type = bean.getDbname();
        Class clazz = bean.getClass();
        FileUtils.query(new ResultCallback<T>() {
            @Override
            public void onSuccess(RspInfo rspInfo, List<T> list) {
                if (loadListener != null) {
                    // A null response info, a null list or an empty list all count as failure, so
                    // listeners never receive an empty success. The count passed on success is
                    // rspInfo.Count, not list.size().
                    if (rspInfo != null && list != null && list.size() > 0) {
                        loadListener.onLoadSucceed(list, rspInfo.Count);
                    } else {
                        loadListener.onLoadError("未找到相关资源");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (loadListener != null) {
                    loadListener.onLoadError(error);
                }
            }
        }, odataBean, clazz);
    }

    @Override
    public void setOnAdd_Delect_SiteListener(OnAddSiteListener listener) {
        onAddSiteListener = listener;
    }

    @Override
    public void setOnAdd_Delect_BookListener(OnAddBookListener listener) {
        onAddBookListener = listener;
    }

    @Override
    public void setOnDownLoadListen(Content content, final OnContentDownLoadListener downLoadListener) {
        File zipFile;
        final ILoadFileInterface.InfoDownLoad info = AppUtils.createDownloadInfo(content);
        File fileContent = new File(info.getUnPassFile());
        if (downLoadListener != null) {
            downLoadListener.onDonnLoadStart();
        }
        // A file larger than 100 bytes at getUnPassFile counts as already unpacked. For example,
        // an 80-byte leftover forces a fresh download.
        if (fileContent.exists() && fileContent.length() > 100) {
            if (downLoadListener != null) {
                downLoadListener.onDownLoadSucceed();
            }
        } else {
            // The four ids come from the content held by the download info. The tag is the literal
            // string "contentid", not the id value.
            RequestBuilder request = HttpBuilder.create(info.getDownLoadUrl())
                    .param("contentid", info.getContent().getContent_id())
                    .param("type", info.getContent().getDoc_type())
                    .param("siteid", info.getContent().getSite_id())
                    .param("subjectid", info.getContent().getSubject_id())
                    .tag("contentid");
            // Built from the same path and name given to FileCallback, so the callbacks can check
            // the size of the written file and delete it.
            zipFile = new File(info.getZipPath(), info.getZipName());
            request.execute(new FileCallback(info.getZipPath(), info.getZipName()) {

                @Override
                public void onError(Response<File> response) {
                    // Removes whatever part of the zip was written, so no partial archive is left
                    // at that path.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    if (downLoadListener != null)
                        downLoadListener.onDownLoadError("文件下载失败！");
                }

                @Override
                public void downloadProgress(Progress progress) {
                    if (downLoadListener != null)
                        downLoadListener.onDownLoading(progress.currentSize, progress.totalSize);
                }

                @Override
                public void onSuccess(Response<File> response) {
                    // HTTP success alone is not trusted: a zip under 100 bytes is reported as a
                    // failure and deleted. Note this check is >= 100, while the unpacked-file
                    // check above is > 100.
                    if (zipFile.exists() && zipFile.length() >= 100) {
                        unzipAndNotify(info, downLoadListener);
                    } else {
                        if (downLoadListener != null)
                            downLoadListener.onDownLoadError("文件下载失败！");
                        if (zipFile.exists()) zipFile.delete();
                    }
                }
            });
        }
    }

    /**
     * Any exception from prepareContentFile becomes the unzip error message. Both outcomes are
     * posted to mainHandler, so the listener is called on the main thread.
     */
    public final void unzipAndNotify(final ILoadFileInterface.InfoDownLoad infoDownLoad, final OnContentDownLoadListener downLoadListener) {
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUtils.prepareContentFile(infoDownLoad);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downLoadListener != null)
                                downLoadListener.onDownLoadSucceed();
                        }
                    });
                } catch (Exception ex) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downLoadListener != null)
                                downLoadListener.onDownLoadError("解压错误");
                        }
                    });

                }
            }
        });
    }

    @Override
    public void setOnShareListener(OnShareListener listener) {
        onShareListener = listener;
    }

    @Override
    public synchronized <T extends AbsOdataBean> void loadOData(T bean, final OnLoadListener<T> loadListener, OdataBean odataBean) {
        Class clazz = bean.getClass();
        FileUtils.query(new ResultCallback<T>() {
            @Override
            public void onError(String error) {
                if (loadListener != null) {
                    loadListener.onLoadError(error);
                }
            }

            @Override
            public void onSuccess(RspInfo rspInfo, List<T> list) {
                if (loadListener != null)
                    loadListener.onLoadSucceed(list, rspInfo.Count);
            }
        }, odataBean, clazz);
    }

    @Override
    public void getHotWords(final OnLoadListener<String> listener) {
        HttpBuilder.create("http://sdk.medlib.example/portal/app/statistics/getHotWords")
                .execute(new ConvertingCallback<HotWord>() {
                    @Override
                    public void onFailure(String message) {
                        if (listener != null)
                            listener.onLoadError(message);
                    }

                    @Override
                    public void onSuccess(Response<HotWord> response) {
                        // Success requires a non-null body whose getSuccess is true. The count
                        // reported is the size of the returned data list.
                        if (response.body() != null && response.body().getSuccess()) {
                            if (listener != null)
                                listener.onLoadSucceed(response.body().getData(), response.body().getData().size());
                        } else {
                            if (listener != null)
                                listener.onLoadError("获取失败");
                        }
                    }
                });
    }

    @Override
    public void getListSite_Subject(OnLoadListener<Site_Subject> listener) {
        // Loads the first 200 records, with empty filter, order and group.
        queryBeans(new Site_Subject(), listener, "", "", "", 0, 200);
    }

    @Override
    public void getListSite(OnLoadListener<Site> listener, String site_id, String order, int start, int length) {
        // The string argument is passed unchanged as the OdataBean query filter. The same holds
        // for the column, content and channel variants below.
        queryBeans(new Site(), listener, site_id, order, "", start, length);
    }

    @Override
    public void getListColumn(OnLoadListener<Column> listener, String channel_id, String order, int start, int length) {
        queryBeans(new Column(), listener, channel_id, order, "", start, length);
    }

    @Override
    public void getListContent(OnLoadListener<Content> listener, String column_id, String order, int start, int length) {
        queryBeans(new Content(), listener, column_id, order, "", start, length);
    }

    @Override
    public void getListChannel(OnLoadListener<Channel> listener, String site_id, String order, int start, int length) {
        queryBeans(new Channel(), listener, site_id, order, "", start, length);
    }


    @Override
    public void getContentSubjectList(final OnLoadListener<Subject_Zh> listener) {
        queryBeans(new Subject_Zh(), new OnLoadListener<Subject_Zh>() {
            @Override
            public void onLoadSucceed(final List<Subject_Zh> list, int count) {
                Subject_Content contentSubject = new Subject_Content();
                queryBeans(contentSubject, new OnLoadListener<Subject_Content>() {
                    @Override
                    public void onLoadSucceed(List<Subject_Content> subjectContents, int count) {
                        // Each parent gets a new list, even when it has no matching children, so
                        // after this loop every parent has a list set.
                        for (Subject_Zh parent : list) {
                            List<Subject_Content> childs = new ArrayList<>();
                            parent.setList(childs);
                            for (Subject_Content child : subjectContents) {
                                // A child matches when its ys_yb_id equals the parent's yb_id.
                                if (child.getYs_yb_id().equals(parent.getYb_id())) {
                                    // The first match is always kept. A later child is skipped if
                                    // its code contains the first child's code. For example, if
                                    // the first child is "A1", then "A1B" is skipped and "B2" is
                                    // added.
                                    if (childs.size() <= 0 || !child.getYs_subject_code().contains(childs.get(0).getYs_subject_code()))
                                        childs.add(child);
                                }
                            }
                        }
                        if (listener != null) {
                            // The count here is the inner parameter, i.e. the Subject_Content
                            // query's count, which shadows the outer Subject_Zh count.
                            listener.onLoadSucceed(list, count);
                        }
                    }

                    @Override
                    public void onLoadError(String error) {
                        if (listener != null) {
                            listener.onLoadError(error);
                        }
                    }
                }, "ys_yb_id Gt 0", "", "", 0, 300);
            }

            @Override
            public void onLoadError(String error) {
                listener.onLoadError(error);
            }
        }, "", "yb_key asc", "", 0, 100);
    }

    @Override
    public void getContentById(OnLoadListener<Content> listener, String content_id) {
        // The id is joined directly into the filter text, so "42" gives "content_id =42". At most
        // 10 rows are requested.
        queryBeans(new Content(), listener, "content_id =" + content_id, "", "", 0, 10);
    }

    @Override
    public void toSendEmail(String email, Content content, final OnSendEmailListener listener) {

        // A null or empty address, or a null content, fails at once and no request is sent.
        if (TextUtils.isEmpty(email)) {
            if (listener != null)
                listener.onSendEmailError("email为空");
            return;
        }
        if (content == null) {
            if (listener != null)
                listener.onSendEmailError("Content为空");
            return;
        }
        HttpBuilder.create("https://sdk.medlib.example/portal/app/resource/send/pdf.html")
                .param("contentid", content.getContent_id())
                .param("type", content.getDoc_type())
                .param("siteid", content.getSite_id())
                .param("subjectid", content.getSubject_id())
                .param("mail", email)
                .param("uid", RequestSigner.deviceId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A null body becomes "", which makes the JSONObject constructor throw, so
                        // it is reported through the JSONException branch.
                        String result = response.body() == null ? "" : response.body();
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");
                            // Only a code that reads "200" counts as sent. optString yields ""
                            // when the key is missing, so a reply without a code is treated as a
                            // failure.
                            if ("200".equals(code)) {
                                if (listener != null)
                                    listener.onSendEmailSucceed();
                            } else {
                                if (listener != null)
                                    listener.onSendEmailError("发送失败");
                            }
                        } catch (JSONException e) {
                            if (listener != null)
                                listener.onSendEmailError(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (listener != null)
                            listener.onSendEmailError(response.body());
                    }
                });
    }

    @Override
    public void toCheckPermission(Content content, final PermissionListener permissionListener) {
        if (content == null) {
            if (permissionListener != null) {
                permissionListener.onCheckPermission(-1, "Content为空");
            }
            return;
        }
        RequestBuilder request = HttpBuilder.create("http://sdk.medlib.example/portal/app/resource/down/auth.html")
                .param("contentid", content.getContent_id())
                .param("type", content.getDoc_type())
                .param("siteid", content.getSite_id())
                .param("subjectid", content.getSubject_id());
        request.execute(new ConvertingCallback<Permission>() {
            @Override
            public void onFailure(String message) {
                if (permissionListener != null) {
                    // The type is set only inside the listener null check, so with a null listener
                    // the content's type is left unchanged on every path.
                    content.setType(-1);
                    permissionListener.onCheckPermission(-1, "网络请求出错！");
                }
            }

            @Override
            public void onSuccess(Response<Permission> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    if (permissionListener != null) {
                        // The template decides between the pairs: a tpl_content containing
                        // "article_html_content.html" gives 0, any other template gives 2.
                        if (content.getTpl_content().contains("article_html_content.html")) {
                            content.setType(0);
                            permissionListener.onCheckPermission(0, "");
                        } else {
                            content.setType(2);
                            permissionListener.onCheckPermission(2, "");
                        }
                    }
                } else if (response.body() != null && response.body().getCode().equals("-1102")) {
                    if (permissionListener != null) {
                        if (content.getTpl_content().contains("article_html_content.html")) {
                            content.setType(1);
                            permissionListener.onCheckPermission(1, "");
                        } else {
                            content.setType(3);
                            permissionListener.onCheckPermission(3, "");
                        }
                    }
                } else {
                    if (permissionListener != null) {
                        content.setType(-1);
                        // The body's code is turned into a string for the lookup. A null body
                        // passes "", which maps to the generic status message.
                        permissionListener.onCheckPermission(-1, getErrorMessage(response.body() == null ? "" : response.body().getCode() + ""));
                    }
                }
            }
        });
    }

    // Maps a server status code to a readable message
    public final String getErrorMessage(String code) {
        // Null, empty and unlisted codes all fall through to the generic message. -1103 and -1106
        // return the same text. -1102 is not listed because toCheckPermission handles it before
        // reaching this method.
        if (!TextUtils.isEmpty(code)) {
            if ("-1101".equals(code)) {
                return "参数错误";
            } else if ("-1103".equals(code)) {
                return "no valid flow setting";
            } else if ("-1104".equals(code)) {
                return "资源不正确";
            } else if ("-1105".equals(code)) {
                return "concurrent reaches maximum";
            } else if ("-1106".equals(code)) {
                return "no valid flow setting";
            } else if ("-1107".equals(code)) {
                return "超过一天最大阅读数";
            } else if ("-1108".equals(code)) {
                return "超过月度最大阅读数";
            }
        }
        return "状态码错误";
    }
}
