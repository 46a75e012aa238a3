/*
 * Runs a keyword search screen that queries either groups or topics through GroupApi.searchGroups
 * and shows the results in one of two list views. The searchType field (1 for groups, 2 for
 * topics) decides which list is visible and which AsyncTask the search button starts. sortKey and
 * pageIndex are shared by both tasks and are read on the background thread when the request is
 * built. Each task reads the keyword on the UI thread, fetches JSON in the background, then parses
 * it and hands the list to a lazily created adapter. Topic results page through a footer view that
 * starts a "load_more" task, which appends to topicList and advances pageIndex, while group
 * results are replaced on every search.
 */
package cn.dorvebex.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapter.GroupListAdapter;
import app.adapter.TopicListAdapter;
import app.api.group.GroupApi;
import community.model.GroupInfo;
import community.model.TopicInfo;
import parser.GroupJsonParser;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class GroupSearchActivity
  extends BaseActivity
{
  private ListView groupListView;
  private ListView topicListView;
  private Context context;
  private GroupSearchTask groupSearchTask;
  private TopicSearchTask topicSearchTask;
  private PopupWindow typePopup;
  private PopupWindow sortPopup;
  private ProgressBar progressBar;
  private GroupListAdapter groupAdapter;
  private TopicListAdapter topicAdapter;
  private LinearLayout footerView;
  private TextView loadMoreText;
  private LinearLayout loadingLayout;
  private TextView emptyText;
  private Button backButton;
  private TextView typeSelectView;
  private TextView sortSelectView;
  private EditText searchEdit;
  private Button searchButton;
  /**
   * 1 selects group search and 2 selects topic search; onCreate always overwrites this default
   * from the launching intent.
   */
  private int searchType = 1;
  /**
   * Either "rel" or "time", set by the sort popup and sent with every request of both kinds.
   */
  private String sortKey = "rel";
  /**
   * Holds the rows currently given to the adapter; click positions index straight into it.
   */
  private ArrayList<GroupInfo> groupList;
  private ArrayList<TopicInfo> topicList;
  /**
   * Zero-based page number sent with each request. Every first-page load resets it, and only a
   * topic page that returns rows advances it.
   */
  private int pageIndex = 0;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.group_search);
    this.context = this;
    // With no extras the screen opens on topic search. If there are extras but no search_type key,
    // getInt returns 0, which reaches the else branch below and becomes group search.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
      this.searchType = extras.getInt("search_type");
    else {
      this.searchType = 2;
    }
    bindViews();
    setListeners();
    if (this.searchType == 2) {
      this.searchType = 2;
      this.topicList = null;
      this.groupListView.setVisibility(View.GONE);
      this.topicListView.setVisibility(View.VISIBLE);
      // Index 0 of group_search_items is the topic label and index 1 the group label, the same
      // mapping typeItemListener uses for popup positions.
      this.typeSelectView.setText(this.context.getResources().getStringArray(R.array.group_search_items)[0]);
    } else {
      this.searchType = 1;
      this.groupList = null;
      this.groupListView.setVisibility(View.VISIBLE);
      this.topicListView.setVisibility(View.GONE);
      this.typeSelectView.setText(this.context.getResources().getStringArray(R.array.group_search_items)[1]);
    }
    // Index 0 of search_sort_items matches the default sortKey "rel".
    this.sortSelectView.setText(this.context.getResources().getStringArray(R.array.search_sort_items)[0]);
  }

  public void onDestroy()
  {
    super.onDestroy();
    // A task cancelled this way gets onCancelled instead of onPostExecute, so no late result
    // touches the views of the destroyed screen.
    if (this.groupSearchTask != null) {
      this.groupSearchTask.cancel(true);
      this.groupSearchTask = null;
    }
    if (this.topicSearchTask != null) {
      this.topicSearchTask.cancel(true);
      this.topicSearchTask = null;
    }
    // Popups still showing are dismissed so their windows do not outlive the activity.
    if (this.typePopup != null) {
      this.typePopup.dismiss();
      this.typePopup = null;
    }
    if (this.sortPopup != null) {
      this.sortPopup.dismiss();
      this.sortPopup = null;
    }
  }

  /**
   * Needs bindViews to have run first, since every view field used here is set there. Each handler
   * calls the analytics helper on every exit path, including early returns.
   */
  private void setListeners() {
    this.backButton.setOnClickListener(new View.OnClickListener()
    {
      @SensorsDataInstrumented
      public void onClick(View view) {
        GroupSearchActivity.this.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    this.typeSelectView.setOnClickListener(new View.OnClickListener()
    {
      @SensorsDataInstrumented
      public void onClick(View view) {
        GroupSearchActivity.this.showTypePopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    this.sortSelectView.setOnClickListener(new View.OnClickListener()
    {
      @SensorsDataInstrumented
      public void onClick(View view) {
        GroupSearchActivity.this.showSortPopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    this.searchButton.setOnClickListener(new View.OnClickListener()
    {
      @SensorsDataInstrumented
      public void onClick(View view) {
        // A blank or whitespace-only keyword starts no request.
        if (TextUtils.isEmpty(GroupSearchActivity.this.searchEdit.getText().toString().trim())) {
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
          return;
        }
        if (GroupSearchActivity.this.searchType == 1) {
          // A running task is cancelled so a stale response cannot overwrite the new results. A
          // fresh task is built each time because an AsyncTask instance can execute only once.
          if (GroupSearchActivity.this.groupSearchTask != null)
            GroupSearchActivity.this.groupSearchTask.cancel(true);
          GroupSearchActivity.this.groupSearchTask = new GroupSearchActivity.GroupSearchTask("load_first");
          GroupSearchActivity.this.groupSearchTask.execute(new Object[0]);
        } else if (GroupSearchActivity.this.searchType == 2) {
          if (GroupSearchActivity.this.topicSearchTask != null) {
            // A cancelled load-more task never runs its onPostExecute, so the footer is switched
            // back here from its spinner to the load-more text.
            GroupSearchActivity.this.topicSearchTask.cancel(true);
            GroupSearchActivity.this.loadingLayout.setVisibility(View.GONE);
            GroupSearchActivity.this.loadMoreText.setVisibility(View.VISIBLE);
          }
          GroupSearchActivity.this.topicSearchTask = new GroupSearchActivity.TopicSearchTask("load_first");
          GroupSearchActivity.this.topicSearchTask.execute(new Object[0]);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
    this.groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @SensorsDataInstrumented
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The group list has no header or footer, so the click position matches an index in
        // groupList.
        GroupInfo group = (GroupInfo)GroupSearchActivity.this.groupList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        Intent intent = new Intent(GroupSearchActivity.this.context, GroupTopicListActivity.class);
        intent.putExtras(bundle);
        GroupSearchActivity.this.startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
      }
    });
    this.topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @SensorsDataInstrumented
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is the last row of the topic list, so its position equals topicList.size().
        // Returning here keeps get(position) from going out of range.
        if (view == GroupSearchActivity.this.footerView) {
          SensorsDataAutoTrackHelper.trackListView(parent, view, position);
          return;
        }
        TopicInfo topic = (TopicInfo)GroupSearchActivity.this.topicList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("topic", topic);
        Intent intent = new Intent(GroupSearchActivity.this.context, TopicPostListActivity.class);
        intent.putExtras(bundle);
        GroupSearchActivity.this.startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
      }
    });
    // Requests the page in pageIndex, which the last topic page that returned rows has already
    // advanced.
    this.footerView.setOnClickListener(new View.OnClickListener()
    {
      @SensorsDataInstrumented
      public void onClick(View view) {
        if (GroupSearchActivity.this.topicSearchTask != null)
          GroupSearchActivity.this.topicSearchTask.cancel(true);
        GroupSearchActivity.this.topicSearchTask = new GroupSearchActivity.TopicSearchTask("load_more");
        GroupSearchActivity.this.topicSearchTask.execute(new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });
  }

  private void bindViews() {
    this.backButton = ((Button)findViewById(R.id.app_header_left));
    this.typeSelectView = ((TextView)findViewById(R.id.tv_search_type_select));
    this.sortSelectView = ((TextView)findViewById(R.id.tv_search_sort_select));
    this.searchEdit = ((EditText)findViewById(R.id.et_search));
    this.searchButton = ((Button)findViewById(R.id.app_header_search));
    this.emptyText = ((TextView)findViewById(R.id.tv_noresult));
    this.progressBar = ((ProgressBar)findViewById(R.id.progress));
    this.groupListView = ((ListView)findViewById(R.id.lv_data_list_group));
    this.topicListView = ((ListView)findViewById(R.id.lv_data_list_topic));

    // Inflated with no parent and not attached to the list until a full page of topics arrives.
    this.footerView = ((LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.list_footer, null));
    this.loadingLayout = ((LinearLayout)this.footerView.findViewById(R.id.layout_loading_more));
    this.loadMoreText = ((TextView)this.footerView.findViewById(R.id.tv_load_more));
  }

  private void showTypePopup()
  {
    // The popup is built on first open and reused; picking an item sets the field to null, so the
    // next open rebuilds it.
    if (this.typePopup == null) {
      this.typePopup = new PopupWindow(this.context);
      View v = LayoutInflater.from(this.context).inflate(R.layout.search_bar_popup_list, null);
      ListView listView = (ListView)v.findViewById(R.id.lv_data_list);
      listView.setAdapter(ArrayAdapter.createFromResource(this.context, R.array.group_search_items, R.layout.search_bar_popup_list_item));
      listView.setOnItemClickListener(this.typeItemListener);
      // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes itself to its list.
      this.typePopup.setWidth(-2);
      this.typePopup.setHeight(-2);
      this.typePopup.setContentView(v);
      this.typePopup.setOutsideTouchable(true);
      this.typePopup.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.main_menu_bg));
    }
    this.typePopup.setFocusable(true);
    this.typePopup.update();
    this.typePopup.showAsDropDown(this.typeSelectView, 0, 20);
  }
  /**
   * Positions follow group_search_items: 0 switches to topics and 1 to groups. Any other position
   * leaves searchType unchanged but still relabels. Switching clears the keyword field but keeps
   * the rows already loaded in either list.
   */
  AdapterView.OnItemClickListener typeItemListener = new AdapterView.OnItemClickListener() {
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
      switch (position) {
      case 0:
        GroupSearchActivity.this.searchType = 2;
        GroupSearchActivity.this.groupListView.setVisibility(View.GONE);
        GroupSearchActivity.this.topicListView.setVisibility(View.VISIBLE);
        break;
      case 1:
        GroupSearchActivity.this.searchType = 1;
        GroupSearchActivity.this.groupListView.setVisibility(View.VISIBLE);
        GroupSearchActivity.this.topicListView.setVisibility(View.GONE);
      }

      // Takes the label from the adapter so the selector shows exactly the resource text that was
      // picked.
      String str = (String)parent.getAdapter().getItem(position);
      GroupSearchActivity.this.typeSelectView.setText(str);
      GroupSearchActivity.this.searchEdit.setText("");

      if (GroupSearchActivity.this.typePopup != null) {
        GroupSearchActivity.this.typePopup.dismiss();
        GroupSearchActivity.this.typePopup = null;
      }
      SensorsDataAutoTrackHelper.trackListView(parent, arg1, position);
    }
  };

  private void showSortPopup()
  {
    if (this.sortPopup == null) {
      this.sortPopup = new PopupWindow(this.context);
      View v = LayoutInflater.from(this.context).inflate(R.layout.search_bar_popup_list, null);
      ListView listView = (ListView)v.findViewById(R.id.lv_data_list);
      listView.setAdapter(ArrayAdapter.createFromResource(this.context, R.array.search_sort_items, R.layout.search_bar_popup_list_item));
      listView.setOnItemClickListener(this.sortItemListener);
      this.sortPopup.setWidth(-2);
      this.sortPopup.setHeight(-2);
      this.sortPopup.setContentView(v);
      this.sortPopup.setOutsideTouchable(true);
      this.sortPopup.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.main_menu_bg));
    }
    this.sortPopup.setFocusable(true);
    this.sortPopup.update();
    this.sortPopup.showAsDropDown(this.sortSelectView, 0, 20);
  }
  /**
   * The new sort applies only to the next request; results already shown are not reloaded.
   */
  AdapterView.OnItemClickListener sortItemListener = new AdapterView.OnItemClickListener() {
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
      switch (position) {
      case 0:
        GroupSearchActivity.this.sortKey = "rel";
        break;
      case 1:
        GroupSearchActivity.this.sortKey = "time";
      }
      String str = (String)parent.getAdapter().getItem(position);
      GroupSearchActivity.this.sortSelectView.setText(str);
      if (GroupSearchActivity.this.sortPopup != null) {
        GroupSearchActivity.this.sortPopup.dismiss();
        GroupSearchActivity.this.sortPopup = null;
      }
      SensorsDataAutoTrackHelper.trackListView(parent, arg1, position);
    }
  };

  /**
   * The result is the raw JSON string. Any exception from the background thread is kept in error
   * so that onPostExecute, on the UI thread, can report it.
   */
  private class GroupSearchTask extends AsyncTask<Object, Integer, String> { private final String loadType;
    private String keyword;
    private Exception error;

    GroupSearchTask(String loadType) { this.loadType = loadType; }

    protected void onPreExecute() {
      if ("load_first".equals(this.loadType)) {
        GroupSearchActivity.this.progressBar.setVisibility(View.VISIBLE);
        // Group searches always request page 0, because this task never advances pageIndex.
        GroupSearchActivity.this.pageIndex = 0;
      }
      // The keyword is read here on the UI thread, and doInBackground uses this copy rather than
      // touching the EditText.
      this.keyword = GroupSearchActivity.this.searchEdit.getText().toString().trim();
    }

    protected String doInBackground(Object[] params) {
      String responseJson = null;
      try {
        // The second argument 1 requests groups, matching searchType 1.
        responseJson = GroupApi.searchGroups(null, 1, GroupSearchActivity.this.sortKey, this.keyword, GroupSearchActivity.this.pageIndex);
      } catch (Exception e) {
        this.error = e;
      }
      return responseJson;
    }

    protected void onPostExecute(String jsonArray)
    {
      // A first-page load discards the old list before the result is checked. The adapter is
      // cleared with it, so an early return on an error or an empty response shows no old rows.
      if ("load_first".equals(this.loadType)) {
        GroupSearchActivity.this.progressBar.setVisibility(View.GONE);
        GroupSearchActivity.this.groupList = null;
        if (GroupSearchActivity.this.groupAdapter != null) {
          GroupSearchActivity.this.groupAdapter.setGroups(null);
          GroupSearchActivity.this.groupAdapter.notifyDataSetChanged();
        }
      }

      if (this.error != null) {
        GroupSearchActivity.this.showToast(this.error.getMessage());
        return;
      }
      // An empty response returns before the adapter or the empty view is set up.
      if (TextUtils.isEmpty(jsonArray))
        return;
      // After a parse failure the method still continues and gives the adapter the null list left
      // by the clear above.
      try {
        GroupSearchActivity.this.groupList = GroupJsonParser.parseGroupList(jsonArray);
      } catch (Exception e) {
        GroupSearchActivity.this.showToast(e.getMessage());
      }
      if (GroupSearchActivity.this.groupAdapter == null) {
        GroupSearchActivity.this.groupAdapter = new GroupListAdapter(GroupSearchActivity.this.context);
        GroupSearchActivity.this.groupListView.setAdapter(GroupSearchActivity.this.groupAdapter);
      }

      GroupSearchActivity.this.groupAdapter.setKeyword(this.keyword);
      GroupSearchActivity.this.groupAdapter.setGroups(GroupSearchActivity.this.groupList);
      GroupSearchActivity.this.groupAdapter.notifyDataSetChanged();
      // The empty view is attached only once a response has been applied, so it controls the
      // no-result text only from then on.
      GroupSearchActivity.this.groupListView.setEmptyView(GroupSearchActivity.this.emptyText);
    } }

  /**
   * A "load_first" task replaces the topic rows and a "load_more" task appends the next page. Both
   * share the footer views and pageIndex with the enclosing activity.
   */
  private class TopicSearchTask extends AsyncTask<Object, Integer, String>
  {
    private final String loadType;
    private String keyword;
    private Exception error;

    TopicSearchTask(String loadType)
    {
      this.loadType = loadType;
    }

    protected void onPreExecute() {
      if ("load_first".equals(this.loadType)) {
        GroupSearchActivity.this.progressBar.setVisibility(View.VISIBLE);
        GroupSearchActivity.this.pageIndex = 0;
      } else if ("load_more".equals(this.loadType)) {
        // The footer shows a spinner instead of its text while the page loads; onPostExecute swaps
        // them back.
        GroupSearchActivity.this.loadMoreText.setVisibility(View.GONE);
        GroupSearchActivity.this.loadingLayout.setVisibility(View.VISIBLE);
      }
      this.keyword = GroupSearchActivity.this.searchEdit.getText().toString().trim();
    }

    protected String doInBackground(Object[] params) {
      String responseJson = null;
      try {
        // The second argument 2 requests topics, matching searchType 2.
        responseJson = GroupApi.searchGroups(null, 2, GroupSearchActivity.this.sortKey, this.keyword, GroupSearchActivity.this.pageIndex);
      } catch (Exception e) {
        this.error = e;
      }
      return responseJson;
    }

    protected void onPostExecute(String jsonArray)
    {
      if ("load_first".equals(this.loadType)) {
        GroupSearchActivity.this.progressBar.setVisibility(View.GONE);
        GroupSearchActivity.this.topicList = null;
        if (GroupSearchActivity.this.topicAdapter != null) {
          GroupSearchActivity.this.topicAdapter.setTopics(null);
          GroupSearchActivity.this.topicAdapter.notifyDataSetChanged();
        }
      } else if ("load_more".equals(this.loadType)) {
        GroupSearchActivity.this.loadingLayout.setVisibility(View.GONE);
        GroupSearchActivity.this.loadMoreText.setVisibility(View.VISIBLE);
      }

      if (this.error != null) {
        GroupSearchActivity.this.showToast(this.error.getMessage());
        return;
      }
      if (TextUtils.isEmpty(jsonArray))
        return;
      try {
        ArrayList<TopicInfo> topicList = GroupJsonParser.parseTopicList(jsonArray);
        // A page size of 20 is assumed. A page of 20 keeps or adds the footer, a page of 7 removes
        // it as the last page, and an empty page removes it without changing pageIndex.
        if ((topicList != null) && (topicList.size() > 0)) {
          if (topicList.size() < 20)
            GroupSearchActivity.this.topicListView.removeFooterView(GroupSearchActivity.this.footerView);
          else if (GroupSearchActivity.this.topicListView.getFooterViewsCount() == 0) {
            GroupSearchActivity.this.topicListView.addFooterView(GroupSearchActivity.this.footerView);
          }
          // A first load has nulled topicList, so a new list is created; a load-more appends to
          // the existing one. For example, two pages of 20 leave 40 rows and pageIndex at 2.
          if (GroupSearchActivity.this.topicList == null) {
            GroupSearchActivity.this.topicList = new ArrayList<>();
          }
          GroupSearchActivity.this.topicList.addAll(topicList);
          GroupSearchActivity.this.pageIndex += 1;
        } else {
          GroupSearchActivity.this.topicListView.removeFooterView(GroupSearchActivity.this.footerView);
        }

        // The adapter is created on the first response that parses and then reused for later
        // searches.
        if (GroupSearchActivity.this.topicAdapter == null) {
          GroupSearchActivity.this.topicAdapter = new TopicListAdapter(GroupSearchActivity.this.context);
          GroupSearchActivity.this.topicListView.setAdapter(GroupSearchActivity.this.topicAdapter);
        }

        GroupSearchActivity.this.topicAdapter.setKeyword(this.keyword);
        GroupSearchActivity.this.topicAdapter.setTopics(GroupSearchActivity.this.topicList);
        GroupSearchActivity.this.topicAdapter.notifyDataSetChanged();
        GroupSearchActivity.this.topicListView.setEmptyView(GroupSearchActivity.this.emptyText);
      } catch (Exception e) {
        GroupSearchActivity.this.showToast(e.getMessage());
      }
    }
  }
}
