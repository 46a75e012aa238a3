/*
 * Lists the contents of one channel, grouped under their column names. initView reads the Channel
 * and Site from the intent, fills the header and shows a loading state. initData then requests up
 * to 130 contents of that channel ordered by sort. It groups them by column in the order each
 * column first appears, sorts each group, and adds one ColumuView per group to a vertical
 * container. All the column lists share one view pool.
 */
package com.dramelor.sdk.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DramelorSdkImpl;
import util.StringUtils;
import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Channel;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.ColumuView;
import com.dramelor.sdk.view.ZhRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZhDetialChannelActivity extends ZhBaseActvity {

    /**
     * Groups contents by column name; because the map keeps no order, columnNames records the
     * order in which the columns first appeared.
     */
    public Map<String, List<Content>> map = new ConcurrentHashMap<>();
    /**
     * One pool shared by every ColumuView, so the column lists can reuse each other's item views.
     */
    public RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
    public Channel channel;
    public TextView siteModeView, siteNameView, siteDateView;
    public ImageView imageurl;
    public List<Content> downloadList;
    public Site site;
    public LinearLayout columnContainer;
    public ZhRecyclerView zhRecyclerView;
    public List<String> columnNames = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.zh_activity_detialchannel;
    }

    @Override
    public void initData() {
        Content content = new Content();
        OdataBean oDataBean = new OdataBean();
        oDataBean.fields = content.getFiled();
        oDataBean.type = content.getDbname();
        oDataBean.start = 0;
        oDataBean.order = "sort asc";
        // Requests a single batch of rows 0 to 129; contents beyond that are not requested.
        oDataBean.length = 130;
        // For a channel id of 42, the query becomes "channel_id eq 42".
        oDataBean.query = String.format("channel_id eq %s", channel.getChannel_id());
        DramelorSDK.getDramelorApiInstance().loadOData(content, new OnLoadListener<Content>() {
            @Override
            public void onLoadError(String msg) {
                zhRecyclerView.showEmptyView();
            }

            @Override
            public void onLoadSucceed(List<Content> lists, int totleCount) {
                // The recycler view only serves as the loading and empty indicator; when there are
                // results it is hidden and the columns go into columnContainer instead.
                if (lists.size() == 0) {
                    zhRecyclerView.showEmptyView();
                    return;
                } else {
                    zhRecyclerView.setVisibility(View.GONE);
                }
                List<Content> listzls = null;
                // For contents in columns A, B, A, the map becomes A→[1st, 3rd] and B→[2nd], and
                // columnNames becomes [A, B].
                for (Content c : lists) {
                    listzls = map.get(c.getColumn_cn());
                    if (listzls == null) {
                        listzls = new ArrayList<Content>();
                        columnNames.add(c.getColumn_cn());
                        map.put(c.getColumn_cn(), listzls);
                    }
                    listzls.add(c);

                }
                for (String key : columnNames) {
                    // Sorts each group by Content's own natural ordering, leaving the column order
                    // unchanged.
                    Collections.sort(map.get(key));
                }
                ColumuView view = null;
                for (String key : columnNames) {
                    // Each column view gets its own list and title but the shared pool.
                    view = new ColumuView(mContext, map.get(key), key, pool);
                    columnContainer.addView(view);
                }
            }
        }, oDataBean);

    }

    @Override
    public void initView() {
        downloadList = DramelorSdkImpl.getInstance().getMyDocumentDownloadList();
        downloadList.addAll(DramelorSdkImpl.getInstance().getMyGuideDownloadList());
        channel = (Channel) this.getIntent().getSerializableExtra("intent_channel");
        site = (Site) this.getIntent().getSerializableExtra("intent_site");
        siteModeView = (TextView) this.findViewById(R.id.tv_site_mode);
        siteNameView = (TextView) this.findViewById(R.id.tv_site_name);
        siteDateView = (TextView) this.findViewById(R.id.tv_site_date);
        imageurl = (ImageView) this.findViewById(R.id.imageurl);
        ImageLoader.getInstance().displayImage(site.getImage_url(), imageurl);
        siteNameView.setText(site.getJournal_cn());
        columnContainer = (LinearLayout) this.findViewById(R.id.scrollview);
        // Hides the base screen's advance control, which this screen does not use.
        tv_advance.setVisibility(View.INVISIBLE);
        // TextUtils.isEmpty covers both null and "", so a missing channel name or date shows as
        // blank rather than "null".
        siteModeView.setText(TextUtils.isEmpty(channel.getChannel_name()) ? "" : channel.getChannel_name());
        siteDateView.setText(StringUtils.newBuilder("出版日期：").append(TextUtils.isEmpty(channel.getIssue_pub_date()) ? "" : channel.getIssue_pub_date()).toString());
        zhRecyclerView = (ZhRecyclerView) this.findViewById(R.id.listview);
        // Stays in the loading state until initData's listener shows the empty view or hides the
        // recycler.
        zhRecyclerView.showLoadingView();
    }
}
