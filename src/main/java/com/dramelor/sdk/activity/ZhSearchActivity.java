/*
 * Runs the search entry screen: four tabs pick a source, a grid lists hot words, search history
 * and a clear row, and tapping a term or submitting an editor opens a results screen. Both editors
 * and the item clicks write into the one Where taken from odataBean, and startResultActivity sends
 * that OdataBean on, so every search carries the current tab's type, fields and source. initView
 * must build the adapter before initHotContent, because buildItems writes adapter.items. Switching
 * tabs reruns initHotContent, which swaps editors and rebuilds the list.
 */
package com.dramelor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.WeakHandler;
import app.util.FileUtils;

import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.AuthorBean;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.DbFrom;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.Zh_Search_Edit_Site_View;
import com.dramelor.sdk.view.Zh_Search_Edit_View;

import adapter.HistoryAdapter;

import callback.HotWordsCallback;

import db.DaoProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZhSearchActivity extends ZhBaseActvity {

    public Zh_Search_Edit_View zh_search_edit_view;
    public Zh_Search_Edit_Site_View zh_search_edit_site_view;
    public TextView tv_guide, tv_case, tv_alldb, tv_site;
    public RecyclerView listview;

    /**
     * Tab views in index order, so arr[selectIndex] is the selected tab; initView fixes the order
     * guide, case, all-db, site.
     */
    public TextView[] arr;


    /**
     * 0 to 2 are content tabs; 3 is the site tab, which changes the fields, the visible editor,
     * the list contents and the target activity.
     */
    public int selectIndex = 0;
    /**
     * Text sizes in sp for the selected and unselected tabs.
     */
    public int bigsize = 20;
    public int smallsize = 16;
    public String selectedColor = "#333333";
    public String normalColor = "#666666";
    public HistoryAdapter adapter;
    /**
     * The single query object shared by both editors and every result launch; where points into
     * it.
     */
    public OdataBean odataBean = new OdataBean();
    /**
     * Backing rows for the grid, shared with adapter; rows of type 0 are headers, 1 hot words and
     * 3 the clear row, and onItemClick also treats type 2 as a searchable term.
     */
    public List<AuthorBean> list = new ArrayList<>();
    public WeakHandler<Context> weakHandler;
    public List<String> hotWords;

    /**
     * Set on both editors; any message opens results, and a message with what == 1 first rebuilds
     * the list.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {
                buildItems();
            }
            startResultActivity();
        }
    };

    public Where where;
    /**
     * Indexed by selectIndex and written into where as the source on every tab change.
     */
    public String[] dbNames = new String[]{"指南", "病例报告", "", ""};
    public Content content = new Content();
    public Site site = new Site();

    @Override
    public int getLayout() {
        return R.layout.zh_activity_search;
    }

    @Override
    public void initData() {

    }

    /**
     * Applies the current tab: the source and fields go into odataBean, the matching editor is
     * shown, the list is rebuilt and the tab styles are refreshed.
     */
    public final void initHotContent() {
        where.setDbFrom(dbNames[selectIndex]);
        // The site tab takes type and fields from Site and shows the site editor; the other three
        // share Content's.
        if (selectIndex == 3) {
            odataBean.type = site.getDbname();
            odataBean.fields = site.getFiled();
            zh_search_edit_site_view.setVisibility(View.VISIBLE);
            zh_search_edit_view.setVisibility(View.GONE);
        } else {
            odataBean.type = content.getDbname();
            odataBean.fields = content.getFiled();
            zh_search_edit_site_view.setVisibility(View.GONE);
            zh_search_edit_view.setVisibility(View.VISIBLE);
        }

        buildItems();
        // One indicator drawable, bounded once, is drawn below the selected tab only.
        Drawable drawable = getResources().getDrawable(R.drawable.zh_advancesearch_zhishiqi);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Every tab is restyled on each call, so the previous selection loses its size, colour and
        // indicator.
        for (int i = 0; i < arr.length; i++) {
            if (selectIndex == i) {
                arr[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, bigsize);
                arr[i].setTextColor(Color.parseColor(selectedColor));
                arr[i].setCompoundDrawables(null, null, null, drawable);
                arr[i].setCompoundDrawablePadding(10);
            } else {
                arr[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, smallsize);
                arr[i].setTextColor(Color.parseColor(normalColor));
                arr[i].setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public void initView() {
        weakHandler = new WeakHandler<>(mContext);
        // Results start at offset 0 with pages of 10.
        odataBean.start = 0;
        odataBean.length = 10;
        where = odataBean.getWhere();
        tv_guide = (TextView) findViewById(R.id.tv_guide);
        tv_case = (TextView) findViewById(R.id.tv_case);
        tv_alldb = (TextView) findViewById(R.id.tv_alldb);
        tv_site = (TextView) findViewById(R.id.tv_site);
        arr = new TextView[]{tv_guide, tv_case, tv_alldb, tv_site};
        zh_search_edit_view = (Zh_Search_Edit_View) findViewById(R.id.et_view);
        zh_search_edit_view.setWhere(where);
        zh_search_edit_view.setmHandler(mHandler);
        zh_search_edit_site_view = (Zh_Search_Edit_Site_View) findViewById(R.id.et_site_view);
        zh_search_edit_site_view.setWhere(where);
        zh_search_edit_site_view.setmHandler(mHandler);

        tv_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ZhAdvancedSearchActivity.class));
            }
        });
        findViewById(R.id.advance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ZhAdvancedSearchActivity.class));
            }
        });
        for (int i = 0; i < arr.length; i++) {
            // The tag carries the tab index that the click handler reads back.
            arr[i].setTag(i);
            arr[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tagID = (int) v.getTag();
                    // Tapping the selected tab again does nothing.
                    if (selectIndex != tagID) {
                        selectIndex = tagID;
                        initHotContent();
                    }

                }
            });
        }
        listview = (RecyclerView) findViewById(R.id.listview);


        // Six spans per row, so hot words at span 2 sit three to a row.
        GridLayoutManager layoutManager = new GridLayoutManager(weakHandler.get(), 6, GridLayoutManager.VERTICAL, false);

        // hot words take a third of the row, headers and history items the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                if (list.get(position).getItemType() == 0) {
                    return 6;
                } else if (list.get(position).getItemType() == 1) {

                    return 2;

                } else {
                    return 6;
                }
            }
        });
        listview.setLayoutManager(layoutManager);


        adapter = new HistoryAdapter(null, weakHandler.get(), list);
        adapter.listener = new HistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Types 1 and 2 run a search for the row's title.
                if (list.get(pos).getItemType() == 1 || list.get(pos).getItemType() == 2) {
                    // On the site tab the old fields are cleared and the term is added once per
                    // site field, joined by "or", so a match on any field counts.
                    if (selectIndex == 3) {
                        where.ClearSearchField();
                        for (SearchFiled filed : SearchFiled.listSearchSiteWhere) {
                            SearchFiledItem item = new SearchFiledItem(filed);
                            item.setAnd_Or_Not("or");
                            item.setFiledvalue(list.get(pos).getItemTitle());
                            where.addSearchField(item);
                        }

                    } else {
                        // Other tabs put the term into the default search field via
                        // addOneSearchField.
                        SearchFiledItem item = new SearchFiledItem(SearchFiled.getSearchFiled());
                        item.setFiledvalue(list.get(pos).getItemTitle());
                        where.addOneSearchField(item);
                    }
                    startResultActivity();

                    // Only hot-word taps are reported, as an event of type 4 whose third id is the
                    // term.
                    if (list.get(pos).getItemType() == 1) {
                        Event event = new Event();
                        event.setType(4);
                        event.setThirdId(list.get(pos).getItemTitle());
                        event.setCreateTime(new java.util.Date(System.currentTimeMillis()));
                        FileUtils.reportStatistics(event);
                    }
                } else if (list.get(pos).getItemType() == 3) {
                    // The iterator removes rows in place without a
                    // ConcurrentModificationException; buildItems then rebuilds the whole list.
                    for (Iterator<AuthorBean> it = list.iterator(); it.hasNext(); ) {
                        AuthorBean value = it.next();
                        if (value.getItemType() == 2 || value.getItemType() == 3) {
                            it.remove();
                        }
                    }
                    buildItems();
                }
            }
        };
        listview.setAdapter(adapter);
        // Called after setAdapter because buildItems writes adapter.items.
        initHotContent();

        // The callback holds this activity.
        DramelorSDK.getDramelorApiInstance().getHotWords(new HotWordsCallback(ZhSearchActivity.this));
    }

    /**
     * The site tab opens ZhSiteListActivity with only the query; other tabs also pass
     * DbFrom.list.get(selectIndex), so that list needs at least three entries.
     */
    public final void startResultActivity() {

        Intent intent = new Intent();
        if (selectIndex == 3) {
            intent.setClass(mContext, ZhSiteListActivity.class);
        } else {
            intent.setClass(mContext, ZhSearchGuideCaseJournalActivity.class);
            intent.putExtra("intent_dbfrom", DbFrom.list.get(selectIndex));
        }
        intent.putExtra("intent_odata", odataBean);
        mContext.startActivity(intent);
    }

    /**
     * Rebuilds rows in order: hot-search header and hot words (not on the site tab), history
     * header, stored history, clear row. For example, tab 0 with 3 hot words and 2 history rows
     * gives 1 + 3 + 1 + 2 + 1 = 8 rows; on the site tab the same data gives 4.
     */
    public final void buildItems() {
        list.clear();
        if (selectIndex != 3) {
            list.add(new AuthorBean() {
                @Override
                public int getItemType() {
                    return 0;
                }

                @Override
                public String getItemTitle() {
                    return "热门搜索";
                }
            });
            // With hotWords null or empty only the header is added.
            if (hotWords != null && hotWords.size() > 0) {
                for (int i = 0; i < hotWords.size(); i++) {
                    final int hotIndex = i;
                    list.add(new AuthorBean() {
                        @Override
                        public int getItemType() {
                            return 1;
                        }

                        @Override
                        public String getItemTitle() {
                            // hotWords is read when the title is asked for, so it must still hold
                            // hotIndex by then.
                            return hotWords.get(hotIndex);
                        }
                    });
                }
            }
        }

        list.add(new AuthorBean() {
            @Override
            public int getItemType() {
                return 0;
            }

            @Override
            public String getItemTitle() {
                return "搜索历史";
            }
        });
        list.addAll(DaoProvider.getHistoryDao().queryAll());
        list.add(new AuthorBean() {
            @Override
            public int getItemType() {
                return 3;
            }
            @Override
            public String getItemTitle() {
                return "清除搜索记录";
            }
        });
        // Points the adapter at the rebuilt list before notifying it.
        adapter.items = list;
        adapter.notifyDataSetChanged();
    }


}
