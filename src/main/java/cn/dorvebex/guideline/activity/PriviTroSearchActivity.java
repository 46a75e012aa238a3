/*
 * Search screen for clinical paths built on GuidelineSearchActivity: it hides the filter
 * conditions and supplies its own request and result parsing with paged loading. requestSearch
 * records the query being sent, and parseSearchResult compares it with shownQuery to decide
 * whether to clear the rows or append to them. appendClinicPaths adds each page to clinicPaths and
 * shows the load-more footer only after a full page. Tapping a row opens PriviTroDetailActivity;
 * tapping the footer only records analytics.
 */
package cn.dorvebex.guideline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.adapter3.PriviTroAdapter;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.guideline.model.GuidePriviTroBean;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 临床路径专用搜索 Activity
 */
public class PriviTroSearchActivity extends GuidelineSearchActivity {

	private ArrayList<GuidePriviTroBean> clinicPaths = new ArrayList<>();
	private PriviTroAdapter pathAdapter;
	/**
	 * Query whose rows currently fill clinicPaths; searchedQuery is the most recently requested
	 * one.
	 */
	private String shownQuery;
	private String searchedQuery;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pathAdapter = new PriviTroAdapter(this, clinicPaths);

		initViews();
		
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Removes header rows from the position; an index at or past the row count means
				// the load-more footer was tapped.
				int load_more_position = position - resultListView.getHeaderViewsCount();
				if (load_more_position >= clinicPaths.size()) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				} else {
					GuidePriviTroBean pathBean = (GuidePriviTroBean) clinicPaths.get(load_more_position);
					Intent intent = PriviTroDetailActivity.createIntent(PriviTroSearchActivity.this, pathBean.id);
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	// 隐藏筛选条件
	private void initViews() {
		conditionsLayout.setVisibility(View.GONE);
	}

	
	@Override
	protected String requestSearch(String query, Map<String, Object> filters) throws Exception {
		// The offset is the number of rows already held and the page size is 20. With 40 rows
		// loaded, this asks for rows 40 to 59.
		// A query other than the one whose rows are shown starts again from the first row.
		searchedQuery = query;
		boolean newQuery = !TextUtils.equals(query, shownQuery);
		return ApiClient.searchClinicPaths(query, 0, 0L, "", newQuery ? 0 : clinicPaths.size(), 20);
	}


	@Override
	protected void parseSearchResult(String json) {
		// Setting the adapter on every parse also covers the first search, before any adapter has
		// been attached to the list.
		resultListView.setAdapter(pathAdapter);
		try {
			JSONObject obj = new JSONObject(json);
			String err_msg = obj.optString("err_msg");
			if (!TextUtils.isEmpty(err_msg)) {
				showToast(err_msg);
				return;
			} else {
				// 填充搜索结果数据
				if (!TextUtils.equals(searchedQuery, shownQuery)) {
					clinicPaths.clear();
					shownQuery = searchedQuery;
				}
				appendClinicPaths(json);
				pathAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			showToast("网络错误");
		}
	}
	
	// 填充每页临床路径
	private void appendClinicPaths(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray data_list = obj.getJSONArray("data_list");
			int page_size = data_list.length();
			// Fewer than 20 rows means this was the last page, so the footer is removed. With
			// exactly 20 the footer is added only when none is present, so it never appears twice.
			if (page_size < 20) {
				// 加载更多显示/隐藏
				resultListView.removeFooterView(loadMoreFooter);
			} else {
				if (resultListView.getFooterViewsCount() == 0) {
					resultListView.addFooterView(loadMoreFooter);
				}
			}
			
			for (int i=0; i<data_list.length(); i++) {
				JSONObject path_obj = (JSONObject) data_list.get(i);
				GuidePriviTroBean cp = new GuidePriviTroBean(path_obj);
				clinicPaths.add(cp);
				pathAdapter.notifyDataSetChanged();
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Rethrown so that parseSearchResult's catch shows the network error toast instead of
			// failing silently.
			throw new RuntimeException(e);
		}
	}
}
