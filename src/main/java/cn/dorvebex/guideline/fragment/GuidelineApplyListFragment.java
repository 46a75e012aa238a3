/*
 * Shows the signed-in user's guideline listing applications as a paged, pull-to-refresh list, and
 * lets them invite helpers or open a finished guideline. A LoadTask runs on each first load,
 * refresh or load-more: it fetches one page off the UI thread, then parses it and either replaces
 * or appends the rows in the guidelines list. The shared page counter moves only when rows arrive,
 * and loadTask always holds the newest request. Each row's button follows the item's status:
 * status 1 fetches an invite link and opens a WeChat share dialog, and status 3 opens the detail
 * screen.
 */
package cn.dorvebex.guideline.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineApplyList;
import cn.dorvebex.view.AppRecyclerView;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.analytics.AnalyticsEvents;
import app.pdfdownload.PdfStorage;
import app.common.prefs.ConfigPreferences;
import app.util4.ToastUtils;
import async.GuidelineLinkTask;
import adapter.BaseAdapter;
import adapter.ListAdapter;
import listener.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment - 我的指南上架申请列表
 */
@SensorsDataFragmentTitle(title = "我的-指南上架")
public class GuidelineApplyListFragment extends BaseFragment {
    /**
     * Shown only while the first load runs; refresh and load-more hide it.
     */
    private View                                progressView;
    private AppRecyclerView                     recyclerView;
    /**
     * Made visible when a first load or refresh returns zero rows.
     */
    private LinearLayout                        emptyView;

    private ListAdapter<GuidelineApplyList>     adapter;

    private LoadTask                            loadTask;
    private Context                             context;

    /**
     * Set by saveShareIcon and then read by share as the image for the share dialog.
     */
    private String                              imagePath;


    /**
     * Next page to request, counting pages that returned rows: a first load that gets rows leaves
     * it at 1, and each non-empty load-more raises it by one.
     */
    private int page = 0;

    /**
     * The rows the adapter was built with; it is cleared or extended in place and then
     * notifyDataSetChanged is called.
     */
    private ArrayList<GuidelineApplyList> guidelines = new ArrayList<>();

    /**
     * The first string is the load type, "load_first", "load_pull_refresh" or "load_more", and it
     * picks both the page requested and whether rows replace or extend the list.
     */
    class LoadTask extends AsyncTask<String, Integer, String> {
        private String loadType;
        /**
         * Filled in doInBackground and read in onPostExecute, so failures surface on the UI thread
         * instead of escaping the worker.
         */
        private Exception error;

        LoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.VISIBLE);
                // Reset on the UI thread before doInBackground reads page, so a first load always
                // requests page 0.
                page = 0;
            } else if ("load_pull_refresh".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // A refresh asks for page 0 but leaves page as it is until its rows replace the list.
                response = GuidelineApi.getGuidelineApplyList("load_pull_refresh".equals(loadType) ? 0 : page);
            } catch (Exception e) {
                // Any exception, network or otherwise, is kept here and response stays null.
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            }
            // Both indicators are stopped whatever the load type, so neither spinner keeps running
            // after a failure.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            if (error != null) {
                showMessage(error.getMessage());
            } else {
                // A null or empty response with no error changes nothing and shows no message.
                if (!TextUtils.isEmpty(response)) {
                    List<GuidelineApplyList> tempList = parseGuidelineList(response);
                    // First load and refresh replace the list and reset page; parse errors or an
                    // "err_msg" reply count as zero rows here and bring up the empty view.
                    if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                        guidelines.clear();
                        page = 0;
                        if (tempList.size() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Example: after a refresh, page is 0; a reply with rows appends them and sets
                    // page to 1, so the next load-more requests page 1.
                    if (tempList != null && tempList.size() > 0) {
                        guidelines.addAll(tempList);
                        page++;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guideline_apply_list_fm, container, false);
        // Order matters: context must exist before initAdapter, the adapter before initViews
        // attaches it, and recyclerView before setupLoadListener.
        context = getActivity();

        initAdapter();
        initViews(v);
        setupLoadListener();

        loadTask = new LoadTask("load_first");
        loadTask.execute();

        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption stops the AsyncTask from running onPostExecute on views
        // that are being torn down.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        recyclerView.destroy();
    }


    /**
     * Turns one page reply into rows. It returns an empty list for an empty reply, a non-empty
     * "err_msg", a missing or empty "data_list", or malformed JSON; otherwise it returns one
     * GuidelineApplyList per array element, in order.
     */
    private List<GuidelineApplyList> parseGuidelineList(String response) {
        List<GuidelineApplyList> list;
        if (TextUtils.isEmpty(response)) {
            return Collections.emptyList();
        }
        try {
            JSONObject json = new JSONObject(response);
            String errorMsg = json.optString("err_msg");
            if (!TextUtils.isEmpty(errorMsg)) {
                return Collections.emptyList();
            }
            JSONArray dataArray = json.optJSONArray("data_list");
            if (dataArray == null || dataArray.length() == 0) {
                return Collections.emptyList();
            }
            list = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataJson = dataArray.getJSONObject(i);
                GuidelineApplyList guideline = new GuidelineApplyList(dataJson);
                list.add(guideline);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
        return list;
    }

    private void setupLoadListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The previous task is cancelled before being replaced, so only the newest request
                // updates the list and page.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_pull_refresh");
                loadTask.execute();
            }
            @Override
            public void onLoadMore() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_more");
                loadTask.execute();
            }
        });
    }


    private void saveShareIcon() {
        try {
            // A fixed name in the storage directory, so each share reuses the same file.
            imagePath = PdfStorage.getStorageDir().toString() + "/ic_launcher.png";
            File tempFile = new File(imagePath);
            // The icon is written only when the file is absent; an existing file is reused as it
            // is.
            if (!tempFile.exists()) {
                tempFile.createNewFile();
                try (FileOutputStream out = new FileOutputStream(tempFile)) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.share_icon_gray);
                    // For this path the text after the last "." is "png", which upper-cases to
                    // "PNG", so the PNG branch runs at quality 50.
                    if(imagePath.substring(imagePath.lastIndexOf(".") + 1).toUpperCase().contains("PNG")){
                        bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
                    }else{
                        bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    }
                    out.flush();
                } catch (Throwable t) {
                    tempFile.delete();
                    throw t;
                }
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }


    private void initViews(View v) {
        progressView                = v.findViewById(R.id.progress);
        recyclerView                = (AppRecyclerView) v.findViewById(R.id.alv_data_list);
        emptyView                   = (LinearLayout)    v.findViewById(R.id.ll_empty);


        recyclerView.setAdapter(adapter);

        recyclerView.setBackgroundColor(Color.parseColor("#F6F6F6"));
        recyclerView.setItemDecoration(null);


    }

    private void initAdapter() {
        // Must run after context is set in onCreateView, since the adapter is built with it.
        adapter = new GuidelineApplyAdapter(context, R.layout.guideline_apply_item_layout, guidelines);
    }


    /**
     * Binds title, progress text and a status button per row; each bind also sets the row's
     * visibility and colours, so a recycled view does not keep an earlier row's state.
     */
    private class GuidelineApplyAdapter extends ListAdapter<GuidelineApplyList> {
        GuidelineApplyAdapter(Context context, int resource, List<GuidelineApplyList> data) {
            super(context, resource, data);
        }

        @Override
        public void bindViewHolder(BaseAdapter<GuidelineApplyList>.ViewHolder holder, int position, GuidelineApplyList item, int viewType) {
            holder.getView(R.id.tv_guideline_title);
            holder.getView(R.id.tv_guideline_progress);
            holder.getView(R.id.tv_guideline_status);
            holder.getView(R.id.ll_guideline_status);
            if (item != null) {
                ((TextView) holder.getView(R.id.tv_guideline_title)).setText(item.title);
                ((LinearLayout) holder.getView(R.id.ll_guideline_status)).setVisibility(View.VISIBLE);
                if (item.getStatus() == 1) {
                    // The progress string is formatted with num and then totalNum, in that order.
                    String progress = String.format(GuidelineApplyListFragment.this.context.getResources().getString(R.string.guideline_apply_list_progress), item.num, item.totalNum);
                    ((TextView) holder.getView(R.id.tv_guideline_progress)).setText(progress);
                    ((TextView) holder.getView(R.id.tv_guideline_progress)).setTextColor(Color.parseColor("#FF5252"));

                    ((TextView) holder.getView(R.id.tv_guideline_status)).setText("邀人助力");
                    ((TextView) holder.getView(R.id.tv_guideline_status)).setTextColor(Color.parseColor("#FFFFFF"));
                    ((TextView) holder.getView(R.id.tv_guideline_status)).setBackgroundResource(R.drawable.bg_apply_friend_help_btn);

                }
                else if (item.getStatus() == 2) {
                    ((TextView) holder.getView(R.id.tv_guideline_progress)).setText("上架中");
                    ((TextView) holder.getView(R.id.tv_guideline_progress)).setTextColor(Color.parseColor("#01C6B1"));
                    ((LinearLayout) holder.getView(R.id.ll_guideline_status)).setVisibility(View.GONE);
                }
                else {
                    ((TextView) holder.getView(R.id.tv_guideline_progress)).setText("已上架");
                    ((TextView) holder.getView(R.id.tv_guideline_progress)).setTextColor(Color.parseColor("#999999"));

                    ((TextView) holder.getView(R.id.tv_guideline_status)).setText("去查看");
                    ((TextView) holder.getView(R.id.tv_guideline_status)).setTextColor(Color.parseColor("#01C6B1"));
                    ((TextView) holder.getView(R.id.tv_guideline_status)).setBackgroundResource(R.drawable.bg_apply_check_btn);

                }

                ((TextView) holder.getView(R.id.tv_guideline_status)).setOnClickListener(new ApplyButtonListener(item));

            }
        }


        @Override
        public void onItemClick(GuidelineApplyList item, int position) {
            Bundle bundle = new Bundle();
            bundle.putLong("guideline_id", item.guidelineId);
            bundle.putLong("guideline_sub_id", 0);
            bundle.putInt("sub_type", item.subType);
            bundle.putString("from", "shelf_account");
            Intent intent = new Intent(GuidelineApplyListFragment.this.context, GuidelineDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }



        class ApplyButtonListener implements View.OnClickListener {
            private final GuidelineApplyList guideline;
            ApplyButtonListener(GuidelineApplyList guideline) {
                this.guideline = guideline;
            }
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Only statuses 1 and 3 act; for other statuses a click only records the tracking
                // call below.
                if (guideline.getStatus() == 1) {

                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("location", "account");
                    // Records the invite-click event with location "account" before the link
                    // request starts.
                    AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailShelfInvitationClick, "G-指南详情-指南上架-邀请点击", resultMap);


                    // The link task gets the guideline id and sub type, and its result goes to
                    // InviteCallback.
                    GuidelineLinkTask inviteTask = new GuidelineLinkTask(guideline.guidelineId, guideline.subType, new InviteCallback());
                    inviteTask.execute();
                }
                else if (guideline.getStatus() == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("guideline_id", guideline.guidelineId);
                    bundle.putLong("guideline_sub_id", 0);
                    bundle.putInt("sub_type", guideline.subType);
                    Intent intent = new Intent(GuidelineApplyListFragment.this.context, GuidelineDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Reports the click to the analytics SDK after the branch work has been started.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }

            class InviteCallback extends ResultCallback {
                InviteCallback() { }
                @Override
                public void onSuccess(String inviteUrl) {
                    // The reply may arrive after the fragment has left its activity; share needs
                    // its context and resources, so it returns early.
                    if (!GuidelineApplyListFragment.this.isAdded()) {
                        return;
                    }
                    // Remaining helpers: with totalNum 10 and num 7 the share text says 3.
                    int num = guideline.totalNum - guideline.num;
                    share(inviteUrl, guideline.title, num);
                }
                @Override
                public void onFail(String errorData) {
                    // The failure text from the link task is shown as a short toast.
                    ToastUtils.showShort(errorData);
                }
            }
        }
    }

    /**
     * Opens the share dialog with WeChat and Moments as its two choices, using inviteUrl as both
     * title link and page link and num in the body text.
     */
    private void share(String inviteUrl, String guidelineTitle, int num) {
        // Called first so imagePath holds the icon path before the builder reads it.
        saveShareIcon();
        // Falls back to an empty nickname, so the title then starts directly with the invite
        // wording.
        String userName = ConfigPreferences.userConfig.getString("user_nick", "");
        List<Platform> platforms = new ArrayList<>(2);
        platforms.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        platforms.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));
        Window mWindow = new CustomizedShareDialog.Companion.Builder(context)
                .platforms(platforms)
                .imagePath(imagePath)
                .title(userName + "邀请您一起上架临床指南：" + "《" + guidelineTitle + "》")
                .titleUrl(inviteUrl)
                .url(inviteUrl)
                .text("还剩" + num + "名老师申请上架即可上架此篇指南")
                .site(getString(R.string.app_name))
                .siteUrl(getString(R.string.app_name))
                .wxPath("")
                .isNetImage("0")
                .callback(new PlatformActionListener() {
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                        showMessage("分享成功");
                        String shareType;
                        // Any platform name other than "Wechat" is counted as "moments" in the
                        // share event.
                        if (platform.getName().equals("Wechat")) {
                            shareType = "wechat";
                        }
                        else {
                            shareType = "moments";
                        }
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("case_type", shareType);
                        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailShelfInvitationShareClick, "G-指南详情-指南上架-分享路径点击", resultMap);
                    }

                    @Override
                    public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                        showMessage("取消分享");
                    }
                })
                .show()
                .getWindow();
        // After show(), the dialog window loses its background, sits at the bottom and takes the
        // full display width.
        mWindow.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        lp.width = manager.getDefaultDisplay().getWidth();
        mWindow.setAttributes(lp);
    }


}
