/*
 * Declares the content SDK's calls in two kinds. Synchronous ones return a boolean or a list for
 * downloads, liked sites and moves between the all and guide download lists. Asynchronous ones
 * deliver advertisements, bought subjects, recommendations and rankings through an OnLoadListener.
 */
package com.dramelor.sdk.inter;

import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Advertisement;
import com.dramelor.sdk.entry.Buy_Subject_Data;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Recommend;
import com.dramelor.sdk.entry.Site;

import java.util.List;

/** The content SDK's own lists (downloads, liked journals) and its home-page data (see app.download.DramelorSdkImpl). */
public interface SDKApi {
    boolean allMoveToGuide(Content content);

    boolean delectContent(Content content);

    boolean delectLike(Site site);

    /**
     * DramelorSdkImpl's method of this name is what View_Item_Home_Type1 calls to fill its
     * advertisement pager.
     */
    void getAdvertisementHomeList(OnLoadListener<Advertisement> callback);

    void getAdvertisementRead(OnLoadListener<Advertisement> callback);

    void getBuyAllSubject(OnLoadListener<Buy_Subject_Data> callback);

    void getListRecommend(OnLoadListener<Recommend> callback);

    /**
     * DramelorSdkImpl's method of this name is what ZhTuijianFragment calls for type 0, and
     * getQuarterlyRankingList for type 1.
     */
    void getMonthlyRankingList(OnLoadListener<Content> listener);

    List<Content> getMyDocumentDownloadList();

    List<Content> getMyGuideDownloadList();

    List<Site> getMySiteList();

    void getQuarterlyRankingList(OnLoadListener<Content> listener);

    boolean guideMoveToAll(Content content);

    boolean isInDownLoadAllList(Content content);

    boolean isInDownLoadGuideList(Content content);

    boolean isLike(Site site);

    boolean toAddDownLoad(Content content);

    boolean toLike(Site site);
}
