/*
 * Lists publishers matching a search keyword in a pull-to-refresh list, fetched 20 at a time
 * through ApiClient.fetchPublishers. onCreateView seeds the shared publishers list from a cached
 * response and binds it to an adapter whose item click opens GuidelineListActivity. search() and
 * the recycler's refresh and load-more callbacks each cancel the current PublisherLoadTask and
 * start a new one. The task sets pageIndex in onPreExecute and fetches in the background;
 * onPostExecute then parses with parsePublishers and updates the list, views and cache. search()
 * must only be called after onCreateView has created the views it touches.
 */
package cn.dorvebex.guideline.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui2.MultiTypeAdapter;
import app.ui2.SingleTypeAdapter;
import app.storage.DbManager;
import app.storage.LocalDataStore;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineListActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelinePublisher;
import cn.dorvebex.view.AppRecyclerView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPublisherListFragment extends BaseFragment {

    private Context context;
    private ArrayList<GuidelinePublisher> publishers = new ArrayList<>();
    private SingleTypeAdapter<GuidelinePublisher> adapter;
    private LocalDataStore cache;
    /**
     * Pages appended since the last reset. The request offset is pageIndex*20, so after two full
     * pages a load_more asks for offset 40.
     */
    private int pageIndex = 0;
    private AppRecyclerView recyclerView;
    private View progressView;
    private RelativeLayout emptyView;
    /**
     * The most recently started task. Starting a new load cancels it first, and AsyncTask never
     * calls onPostExecute for a cancelled task, so an older response cannot overwrite newer
     * results.
     */
    private PublisherLoadTask loadTask;
    private String userId;

    /**
     * Set only by search(); refresh and load-more reuse it, and it is null before the first
     * search.
     */
    private String keyword;

    public static SearchPublisherListFragment newInstance(int type) {
        SearchPublisherListFragment fragment = new SearchPublisherListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("display_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SearchPublisherListFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_publish_guide_layout, container, false);
        context = getActivity();
        userId = AppApplication.getUserToken();

        cache = DbManager.getGuidelineDatabase(context.getApplicationContext());
        // Key "4" is the one onPostExecute writes, so the list opens with the publishers from the
        // last first or refreshed page.
        String json = cache.getCache("4");

        List<GuidelinePublisher> list = parsePublishers(json);
        this.publishers.addAll(list);

        adapter = new SingleTypeAdapter<GuidelinePublisher>(context, R.layout.guideline_publisher_list_item, publishers) {
            @Override
            public void bindItem(MultiTypeAdapter<GuidelinePublisher>.ViewHolder holder, int index, GuidelinePublisher item,int type) {
                holder.findView(R.id.tv_name);
                holder.findView(R.id.tv_name_en);

                if (item != null) {
                    String name;
                    String abb_en = item.abb_en;
                    // When abb_en is non-empty it is put before name_cn: abb_en "ABC" and name_cn
                    // "X" display as "ABC X".
                    if(!TextUtils.isEmpty(abb_en)){
                        name = abb_en + " " + item.name_cn;
                    }else {
                        name = item.name_cn;
                    }

                    ((TextView) holder.findView(R.id.tv_name)).setText(name);
                    ((TextView) holder.findView(R.id.tv_name_en)).setText(item.name_en);

                    if (!TextUtils.isEmpty(item.logo_url)) {
                        Glide.with(holder.itemView)
                                .load(item.logo_url)
                                .placeholder(R.mipmap.app_default_thumb)
                                .into((ImageView) holder.findView(R.id.iv_logo_url));
                    } else {
                        // Rows are recycled, so the image is cleared when logo_url is empty;
                        // otherwise the row could keep the logo of the item it showed before.
                        Glide.with(holder.itemView).clear((ImageView) holder.findView(R.id.iv_logo_url));
                    }
                }
            }

            @Override
            public void bindData(GuidelinePublisher data, int position) {
                // publisher_id is the id converted to a string; publisher_name carries name_cn.
                Bundle bundle = new Bundle();
                bundle.putString("publisher_id", String.valueOf(data.id));
                bundle.putString("publisher_name", data.name_cn);
                Intent intent = new Intent(context, GuidelineListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        progressView = rootView.findViewById(R.id.progress_a);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.rlEmpty);

        recyclerView = (AppRecyclerView) rootView.findViewById(R.id.plv_data_list);
        recyclerView.setItemDecoration(null);
        recyclerView.setAdapter(adapter);

        // The empty view shows first even when cached items were loaded; search() is what reveals
        // the list.
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        setupLoadingListener();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        recyclerView.release();
    }


    private void setupLoadingListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Refresh keeps the keyword but restarts from offset 0, since onPreExecute resets
                // pageIndex.
                loadTask = new PublisherLoadTask("load_pull_refresh",keyword);
                loadTask.execute();
            }
            @Override
            public void onLoadMore() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new PublisherLoadTask("load_more",keyword);
                loadTask.execute();

            }
        });
    }

    public void search(String keyword){
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        this.keyword = keyword;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new PublisherLoadTask("load_first",this.keyword);
        loadTask.execute();
    }


    /**
     * load_first:首次加载，pageIndex为0
     * load_pull_refresh:下拉刷新，pageIndex = 0;
     * load_more:分页加载
     */
    class PublisherLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private String keyword;
        private Exception error;
        PublisherLoadTask(String loadType,String keyword) {
            this.loadType = loadType;
            this.keyword = keyword;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // Runs off the main thread after onPreExecute has set pageIndex, and requests 20
                // items from offset pageIndex*20. An exception is kept in error for onPostExecute,
                // and result stays null.
                result = ApiClient.fetchPublishers(userId,pageIndex*20,20,keyword,"","");
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            //(1)关闭刷新
            if("load_first".equals(loadType)){
                progressView.setVisibility(View.GONE);
            }
            // Both indicators are stopped whatever loadType was, so no spinner stays up after an
            // error or an empty reply.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            // After an error only the toast changes; the list, pageIndex and cache keep their
            // previous state.
            if(error!=null){
                showToast(error.getMessage());
                return;
            }
            if(TextUtils.isEmpty(s)){
                return;
            }
            List list = parsePublishers(s);
            //如果是刷新数据，先清空
            if("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)){
                // Clearing before the size check means a refresh with no results leaves an empty
                // list and swaps in the empty view.
                publishers.clear();
                if(list.size()<=0){
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            //解析数据并添加数据
            if(list!=null && list.size()>0){
                // pageIndex advances only when the page had items. An empty load_more page leaves
                // it as is, so the next load_more requests the same offset.
                publishers.addAll(list);
                pageIndex++;
            }
            adapter.notifyDataSetChanged();
            if(!"load_more".equals(loadType)){
                // Only first or refreshed pages are cached, stored as the raw response even when
                // parsePublishers found an err_msg in it. load_more pages never replace the cached
                // first page.
                cache.saveCache("4",s);
            }
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so resetting pageIndex
            // here makes the fetch use offset 0.
            if("load_first".equals(loadType)){
                progressView.setVisibility(View.VISIBLE);
                pageIndex = 0;
            }else if("load_pull_refresh".equals(loadType)){
                progressView.setVisibility(View.GONE);
                pageIndex = 0;
            }else if("load_more".equals(loadType)){
                progressView.setVisibility(View.GONE);
            }
        }
    }


    private List<GuidelinePublisher> parsePublishers(String json) {
        // Empty or null text, a non-empty err_msg, or a missing or empty data_list all give an
        // immutable empty list, which callers only copy with addAll.
        if(TextUtils.isEmpty(json)){
            return Collections.emptyList();
        }

        try{
            JSONObject jsonObject = new JSONObject(json);
            String errMsg = jsonObject.optString("err_msg");
            if(!TextUtils.isEmpty(errMsg)){
                return Collections.emptyList();
            }
            JSONArray dataList = jsonObject.optJSONArray("data_list");

            if (dataList == null || dataList.length() == 0) {
                return Collections.emptyList();
            }
            List<GuidelinePublisher> publishers = new ArrayList<>();
            JSONObject jsonObject1;
            for (int i = 0; i < dataList.length(); i++) {
                jsonObject1 = dataList.getJSONObject(i);
                publishers.add(new GuidelinePublisher(jsonObject1));
            }
            return publishers;
        } catch (JSONException e) {
            // Malformed JSON or a non-object element stops parsing; publishers parsed before the
            // failure are dropped and an empty list is returned.
            e.printStackTrace();
        }
        return Collections.emptyList();
    }
}
