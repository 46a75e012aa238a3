/*
 * Search screen for documents. The OdataBean passed in the arguments carries the query and its
 * Where filter. It is handed, together with mHandler, to the edit view and the subject/series/time
 * view, and any message on mHandler starts a new search. Searches go through SearchPresenter, and
 * results come back through the SearchView callbacks, which show the total and flag entries found
 * in the download lists. Pages hold 10 items: onCreateView issues the first query at offset 0, and
 * load-more requests the next page from the presenter's offset until it reaches the presenter's
 * total.
 */
package com.dramelor.sdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.FileUtils;
import app.util.ToastUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.entry.Buy_Subject_Data;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.SwitchButton.SwitchButton;
import com.dramelor.sdk.view.ZhRecyclerView;
import com.dramelor.sdk.view.Zh_Search_Edit_View;
import com.dramelor.sdk.view.Zh_subject_Seies_Time_View;
import com.dramelor.sdk.view.swipetoloadlayout.OnLoadMoreListener;
import com.dramelor.sdk.view.swipetoloadlayout.OnRefreshListener;

import adapter.ContentAdapter2;

import app.search.NoRememberCriteria;
import app.search.TimeViewIdsProvider;
import app.search.XuekeRememberCriteria;

import app.download.DramelorSdkImpl;

import app.core.AppUtils;

import mvp.SearchModel;
import mvp.SearchPresenter;
import mvp.SearchView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZhSearchFragment extends MvpFragment implements SearchView {

	public Zh_Search_Edit_View zh_search_edit_view;
	public ZhRecyclerView zhRecyclerView;
	public TextView total_num, tv_msg;

	public List<Buy_Subject_Data> subjectList;
	public SwitchButton switchButton;

	public Zh_subject_Seies_Time_View subjectSeriesTimeView;
	public OdataBean odataBean;

	public ContentAdapter2 adapter;

	/**
	 * Filled on a background thread in onCreateView and read on the main thread in
	 * showSearchResult; volatile makes the finished list visible there, and until it arrives,
	 * results are matched against an empty list.
	 */
	public volatile List<Content> myDownloads;

	public static ZhSearchFragment newInstance(OdataBean odt) {

		Bundle args = new Bundle();
		args.putSerializable("intent_odata", odt);
		ZhSearchFragment fragment = new ZhSearchFragment();
		fragment.setArguments(args);

		return fragment;

	}

	/**
	 * swith is stored under that key and read into switchMode; onCreate falls back to 0 when
	 * newInstance was used.
	 */
	public static ZhSearchFragment newInstanceWithSwitch(OdataBean odt, int swith) {

		Bundle args = new Bundle();
		args.putSerializable("intent_odata", odt);
		args.putInt("swith", swith);

		ZhSearchFragment fragment = new ZhSearchFragment();
		fragment.setArguments(args);

		return fragment;

	}

	public int switchMode;// 0 默认，1 隐藏搜索框

	/**
	 * Every message, whatever its what value, restarts the refresh indicator and searches on
	 * odataBean. When a search field is set, it also reports an analytics event of type 8 built
	 * from the first field only.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			if (zhRecyclerView.getSwipeToLoadLayout().isRefreshing()) {
				zhRecyclerView.getSwipeToLoadLayout().setRefreshing(false);
			}
			zhRecyclerView.getSwipeToLoadLayout().setRefreshing(true);

			((SearchPresenter) getPresenter()).search(odataBean);
			if (odataBean.getWhere().getListSearchField() != null
					&& odataBean.getWhere().getListSearchField().size() > 0) {

				Event event = new Event();
				event.setType(8);
				event.setDbtype(odataBean.getWhere().getDbFromCode());
				Date date = new Date(System.currentTimeMillis());
				event.setCreateTime(date);
				event.setSearchfiled(odataBean.getWhere().getListSearchField().get(0).getFiledname());
				event.setSearchvalue(odataBean.getWhere().getListSearchField().get(0).getFiledvalue());
				FileUtils.reportStatistics(event);

			}

		}

	};

	/**
	 * Queues the search on mHandler instead of calling it directly, so it runs after the current
	 * work on the handler's thread.
	 */
	public void refresh() {
		mHandler.sendEmptyMessage(0);
	}

	public void stopRefreshing() {
		zhRecyclerView.getSwipeToLoadLayout().setLoadingMore(false);
		zhRecyclerView.getSwipeToLoadLayout().setRefreshing(false);

	}

	/**
	 * Loads bought subjects for the subject view; on failure the view gets an empty list, but the
	 * adapter keeps its earlier subjects.
	 */
	public void getSubject() {

		DramelorSdkImpl.getInstance().getBuyAllSubject(new OnLoadListener<Buy_Subject_Data>() {

			@Override
			public void onLoadError(String arg0) {

				subjectList = new ArrayList<Buy_Subject_Data>();
				subjectSeriesTimeView.setSubjectZhList(subjectList);

			}

			@Override
			public void onLoadSucceed(List<Buy_Subject_Data> zhsubjectList, int arg1) {

				subjectList = zhsubjectList;
				subjectSeriesTimeView.setSubjectZhList(subjectList);
				adapter.subjects = subjectList;
				adapter.notifyDataSetChanged();
			}

		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must precede super.onCreate, because MvpFragment attaches the view only when a presenter
		// is already set.
		setPresenter(new SearchPresenter());

		super.onCreate(savedInstanceState);

		// Arguments are required; only fragments built by the two factory methods have them.
		odataBean = (OdataBean) getArguments().getSerializable("intent_odata");
		switchMode = getArguments().getInt("swith", 0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.zh_fragment_search, container, false);

		zh_search_edit_view = (Zh_Search_Edit_View) rootView.findViewById(R.id.searchview);
		// Only mode 0 gives the edit view the filter and the handler, so only then can it trigger
		// searches.
		if (switchMode == 0) {
			zh_search_edit_view.setWhere(odataBean.getWhere());
			zh_search_edit_view.setmHandler(mHandler);
		}

		// Guide downloads are appended to the document downloads, and the combined list is
		// published only once complete.
		AppUtils.runInBackground(new Runnable() {

			@Override
			public void run() {
				List<Content> downloads = DramelorSdkImpl.getInstance().getMyDocumentDownloadList();
				downloads.addAll(DramelorSdkImpl.getInstance().getMyGuideDownloadList());
				myDownloads = downloads;

			}
		});

		subjectSeriesTimeView = (Zh_subject_Seies_Time_View) rootView.findViewById(R.id.zh_sub_se_time);
		subjectSeriesTimeView.setmHandler(mHandler);
		subjectSeriesTimeView.setOdataBean(odataBean);

		switchButton = (SwitchButton) rootView.findViewById(R.id.switchbutton);
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecked sets app to an empty string, which Where.toString skips, so the app
				// clause disappears; checked restricts results to DramelorManager.appid.
				odataBean.getWhere().setApp(isChecked ? DramelorManager.appid : "");
				mHandler.sendEmptyMessage(0);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});

		zhRecyclerView = (ZhRecyclerView) rootView.findViewById(R.id.listview);
		zhRecyclerView.getSwipeToLoadLayout().setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Pull-to-refresh searches directly and, unlike mHandler, reports no analytics
				// event.
				SearchPresenter search = (SearchPresenter) getPresenter();
				search.search(odataBean);

			}
		});

		zhRecyclerView.getSwipeToLoadLayout().setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {

				SearchPresenter presenter = (SearchPresenter) getPresenter();
				// This is the same object as odataBean, stored on the presenter below, so setting
				// start here changes the shared query.
				OdataBean nextPage = presenter.odataBean;
				nextPage.length = 10;
				int offset = presenter.offset;
				// 已加载全部结果时不再请求
				if (offset >= presenter.total) {
					((SearchView) presenter.getView()).showNoData();
				} else {
					// Example: with a total of 25 and an offset of 20, items from 20 are
					// requested; at an offset of 25 the no-data toast appears instead.
					nextPage.start = offset;
					((SearchModel) presenter.model).query(nextPage);
				}

			}
		});
		zhRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		// Created before the first query and getSubject, whose callbacks both write into it.
		adapter = new ContentAdapter2(mContext, new ArrayList<Content>());
		subjectSeriesTimeView.setZhContentListAdapter(adapter);

		zhRecyclerView.setAdapter(adapter);
		zhRecyclerView.showLoadingView();

		total_num = (TextView) rootView.findViewById(R.id.total_num);
		showTotalNum(0);

		tv_msg = (TextView) rootView.findViewById(R.id.tv_msg);

		SpannableString spannableString = new SpannableString(tv_msg.getText());
		// Colours the layout text from its third character to the end; the first two characters
		// keep the default colour.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8401")), 2, tv_msg.getText().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_msg.setText(spannableString);

		Content one = new Content();

		// switchMode values other than 0 and 1 install no remember-criteria provider.
		if (switchMode == 1) {
			zh_search_edit_view.setVisibility(View.GONE);
			subjectSeriesTimeView.setGetViewIds(new TimeViewIdsProvider(this));
			subjectSeriesTimeView.setIsRememberLastSearchCriteria(new NoRememberCriteria(this));
		}else if(switchMode == 0){
			subjectSeriesTimeView.setIsRememberLastSearchCriteria(new XuekeRememberCriteria(this));
		}
		
		SearchPresenter presenter = (SearchPresenter) getPresenter();
		presenter.content = one;
		odataBean.start = 0;
		odataBean.length = 10;
		// Load-more reads the bean stored here. The model is queried directly, so this first load
		// neither shows the refresh indicator nor reports an event.
		presenter.odataBean = odataBean;
		((SearchModel) presenter.model).query(odataBean);
		// Called after the adapter exists, because its success callback writes to the adapter.
		getSubject();

		return rootView;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops queued search messages so none runs against views that no longer exist.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void showEmpty() {
		zhRecyclerView.showEmptyView();
		showTotalNum(0);

	}

	@Override
	public void showNoData() {

		ToastUtils.showToast(mContext, mContext.getString(R.string.zh_nodata));
		stopRefreshing();
	}

	@Override
	public void showSearchResult(List<Content> zhContents, int total) {// total表示文档总数
		showTotalNum(total);
		List<Content> downloads = myDownloads;
		if (downloads == null) {
			downloads = new ArrayList<Content>();
		}
		// With 10 or more results, only the last 10 are checked against downloads; for example, 30
		// results check only indices 20 to 29. Fewer than 10 results are all checked.
		if (zhContents.size() >= 10) {
			List<Content> newcontent = zhContents.subList(zhContents.size() - 10, zhContents.size());

			for (Content t : newcontent) {
				for (Content content : downloads) {
					if (t.getContent_id().equals(content.getContent_id())) {
						// A match sets isZan to 1; unmatched entries are left as they are, not
						// reset.
						t.setIsZan(1);

					}
				}
			}
		} else {
			for (Content content : downloads) {
				for (Content t : zhContents) {
					if (content.getContent_id().equals(t.getContent_id())) {
						t.setIsZan(1);

					}
				}
			}

		}

		// The adapter takes this list itself, not a copy.
		adapter.contents = zhContents;
		adapter.notifyDataSetChanged();
		if (zhContents.size() > 0) {
			zhRecyclerView.showListView();
		} else {
			zhRecyclerView.showEmptyView();
		}
	}

	/**
	 * Colours only the number: for a total of 123 the tip has length 6, and the span runs from
	 * index 2 up to, but not including, 5, covering the three digits.
	 */
	public final void showTotalNum(int total) {

		total_num.setText("");

		String tip = "找到" + total + "条";
		SpannableString spannableString = new SpannableString(tip);

		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8401")), 2, tip.length() - 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		total_num.setText(spannableString);

	}

}
