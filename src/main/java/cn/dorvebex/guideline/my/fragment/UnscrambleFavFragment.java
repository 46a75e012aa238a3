/*
 * Shows the user's favorites in a pull-to-refresh list, fetching pages of 20 with an AsyncTask
 * that calls DorvebexApi and parses the JSON into Notice objects kept in the shared items list,
 * which the adapter displays. The first load in onCreateView, pull refresh, load more and refresh
 * all store their task in the single task field, and every path except the first load cancels the
 * running task before starting another. A long press opens a delete dialog that removes the
 * favorite through the injected UserRepo and drops it from the list on success. Keywords received
 * through accept replace the search keyword and restart from the first page.
 */
package cn.dorvebex.guideline.my.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivity;
import cn.dorvebex.guideline.android.R;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import model2.Notice;

import com.uber.autodispose.AutoDispose;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

import app.guideline.ui.MarkListAdapter2;
import app.collect.UserRepo;
import app.di.AppComponentHolder;
import app.result.Result2;

import io.reactivex.functions.Consumer;

public class UnscrambleFavFragment extends BaseFragment implements Consumer<String> {

    private String appKey;
    private Activity activity;
    @Inject
    UserRepo service;
    private ArrayList<Notice> items;
    private MarkListAdapter2 adapter;
    /**
     * Number of non-empty pages loaded; 0 means nothing is loaded yet, which makes the next fetch
     * start at offset 0 and makes onCreateView start a first load.
     */
    private int page = 0;
    private PullToRefreshListView listView;
    private LinearLayout footerView;
    /**
     * Set in onDestroyView and cleared in onResume, so a task that finishes after its views are
     * gone returns early instead of touching them.
     */
    private boolean paused;
    private View emptyView;
    private View progressView;
    private FavoriteTask task;
    /**
     * Read from the "is_search" argument; 0 turns off the automatic first load and the empty-view
     * retry.
     */
    private int searchType;
    private String keyword;

    /**
     * The mode is one of "load_first", "load_pull_refresh" or "load_more", and it decides the
     * progress and footer handling and whether results replace or extend items.
     */
    class FavoriteTask extends AsyncTask<Object, Integer, String> {

        private String mode;
        /**
         * Holds a failure from the background thread so onPostExecute can report it on the UI
         * thread.
         */
        private Exception e;
        private String keyword;

        FavoriteTask(String mode, String keyword) {
            this.mode = mode;
            this.keyword = keyword;
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;

            try {
                // page counts loaded pages; after the first page the offset is the number of
                // items held, so an item deleted meanwhile leaves no later item out.
                result = DorvebexApi.getInterspecialCollectionList(appKey, page == 0 ? 0 : items.size(), 20, keyword);
            } catch (Exception e2) {
                e = e2;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String rs) {
            // 任务完成后，view 已不存在居然调用了该方法
            if (paused) return;
            progressView.setVisibility(View.GONE);

            // The loading footer or refresh header is cleared before any error check, so it never
            // stays on screen after a failed load.
            if ("load_more".equals(mode)) {
                listView.removeFooterView(footerView);
            } else if ("load_pull_refresh".equals(mode)) {
                listView.onRefreshComplete();
            }
            if (e != null) {
                showToast(e.getMessage());
                listView.setLoading(false);
                return;
            }

            // An empty response stops loading and leaves the list and page unchanged.
            if (TextUtils.isEmpty(rs)) {
                listView.setLoading(false);
                return;
            }

            ArrayList<Notice> listNotice;
            try {
                // parseFavList throws with the server's error_msg text, and that text is shown in
                // a toast.
                listNotice = parseFavList(rs);
            } catch (Exception e) {
                showToast(e.getMessage());
                listView.setLoading(false);
                return;
            }

            // The list is cleared only after parsing succeeds, so a failed refresh keeps the old
            // items on screen, while load_more always appends.
            if ("load_first".equals(mode) || "load_pull_refresh".equals(mode)) {
                if (items == null) {
                    items = new ArrayList<>();
                } else {
                    items.clear();
                }
            }

            if (listNotice != null && listNotice.size() > 0) {
                // A short page means no more data, so 12 results remove the footer, while exactly
                // 20 keep it or add it so another page can be requested.
                if (listNotice.size() < 20) {
                    listView.removeFooterView(footerView);
                } else if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView, null, false);
                }

                if (!paused && items != null) {
                    items.addAll(listNotice);
                }

                // page grows only when a page held items, so an empty result leaves the next
                // offset unchanged.
                page++;
            } else {
                //加载完毕，无footerview
                listView.removeFooterView(footerView);
            }

            // Called even when nothing arrived, so a refresh that clears items with no new results
            // still updates the adapter.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            listView.setLoading(false);
        }

        @Override
        protected void onPreExecute() {
            if ("load_first".equals(mode)) {
                progressView.setVisibility(View.VISIBLE);
            } else if ("load_pull_refresh".equals(mode)) {
                progressView.setVisibility(View.GONE);
                // Resetting page makes doInBackground request offset 0 rather than items.size().
                page = 0;
            } else if ("load_more".equals(mode)) {
                progressView.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void deleteFavorite(Notice notice) {
        // The subscription is tied to this fragment's lifecycle through AutoDispose, and the reply
        // goes to onDeleteResult or, on failure, onDeleteError.
        service.actionCollection(AppApplication.getUserToken(), "app", "guide_android", notice.gId, 0).compose(ResultTransformers.schedulerTransformer()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(rs -> onDeleteResult(notice, rs), e -> onDeleteError(e));
    }

    /**
     * Returns null for empty input or a missing or empty "data" array, which onPostExecute handles
     * as the end of the list.
     */
    private ArrayList<Notice> parseFavList(String jsonStr) throws Exception {
        if (TextUtils.isEmpty(jsonStr)) return null;

        JSONObject json = new JSONObject(jsonStr);
        String error = json.optString("error_msg");
        if (!TextUtils.isEmpty(error)) {
            throw new Exception(error);
        }
        JSONArray array = json.optJSONArray("data");
        if (array == null || array.length() == 0) {
            return null;
        }

        ArrayList<Notice> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            list.add(new Notice(object));
        }

        return list;
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one, matching the long-click handler, which treats
                // position 0 as a row that is not an item, so position 1 is items index 0.
                Notice notice = items.get(position - 1);
                if (notice == null) {
                    return;
                }
                openDetails(notice);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {

            @Override
            public void onRefresh() {
                // Cancelling first stops two tasks from changing page and items at the same time.
                if (task != null) {
                    task.cancel(true);
                }
                task = new FavoriteTask("load_pull_refresh", keyword);
                task.execute();
            }
        });

        listView.setOnLoadListener(new PullToRefreshListView.OnLoadListener2() {

            @Override
            public void onLoad() {
                if (task != null) {
                    task.cancel(true);
                }
                task = new FavoriteTask("load_more", keyword);
                task.execute();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 and the footer row have no Notice behind them, so returning false
                // leaves those presses unhandled.
                if (i == 0 || view == footerView) {
                    return false;
                }

                Notice notice = items.get(i - 1);
                showDeleteDialog(notice);
                return true;
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view retries only when automatic loading is on.
                if (searchType != 0) {
                    refresh();
                }
            }
        });

    }

    /**
     * On success the Notice is removed from items by equality and the list is redrawn; an error
     * result shows its message instead.
     */
    private void onDeleteResult(Notice notice, Result2<?> xs) throws Exception {
        dismissBusyDialog();
        if (xs instanceof Result2.Success) {
            showToast("取消收藏");
            items.remove(notice);
            adapter.notifyDataSetChanged();
        } else if (xs instanceof Result2.Error) {
            Result2.Error e = (Result2.Error) xs;
            showToast(e.getMsg());
        }
    }

    private void onDeleteError(Throwable e) throws Exception {
        e.printStackTrace();
        dismissBusyDialog();
        showToast(e.getMessage());
    }

    /**
     * The type is stored under "is_search", the key that onCreate reads back.
     */
    public static UnscrambleFavFragment newInstance(int searchType) {
        UnscrambleFavFragment fm = new UnscrambleFavFragment();
        Bundle b = new Bundle();
        b.putInt("is_search", searchType);
        fm.setArguments(b);
        return fm;
    }

    private void showDeleteDialog(final Notice notice) {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog has one entry, so index 0 is the delete choice.
                switch (which) {
                    case 0://删除
                        showBusyDialog();
                        deleteFavorite(notice);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("我的收藏");
        builder.setItems(new String[]{"删除"}, listener);
        Dialog d = builder.create();
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    private void openDetails(Notice notice) {
        Intent intent;
        // Only notices of type "word" open a details screen, and a tap on any other type does
        // nothing.
        if (notice.type.equals("word")) {
            intent = new Intent(activity, GuidelineUnscrambleWordDetailsActivity.class);
            intent.putExtra("unscrambleId", notice.gId);
            startActivity(intent);
        }
    }

    /**
     * Like the pull listener, this cancels a running task first.
     */
    public void refresh() {
        if (task != null) {
            task.cancel(true);
        }
        task = new FavoriteTask("load_pull_refresh", keyword);
        task.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Fills the service field before any delete can use it.
        AppComponentHolder.obtain().getAppComponent().inject(this);
        if (getArguments() != null) {
            searchType = getArguments().getInt("is_search", 0);
        } else {
            // Without arguments the fragment treats itself as a normal list and loads on creation.
            searchType = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mark_list_fm, container, false);
        progressView = view.findViewById(R.id.progress);
        progressView.setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.rl_empty);
        listView = (PullToRefreshListView) view.findViewById(R.id.plv_data_list);
        // The list shows emptyView by itself whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        footerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.listview_footer, listView, false);
        // The footer only shows progress, and it is added with isSelectable false so taps on it
        // are ignored.
        footerView.setEnabled(false);
        footerView.setClickable(false);

        setListeners();

        appKey = AppApplication.getUserToken();

        // items may still be null on first creation, because it is only created when the first
        // load returns.
        adapter = new MarkListAdapter2(activity, items);
        listView.setAdapter(adapter);

        if (searchType != 0) {
            // When the view is rebuilt with data already loaded, nothing is fetched; with page 3
            // and 60 items the last page was full, so the footer is added back to allow load more.
            if (page == 0) {
                task = new FavoriteTask("load_first", keyword);
                task.execute();
            } else {
                if (items.size() == page * 20) {
                    listView.addFooterView(footerView, null, false);
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone, so any result still arriving must be ignored.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void accept(String keyword) throws Exception {
        // A new keyword goes through refresh, which resets page to 0 and cancels any running load.
        this.keyword = keyword;
        refresh();
    }
}
