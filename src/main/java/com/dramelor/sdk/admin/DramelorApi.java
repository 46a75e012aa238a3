/*
 * Every method returns void, so results come back only through a listener argument. Lists arrive
 * through OnLoadListener, the permission check through PermissionListener's type code, and mail
 * through OnSendEmailListener. The listeners passed to the setOn methods are the host app's own
 * site store, bookshelf and sharing, which the SDK can consult.
 */
package com.dramelor.sdk.admin;

import com.dramelor.sdk.entry.AbsOdataBean;
import com.dramelor.sdk.entry.Channel;
import com.dramelor.sdk.entry.Column;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.entry.Site_Subject;
import com.dramelor.sdk.entry.Subject_Zh;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.inter.OnSendEmailListener;

/** The content SDK's calls over its server (see app.download.DramelorApiImpl). */
public interface DramelorApi {
    void setOnAdd_Delect_SiteListener(OnAddSiteListener listener);

    void setOnAdd_Delect_BookListener(OnAddBookListener listener);

    /**
     * This download listener is bound to the one content passed with it.
     */
    void setOnDownLoadListen(Content content, OnContentDownLoadListener downLoadListener);

    void setOnShareListener(OnShareListener listener);

    <T extends AbsOdataBean> void loadOData(T bean, OnLoadListener<T> loadListener, OdataBean odataBean);

    void getHotWords(OnLoadListener<String> listener);

    void getListSite_Subject(OnLoadListener<Site_Subject> listener);

    /**
     * The four list calls share one argument shape: a parent id, an order string, then start and
     * length. Items and a count go to onLoadSucceed.
     */
    void getListSite(OnLoadListener<Site> listener, String site_id, String order, int start, int length);

    void getListColumn(OnLoadListener<Column> listener, String channel_id, String order, int start, int length);

    void getListContent(OnLoadListener<Content> listener, String column_id, String order, int start, int length);

    void getListChannel(OnLoadListener<Channel> listener, String site_id, String order, int start, int length);

    void getContentSubjectList(OnLoadListener<Subject_Zh> listener);

    void getContentById(OnLoadListener<Content> listener, String content_id);

    void toSendEmail(String email, Content content, OnSendEmailListener listener);

    void toCheckPermission(Content content, PermissionListener permissionListener);
}
