/*
 * Shows one site's channels (issues) grouped by decade and year, with a dropdown picker for each.
 * initData runs two chained OData queries on the site's channels: first the single oldest by
 * issue_year, then up to 100 of the newest. The two boundary years build the decade-to-year map
 * with empty lists, the newest year becomes the current selection, and its channels fill the grid.
 * loadVolumes fetches a year's channels only while that year's list is still empty, and
 * refreshYearList then points the grid adapter at the list. initView must run before initData,
 * because it reads the site from the intent and creates every view initData touches.
 */
package com.dramelor.sdk.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;
import app.util.FileUtils;

import util.StringUtils;

import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.OnAddSiteListener;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.OnShareListener;
import com.dramelor.sdk.admin.DramelorApi;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Channel;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.ZhRecyclerView;
import com.dramelor.sdk.view.Zh_RecycleclyView_EmptyView;

import adapter.ChannelAdapter;
import adapter.MonthYearAdapter;
import adapter.YearAdapter;

import listener.BigYearClickListener;
import listener.SmallYearClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZhDetialSiteActivity extends ZhBaseActvity {

    public Site site;
    public TextView addBookButton;
    public OnAddSiteListener onAddSiteListener;
    public TextView titleText;
    public TextView site_tital;
    public ImageView imageurl;
    public ZhRecyclerView zhRecyclerView;
    public ChannelAdapter channelAdapter;
    /**
     * Maps a decade's first year (e.g. 2020) to its years, and each year to its channels.
     * Insertion order is kept, so decades and the years inside them run newest first.
     */
    public LinkedHashMap<Integer, Map<Integer, List<Channel>>> map = new LinkedHashMap<>();
    /**
     * decade and year are the current selection and stay 0 until the first load succeeds; most
     * methods index map with them and expect both keys to exist.
     */
    public int decade = 0;
    public int year = 0;
    public View bigYearView,smallYearView;
    public PopupWindow bigYearPopup;
    public PopupWindow smallYearPopup;
    public TextView bigYearText,smallYearText;
    public YearAdapter bigYearAdapter;
    public MonthYearAdapter smallYearAdapter;

    @Override
    public int getLayout() {
        return R.layout.zh_activity_detialsite;
    }

    @Override
    public void initData() {
        Channel channel = new Channel();
        OdataBean odataBean = new OdataBean();
        odataBean.fields = channel.getFiled();
        odataBean.type = channel.getDbname();
        odataBean.start = 0;
        // Ascending order with length 1 returns just the oldest channel, whose year is the lower
        // bound of the map.
        odataBean.order = "issue_year asc";
        odataBean.length = 1;
        odataBean.query = StringUtils.builder("site_id = ").append(site.getSite_id()).toString();
        DramelorSDK.getDramelorApiInstance().loadOData(channel, new OnLoadListener<Channel>() {
            @Override
            public void onLoadSucceed(final List<Channel> oldest, int start) {
                Channel channel = new Channel();
                OdataBean odataBean = new OdataBean();
                odataBean.fields = channel.getFiled();
                odataBean.type = channel.getDbname();
                odataBean.start = 0;
                odataBean.order = "issue_year desc";
                // Descending order puts a channel of the newest year first; of the up to 100 rows,
                // only those from that year are filed by showChannels.
                odataBean.length = 100;
                odataBean.query = StringUtils.builder("site_id = ").append(site.getSite_id()).toString();
                DramelorSDK.getDramelorApiInstance().loadOData(channel, new OnLoadListener<Channel>() {
                    @Override
                    public void onLoadSucceed(final List<Channel> newest, int start) {
                        // If either list is empty, the empty view is shown.
                        if (oldest.size() > 0 && newest.size() > 0) {
                            int newYear = Integer.parseInt(newest.get(0).getIssue_year());
                            int oldYear = Integer.parseInt(oldest.get(0).getIssue_year());
                            // Rounds down to the decade start, e.g. 2023 - 2023 % 10 = 2023 - 3 =
                            // 2020.
                            int newDecade = newYear - (newYear % 10);
                            int oldDecade = oldYear - (oldYear % 10);
                            setSelectedYear(newYear);
                            ignoreYear(oldYear);

                            // Must be set before showChannels, which files channels only under
                            // map[decade][year].
                            decade = newDecade;
                            year = newYear;

                            // Walks decades newest to oldest, and each decade's years from d+9
                            // down to d, keeping only years within the loaded range. With oldYear
                            // 2008 and newYear 2023 this gives 2020 → 2023..2020, 2010 →
                            // 2019..2010, and 2000 → 2009, 2008.
                            for (int d = newDecade; d >= oldDecade; d -= 10) {
                                Map<Integer, List<Channel>> m = new LinkedHashMap<>();
                                for (int i = (d + 9); i >= d; i--) {
                                    if (i <= newYear && i >= oldYear)
                                        m.put(i, new ArrayList<Channel>());
                                }
                                map.put(d, m);
                            }

                            if (newest.size() > 0) {
                                zhRecyclerView.showListView();
                                showChannels(newest);
                                updateYearViews();
                            }else {
                                zhRecyclerView.showEmptyView_onlyText();
                            }
                        } else {
                            zhRecyclerView.showEmptyView_onlyText();
                        }
                    }

                    @Override
                    public void onLoadError(String msg) {
                        zhRecyclerView.showEmptyView_onlyText();
                    }
                }, odataBean);
            }

            @Override
            public void onLoadError(String msg) {
                zhRecyclerView.showEmptyView_onlyText();
            }
        }, odataBean);

    }

    /**
     * Receives the newest year found by initData.
     */
    public int selectedYear = 0;

    /**
     * Assigns the field and returns the assigned value.
     */
    private int setSelectedYear(int newYear) {
        return selectedYear = newYear;
    }

    private int ignoreYear(int oldYear) {
        return oldYear;
    }

    @Override
    public void initView() {
        FileUtils.setStatusBarColor(this, mContext.getResources().getColor(R.color.gb_919191));
        // The site passed under "intent_site"; every later step dereferences it, so the intent
        // must carry one.
        site = (Site) getIntent().getSerializableExtra("intent_site");

        TextView site_mode = (TextView) findViewById(R.id.tv_site_mode);
        titleText = (TextView) findViewById(R.id.zh_title);
        site_tital = (TextView) findViewById(R.id.site_tital);

        // Reads the SDK API object's declared field "onAddSiteListener" by reflection.
        // getDeclaredField looks only at the runtime class, not its superclasses. On failure the
        // stack trace is printed and the listener stays null, which makes refresh hide the add
        // button.
        DramelorApi dramelorApi = DramelorSDK.getDramelorApiInstance();
        Class aClass = dramelorApi.getClass();
        try {
            Field dramelorImpl = aClass.getDeclaredField("onAddSiteListener");
            dramelorImpl.setAccessible(true);
            onAddSiteListener = (OnAddSiteListener) dramelorImpl.get(dramelorApi);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        findViewById(R.id.advancesearch1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DramelorApi dramelorApi = DramelorSDK.getDramelorApiInstance();
                Class aClass1 = dramelorApi.getClass();
                try {
                    Field declaredField = aClass1.getDeclaredField("onShareListener");
                    declaredField.setAccessible(true);
                    OnShareListener obj = (OnShareListener) declaredField.get(dramelorApi);
                    if(obj!=null){
                        String domain = site.getDomain();
                        String url = "http://"+domain ;
                        obj.onShareSite(site.getJournal_cn(),url, mContext);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        titleText.setText(site.getJournal_cn());
        site_tital.setText(site.getJournal_cn());

        TextView xilie_name = (TextView) findViewById(R.id.tv_series);
        // A missing series name shows as an empty label.
        xilie_name.setText(TextUtils.isEmpty(site.getXilie_name()) ? "" : site.getXilie_name());
        TextView update_mode = (TextView) findViewById(R.id.yv_updatestyle);
        // The fixed prefix is always shown; a missing update mode leaves only the prefix.
        String fullMode = StringUtils.builder("出版日期：").append(TextUtils.isEmpty(site.getUpdate_mode()) ? "" : site.getUpdate_mode()).toString();
        update_mode.setText(fullMode);

        TextView time = (TextView) findViewById(R.id.tv_site_date);
        imageurl = (ImageView) findViewById(R.id.imageurl);
        ImageLoader.getInstance().displayImage(site.getImage_url(), imageurl);



        zhRecyclerView = findViewById(R.id.listview);
        // Pull-to-refresh and load-more are off, because each year's channels come from a single
        // query of up to 100 rows.
        zhRecyclerView.getSwipeToLoadLayout().setRefreshEnabled(false);
        zhRecyclerView.getSwipeToLoadLayout().setLoadMoreEnabled(false);
        // Shown whenever a load fails or returns nothing.
        Zh_RecycleclyView_EmptyView emptyView = new Zh_RecycleclyView_EmptyView(mContext);
        emptyView.setBt("",null);
        emptyView.setTv_title("没有找到匹配的结果");
        emptyView.setTv_decription("建议您修改要搜索的年限");
        zhRecyclerView.setEmptyView(emptyView);
        zhRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        channelAdapter = new ChannelAdapter(mContext, new ArrayList<Channel>());
        channelAdapter.site = site;

        addBookButton = (TextView) findViewById(R.id.site_addbook);

        // Stays on the loading view until initData's callbacks switch to the list or the empty
        // view.
        zhRecyclerView.showLoadingView();
        findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the listener calls off the UI thread. It toggles membership (remove if the
                // site is stored, add otherwise), then re-reads the state so the button follows
                // the result.
                AppUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (onAddSiteListener != null) {
                            if (onAddSiteListener.isInSiteStore(site))
                                onAddSiteListener.onDelectSite(site);
                            else
                                onAddSiteListener.onAddSite(site);
                        }
                        reloadAddBookState();
                    }
                });
            }
        });

        zhRecyclerView.setAdapter(channelAdapter);

        bigYearView = findViewById(R.id.big_year);
        // Both year pickers get the same rounded background with a 5dp radius.
        bigYearView.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(mContext,5),mContext.getResources().getColor(R.color.color_ff815833),false,2));
        bigYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigYearPopup();
            }
        });

        smallYearView = findViewById(R.id.small_year);
        smallYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSmallYearPopup();
            }
        });
        smallYearView.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(mContext,5),mContext.getResources().getColor(R.color.color_ff815833),false,2));

        bigYearText = findViewById(R.id.big_year_text);
        smallYearText = findViewById(R.id.small_year_text);

        // Sets the button's initial state from the store.
        reloadAddBookState();
    }

    private void updateYearViews()  {
        refreshYearList();
    }

    private void reloadAddBookState() {
        refresh();
    }

    /**
     * Checks the store on a background thread, then posts the button update with runOnUiThread,
     * since views may only be changed on the UI thread. A stored site gets the grey label, an
     * unstored one the blue label. With no listener, the button is made INVISIBLE, so it keeps its
     * space in the layout.
     */
    public final void refresh() {
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (onAddSiteListener != null) {
                    final boolean inSiteStore = onAddSiteListener.isInSiteStore(site);
                    // 在UI线程中更新文本
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addBookButton.setTextColor(Color.parseColor(inSiteStore ? "#666666" : "#32A0FF"));
                            addBookButton.setText(inSiteStore ? "已加入" : "加入书架");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addBookButton.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
    }

    private void showChannels(List<Channel> channelList) {
        addChannels(channelList);
    }

    /**
     * Skips channels with an empty year, volume or issue, or a non-numeric year. It keeps only
     * channels of the current year and sorts that year's list by Channel's natural order. Channels
     * are appended without a duplicate check, but loadVolumes fetches only into an empty list, so
     * each year is filled once.
     */
    public final void  addChannels(List<Channel> channelList){
        for (Channel channel : channelList){
            if(!TextUtils.isEmpty(channel.getIssue_year()) && !TextUtils.isEmpty(channel.getIssue_vol()) && !TextUtils.isEmpty(channel.getIssue_issue())){
                try {
                    int y =  Integer.parseInt(channel.getIssue_year());
                    if(y == year){
                        map.get(decade).get(year).add(channel);
                    }
                }catch (NumberFormatException ex){
                }
            }
        }

        Collections.sort(map.get(decade).get(year));
    }

    /**
     * The popup is built on first use and reused afterwards. YearAdapter is handed the map itself,
     * so years added later appear in it.
     */
    private void showBigYearPopup() {
        if(bigYearPopup == null){
            bigYearPopup = new PopupWindow(mContext);
            RecyclerView view = new RecyclerView(mContext);
            view.setBackgroundColor(Color.parseColor("#F4F4F4"));
            view.setLayoutManager(new LinearLayoutManager(mContext));
            bigYearAdapter = new YearAdapter(mContext, map);
            bigYearAdapter.listener = new BigYearClickListener(this);
            view.setAdapter(bigYearAdapter);
            bigYearPopup.setContentView(view);
            // Outside-touchable plus focusable lets a tap outside the popup close it.
            bigYearPopup.setOutsideTouchable(true);
            bigYearPopup.setFocusable(true);
            bigYearPopup.setWidth(FileUtils.dpToPx(mContext,88));
            bigYearPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        bigYearPopup.showAsDropDown(bigYearView);
    }



    private void showSmallYearPopup() {
        if(smallYearPopup == null){
            smallYearPopup = new PopupWindow(mContext);
            RecyclerView view = new RecyclerView(mContext);
            view.setBackgroundColor(Color.parseColor("#F4F4F4"));
            view.setLayoutManager(new LinearLayoutManager(mContext));
            smallYearAdapter = new MonthYearAdapter(mContext, new LinkedHashMap<Integer, List<Channel>>());
            smallYearAdapter.listener = new SmallYearClickListener(this);
            view.setAdapter(smallYearAdapter);
            smallYearPopup.setContentView(view);
            smallYearPopup.setOutsideTouchable(true);
            smallYearPopup.setFocusable(true);
            smallYearPopup.setWidth(FileUtils.dpToPx(mContext,88));
            smallYearPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Rebinds the year list to the current decade on each show, so it follows the decade
        // chosen in the other popup.
        smallYearAdapter.yearChannels = map.get(decade);
        smallYearAdapter.updateYears();
        smallYearAdapter.notifyDataSetChanged();
        //锚点显示
        smallYearPopup.showAsDropDown(smallYearView);

    }
    /**
     * Queries the site's channels for the current year, ordered by volume descending, but only
     * while that year's list is empty. A year already loaded is just shown again. An empty result
     * leaves the list empty, so the next call queries again.
     */
    public void loadVolumes(){
        if(map.get(decade).get(year).size() == 0){
            zhRecyclerView.showLoadingView();
            Channel channel1 = new Channel();
            OdataBean odataBean1 = new OdataBean();
            odataBean1.fields = channel1.getFiled();
            odataBean1.type = channel1.getDbname();
            odataBean1.start = 0;
            odataBean1.order = "issue_vol desc";
            odataBean1.length = 100;
            String query = StringUtils.builder("site_id = ").append(site.getSite_id()).append(" and issue_year = ").append(year).toString();
            odataBean1.query = query;

            DramelorSDK.Log(query);
            DramelorSDK.getDramelorApiInstance().loadOData(channel1, new OnLoadListener<Channel>() {
                @Override
                public void onLoadSucceed(final List<Channel> channels, int start) {
                    if(channels.size()>0){
                        zhRecyclerView.showListView();
                        showChannels(channels);
                        updateYearViews();
                    }else {
                        zhRecyclerView.showEmptyView_onlyText();
                    }
                }

                @Override
                public void onLoadError(String msg) {
                    zhRecyclerView.showEmptyView_onlyText();
                }
            }, odataBean1);
        }else{
            refreshYearList();
        }
    }

    /**
     * Labels show the decade with an "s" (2020 → "2020s") and the year. Selection is reset to -1,
     * and the adapter is given the map's own list for that year, so later additions to it show
     * after a notify.
     */
    public final void refreshYearList() {
        bigYearText.setText(decade+"s");
        smallYearText.setText(year+"");
        channelAdapter.selectedPosition = -1;
        channelAdapter.channels = map.get(decade).get(year);
        channelAdapter.notifyDataSetChanged();
    }

}
