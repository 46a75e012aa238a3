/*
 * Shows subscription search results in three sections (category, species, publisher), each a
 * RecyclerView with a wrapping flexbox layout and its own adapter. A keyword arrives through
 * accept, which cancels any running SearchLoadTask and starts a new one. The task checks
 * connectivity on the UI thread, calls ApiClient.searchSubscribeByType in the background, and back
 * on the UI thread parses the response once per section. Each parsed item's subscribed flag is
 * rebuilt from the selection list passed in through newInstance, and the results go into three
 * field lists that the adapters share by reference. markSubscribed and markUnsubscribed edit those
 * same lists, and item taps only report tracking events.
 */
package cn.dorvebex.subscribe.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.channel.SearchSubscribeV2Adapter;
import app.ui.SectionDividerDecoration;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.subscribe.model.AddSubscribeBean;
import cn.dorvebex.subscribe.model.SubscribeSearchBean;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tracker.ActivityTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.functions.Consumer;

@SensorsDataFragmentTitle(title = "订阅管理-搜索页")
public class SearchAllSubscribeV2Fragment extends BaseFragment implements Consumer<String> {
    private String keyword;
    private List<SubscribeSearchBean> categoryItems;
    private SearchSubscribeV2Adapter categoryAdapter;
    private RecyclerView categoryRecycler;
    private TextView emptyCategoryView;
    private TextView emptySpeciesView;
    private TextView emptyPublisherView;
    private List<SubscribeSearchBean> speciesItems;
    private SearchSubscribeV2Adapter speciesAdapter;
    private RecyclerView speciesRecycler;
    private List<SubscribeSearchBean> publisherItems;
    private SearchSubscribeV2Adapter publisherAdapter;
    private RecyclerView publisherRecycler;
    private ProgressBar progressBar;
    /**
     * Holds the most recent search task so that accept and onDestroyView can cancel it; null
     * before the first search and after the view is destroyed.
     */
    private SearchLoadTask loadTask;
    /**
     * Read from the fragment arguments in onCreate and used in onPostExecute to decide each
     * result's subscribed flag; the loops there read its size, so it must be non-null once results
     * arrive.
     */
    private ArrayList<AddSubscribeBean> selectedList;
    /**
     * Sent to the server as a string, so a value of 30 goes out as "30".
     */
    private int pageSize = 30;

    /**
     * Reports a tap using the bean's state as the adapter passes it: any nonzero isSubscribe
     * counts as subscribed, and zero as unsubscribed, so the tap adds an unsubscribed item and
     * removes a subscribed one. The species and publisher handlers below follow the same rule.
     */
    private static void handleCategoryClick(SubscribeSearchBean bean) {
        if (bean.isSubscribe == 0) {
            ActivityTracker.trackSubscribe(bean);
        } else {
            ActivityTracker.trackUnsubscribe(bean);
        }
    }

    private static void handleSpeciesClick(SubscribeSearchBean bean) {
        if (bean.isSubscribe == 0) {
            ActivityTracker.trackSubscribe(bean);
        } else {
            ActivityTracker.trackUnsubscribe(bean);
        }
    }

    private static void handlePublisherClick(SubscribeSearchBean bean) {
        if (bean.isSubscribe == 0) {
            ActivityTracker.trackSubscribe(bean);
        } else {
            ActivityTracker.trackUnsubscribe(bean);
        }
    }

    /**
     * onCreate reads the list back under the same "selectList" key, so the key used here and the
     * one read there must stay in step.
     */
    public static SearchAllSubscribeV2Fragment newInstance(String type, ArrayList<AddSubscribeBean> list) {
        SearchAllSubscribeV2Fragment fragment = new SearchAllSubscribeV2Fragment();
        Bundle args = new Bundle();

        args.putString("type", type);
        args.putParcelableArrayList("selectList", list);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Needs onCreateView to have run, since the adapters are created there. The entry whose id
     * and type both match is replaced with a new bean with a flag of 1. A type other than the
     * three section names changes nothing.
     */
    public void markSubscribed(SubscribeSearchBean bean) {
        if (bean.type.equals("category")) {
            for (int i = 0; i < categoryItems.size(); i++) {
                if (categoryItems.get(i).id == bean.id && categoryItems.get(i).type.equals(bean.type)) {
                    // The loop does not stop at the first hit, so if a section holds the same id
                    // and type twice, both entries get the new flag.
                    categoryItems.set(i, new SubscribeSearchBean(bean.id, bean.name, 1, bean.type));
                }
            }
            // Once onPostExecute has handed this same list object to setData, the adapter reads
            // the replaced entry after this redraw.
            categoryAdapter.notifyDataSetChanged();
        } else if (bean.type.equals("species")) {
            for (int i = 0; i < speciesItems.size(); i++) {
                if (speciesItems.get(i).id == bean.id && speciesItems.get(i).type.equals(bean.type)) {
                    speciesItems.set(i, new SubscribeSearchBean(bean.id, bean.name, 1, bean.type));
                }
            }
            speciesAdapter.notifyDataSetChanged();
        } else if (bean.type.equals("publisher")) {
            for (int i = 0; i < publisherItems.size(); i++) {
                if (publisherItems.get(i).id == bean.id && publisherItems.get(i).type.equals(bean.type)) {
                    publisherItems.set(i, new SubscribeSearchBean(bean.id, bean.name, 1, bean.type));
                }
            }
            publisherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Has the same preconditions and match as markSubscribed; the entry gets a flag of 0.
     */
    public void markUnsubscribed(SubscribeSearchBean bean) {
        if (bean.type.equals("category")) {
            for (int i = 0; i < categoryItems.size(); i++) {
                if (categoryItems.get(i).id == bean.id && categoryItems.get(i).type.equals(bean.type)) {
                    categoryItems.set(i, new SubscribeSearchBean(bean.id, bean.name, 0, bean.type));
                }
            }
            categoryAdapter.notifyDataSetChanged();
        } else if (bean.type.equals("species")) {
            for (int i = 0; i < speciesItems.size(); i++) {
                if (speciesItems.get(i).id == bean.id && speciesItems.get(i).type.equals(bean.type)) {
                    speciesItems.set(i, new SubscribeSearchBean(bean.id, bean.name, 0, bean.type));
                }
            }
            speciesAdapter.notifyDataSetChanged();
        } else if (bean.type.equals("publisher")) {
            for (int i = 0; i < publisherItems.size(); i++) {
                if (publisherItems.get(i).id == bean.id && publisherItems.get(i).type.equals(bean.type)) {
                    publisherItems.set(i, new SubscribeSearchBean(bean.id, bean.name, 0, bean.type));
                }
            }
            publisherAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view or search exists; onPostExecute clears and appends to these
        // lists rather than replacing them, so each adapter keeps pointing at the same object.
        categoryItems = new ArrayList<>();
        speciesItems = new ArrayList<>();
        publisherItems = new ArrayList<>();
        selectedList = getArguments().getParcelableArrayList("selectList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, since the fragment manager adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.search_all_subscribe_v2_fragment_layout, container, false);
        categoryRecycler = rootView.findViewById(R.id.rv_search_category);
        speciesRecycler = rootView.findViewById(R.id.rv_search_species);
        publisherRecycler = rootView.findViewById(R.id.rv_search_publisher);
        emptyCategoryView = rootView.findViewById(R.id.tv_empty_category);
        emptySpeciesView = rootView.findViewById(R.id.tv_empty_species);
        emptyPublisherView = rootView.findViewById(R.id.tv_empty_publisher);
        progressBar = rootView.findViewById(R.id.progress);

        categoryRecycler.addItemDecoration(new SectionDividerDecoration(getContext(), RecyclerView.VERTICAL, R.drawable.divider_s_vip));
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
        // A wrap value of 1 in the flexbox library makes items flow onto new rows instead of being
        // squeezed onto one line.
        manager.setFlexWrap(1);
        categoryRecycler.setLayoutManager(manager);
        categoryAdapter = new SearchSubscribeV2Adapter();
        categoryRecycler.setAdapter(categoryAdapter);
        // A tap only reports the event; the item's displayed flag changes only when markSubscribed
        // or markUnsubscribed is called.
        categoryAdapter.setOnItemClickListener(bean -> handleCategoryClick(bean));

        speciesRecycler.addItemDecoration(new SectionDividerDecoration(getContext(), RecyclerView.VERTICAL, R.drawable.divider_s_vip));
        // A fresh manager is needed for each list because RecyclerView rejects a layout manager
        // that is already attached to another RecyclerView.
        manager = new FlexboxLayoutManager(getContext());
        manager.setFlexWrap(1);
        speciesRecycler.setLayoutManager(manager);
        speciesAdapter = new SearchSubscribeV2Adapter();
        speciesRecycler.setAdapter(speciesAdapter);
        speciesAdapter.setOnItemClickListener(bean -> handleSpeciesClick(bean));

        publisherRecycler.addItemDecoration(new SectionDividerDecoration(getContext(), RecyclerView.VERTICAL, R.drawable.divider_s_vip));
        manager = new FlexboxLayoutManager(getContext());
        manager.setFlexWrap(1);
        publisherRecycler.setLayoutManager(manager);
        publisherAdapter = new SearchSubscribeV2Adapter();
        publisherRecycler.setAdapter(publisherAdapter);
        publisherAdapter.setOnItemClickListener(bean -> handlePublisherClick(bean));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so a result arriving after the views are
            // gone does not touch them; passing true also interrupts the background call.
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public void accept(String s) {
        keyword = s;
        // Cancelling the previous task means only the latest keyword's result is shown; typing "a"
        // then "ab" drops the "a" search even if its reply arrives later.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // A new task is built on each call because an AsyncTask can be executed once only;
        // "load_first" makes it show the progress bar and clear the old results.
        loadTask = new SearchLoadTask(s, pageSize, "load_first");
        loadTask.execute();
    }

    /**
     * Yields an empty list when the response is empty, carries a non-empty err_msg, has no or an
     * empty "category" array, or fails to parse. The returned empty list is immutable;
     * onPostExecute writes only into lists that have items, so this one is never changed.
     */
    private List<SubscribeSearchBean> parseCategories(String response) {
        if (TextUtils.isEmpty(response)) {
            return Collections.emptyList();
        }
        try {
            JSONObject json = new JSONObject(response);
            String e = json.optString("err_msg");
            if (TextUtils.isEmpty(e)) {
                // If "data_list" is missing, optJSONObject gives null and the next call throws a
                // NullPointerException that the JSONException catch below does not take; it ends
                // up in the catch in onPostExecute.
                JSONArray objects = json.optJSONObject("data_list").optJSONArray("category");
                if (objects == null || objects.length() == 0) {
                    return Collections.emptyList();
                }
                List<SubscribeSearchBean> items = new ArrayList<>();
                for (int i = 0; i < objects.length(); i++) {
                    // getJSONObject throws when an element is not an object, and the catch then
                    // turns the whole section into an empty list, not just that element.
                    items.add(new SubscribeSearchBean(objects.getJSONObject(i)));
                }
                return items;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Works like parseCategories but reads the "publisher" array.
     */
    private List<SubscribeSearchBean> parsePublishers(String response) {
        if (TextUtils.isEmpty(response)) {
            return Collections.emptyList();
        }
        try {
            JSONObject json = new JSONObject(response);
            String e = json.optString("err_msg");
            if (TextUtils.isEmpty(e)) {
                JSONArray objects = json.optJSONObject("data_list").optJSONArray("publisher");
                if (objects == null || objects.length() == 0) {
                    return Collections.emptyList();
                }
                List<SubscribeSearchBean> items = new ArrayList<>();
                for (int i = 0; i < objects.length(); i++) {
                    items.add(new SubscribeSearchBean(objects.getJSONObject(i)));
                }
                return items;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Works like parseCategories but reads the "species" array.
     */
    private List<SubscribeSearchBean> parseSpecies(String response) {
        if (TextUtils.isEmpty(response)) {
            return Collections.emptyList();
        }
        try {
            JSONObject json = new JSONObject(response);
            String e = json.optString("err_msg");
            if (TextUtils.isEmpty(e)) {
                JSONArray objects = json.optJSONObject("data_list").optJSONArray("species");
                if (objects == null || objects.length() == 0) {
                    return Collections.emptyList();
                }
                List<SubscribeSearchBean> items = new ArrayList<>();
                for (int i = 0; i < objects.length(); i++) {
                    items.add(new SubscribeSearchBean(objects.getJSONObject(i)));
                }
                return items;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Inner, non-static class, so it reaches the fragment's views, lists and parse helpers
     * directly. onPreExecute and onPostExecute run on the UI thread around doInBackground; params
     * are unused, and all input comes from the constructor.
     */
    class SearchLoadTask extends AsyncTask<String, Integer, String> {
        private String query;
        /**
         * Set in onPreExecute; AsyncTask makes fields written there visible in doInBackground, so
         * the background step can read it without extra locking.
         */
        private boolean networkAvailable = false;
        /**
         * Filled by doInBackground and read in onPostExecute, since the background thread must not
         * show anything itself.
         */
        private Exception error;
        private int pageSize;
        /**
         * onPostExecute compares it with "load_first" and "load_pull_refresh" to decide whether to
         * toggle the progress bar and drop old results.
         */
        private String loadType;

        public SearchLoadTask(String query, int pageSize, String loadType) {
            this.query = query;
            this.pageSize = pageSize;
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    // When the device is offline nothing is requested, so response stays null and
                    // error stays null; onPostExecute tells that case apart through
                    // networkAvailable.
                    response = ApiClient.searchSubscribeByType("", query, "0", String.valueOf(pageSize), AppApplication.getUserToken());
                }
            } catch (Exception e) {
                error = e;
            }
            // A call that succeeds but returns nothing is turned into an error with a message, so
            // the user gets a toast instead of a silent blank screen.
            if (networkAvailable && error == null && TextUtils.isEmpty(response)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if ("load_first".equals(loadType)) {
                progressBar.setVisibility(View.GONE);
            }
            // Checked in this order: offline first, then a stored error, then an empty reply; each
            // case stops before any list is cleared.
            if (!networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }
            // Clearing here makes a new keyword replace the previous results; other load types
            // would keep them, since each section below appends with addAll.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                progressBar.setVisibility(View.GONE);
                categoryItems.clear();
                speciesItems.clear();
                publisherItems.clear();
            }
            try {
                // Parsed once here only to read err_msg; each parse helper parses the string
                // again, and a JSONException from any of them reaches the catch below.
                JSONObject json = new JSONObject(response);
                String errMsg = json.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    // These locals shadow the fields of the same names; the fields the adapters
                    // use are reached through SearchAllSubscribeV2Fragment.this.
                    List<SubscribeSearchBean> categoryItems = parseCategories(response);
                    List<SubscribeSearchBean> speciesItems = parseSpecies(response);
                    List<SubscribeSearchBean> publisherItems = parsePublishers(response);
                    if ("load_first".equals(loadType)) {
                        // Only sets a starting state: when all three sections are empty every list
                        // is hidden, and otherwise all are shown before each block below hides its
                        // own list if it has no items.
                        if (categoryItems.size() <= 0 && speciesItems.size() <= 0 && publisherItems.size() <= 0) {
                            categoryRecycler.setVisibility(View.GONE);
                            speciesRecycler.setVisibility(View.GONE);
                            publisherRecycler.setVisibility(View.GONE);
                        } else {
                            categoryRecycler.setVisibility(View.VISIBLE);
                            speciesRecycler.setVisibility(View.VISIBLE);
                            publisherRecycler.setVisibility(View.VISIBLE);
                        }
                    }

                    // The subscribed flag is taken from the local selection, not from the server
                    if (categoryItems.size() > 0) {
                        emptyCategoryView.setVisibility(View.GONE);
                        categoryRecycler.setVisibility(View.VISIBLE);
                        // First clears every server-set flag of 1 to 0, then the nested loop sets
                        // 1 where an entry of selectedList has the same id and type. For example,
                        // an item with id 5 that the server marks 1 is shown as 0 unless
                        // selectedList holds a matching id 5 entry.
                        for (int i = 0; i < categoryItems.size(); i++) {
                            if (categoryItems.get(i).isSubscribe == 1) {
                                categoryItems.set(i, new SubscribeSearchBean(categoryItems.get(i).id, categoryItems.get(i).name, 0, categoryItems.get(i).type));
                            }
                        }
                        for (int i = 0; i < categoryItems.size(); i++) {
                            for (int j = 0; j < selectedList.size(); j++) {
                                if (selectedList.get(j).id == categoryItems.get(i).id && selectedList.get(j).type.equals(categoryItems.get(i).type)) {
                                    categoryItems.set(i, new SubscribeSearchBean(categoryItems.get(i).id, categoryItems.get(i).name, 1, categoryItems.get(i).type));
                                }
                            }
                        }
                        // Appends to the field list, which after the clear above holds exactly
                        // this result; setData receives the field list itself so later
                        // markSubscribed calls change what the adapter shows.
                        SearchAllSubscribeV2Fragment.this.categoryItems.addAll(categoryItems);
                        categoryAdapter.setData(SearchAllSubscribeV2Fragment.this.categoryItems);
                        categoryAdapter.notifyDataSetChanged();
                    } else {
                        // An empty section shows its empty-text view in place of the list.
                        emptyCategoryView.setVisibility(View.VISIBLE);
                        categoryRecycler.setVisibility(View.GONE);
                    }

                    // Same flag rebuild and append as the category block, for the species list and
                    // its adapter.
                    if (speciesItems.size() > 0) {
                        emptySpeciesView.setVisibility(View.GONE);
                        speciesRecycler.setVisibility(View.VISIBLE);
                        for (int i = 0; i < speciesItems.size(); i++) {
                            if (speciesItems.get(i).isSubscribe == 1) {
                                speciesItems.set(i, new SubscribeSearchBean(speciesItems.get(i).id, speciesItems.get(i).name, 0, speciesItems.get(i).type));
                            }
                        }
                        for (int i = 0; i < speciesItems.size(); i++) {
                            for (int j = 0; j < selectedList.size(); j++) {
                                if (selectedList.get(j).id == speciesItems.get(i).id && selectedList.get(j).type.equals(speciesItems.get(i).type)) {
                                    speciesItems.set(i, new SubscribeSearchBean(speciesItems.get(i).id, speciesItems.get(i).name, 1, speciesItems.get(i).type));
                                }
                            }
                        }
                        SearchAllSubscribeV2Fragment.this.speciesItems.addAll(speciesItems);
                        speciesAdapter.setData(SearchAllSubscribeV2Fragment.this.speciesItems);
                        speciesAdapter.notifyDataSetChanged();
                    } else {
                        emptySpeciesView.setVisibility(View.VISIBLE);
                        speciesRecycler.setVisibility(View.GONE);
                    }


                    // Same flag rebuild and append as the category block, for the publisher list
                    // and its adapter.
                    if (publisherItems.size() > 0) {
                        emptyPublisherView.setVisibility(View.GONE);
                        publisherRecycler.setVisibility(View.VISIBLE);
                        for (int i = 0; i < publisherItems.size(); i++) {
                            if (publisherItems.get(i).isSubscribe == 1) {
                                publisherItems.set(i, new SubscribeSearchBean(publisherItems.get(i).id, publisherItems.get(i).name, 0, publisherItems.get(i).type));
                            }
                        }
                        for (int i = 0; i < publisherItems.size(); i++) {
                            for (int j = 0; j < selectedList.size(); j++) {
                                if (selectedList.get(j).id == publisherItems.get(i).id && selectedList.get(j).type.equals(publisherItems.get(i).type)) {
                                    publisherItems.set(i, new SubscribeSearchBean(publisherItems.get(i).id, publisherItems.get(i).name, 1, publisherItems.get(i).type));
                                }
                            }
                        }
                        SearchAllSubscribeV2Fragment.this.publisherItems.addAll(publisherItems);
                        publisherAdapter.setData(SearchAllSubscribeV2Fragment.this.publisherItems);
                        publisherAdapter.notifyDataSetChanged();
                    } else {
                        emptyPublisherView.setVisibility(View.VISIBLE);
                        publisherRecycler.setVisibility(View.GONE);
                    }

                } else {
                    // A server error message is shown as given; by this point the lists were
                    // already cleared on a first load.
                    showToast(errMsg);
                }
            } catch (Exception e) {
                showToast("网络错误");
                LogUtil.logDebug("订阅搜索全部v2", "--> 待订阅信息-科室 -网络错误- e = " + e);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background step, so the connectivity result is
            // ready when doInBackground checks networkAvailable.
            int networkType = NetworkUtils.getNetworkType(getContext());
            if (networkType == NetworkUtils.NETWORK_NONE) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
            // The progress bar is shown only for the first load. onPostExecute hides it again
            // whatever the outcome.
            if ("load_first".equals(loadType)) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
