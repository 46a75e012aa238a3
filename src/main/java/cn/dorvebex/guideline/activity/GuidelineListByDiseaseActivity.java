/*
 * Shows a paged list of guidelines for one disease, whose name comes from the launching intent,
 * and closes at once when that name is empty. Every load runs through LoadGuidelinesTask.
 * onPreExecute resets or keeps the shared pageIndex, and doInBackground asks ApiClient for 20
 * items at offset pageIndex * 20. onPostExecute parses the reply, syncs it into the user guideline
 * store, then replaces or extends the guidelines list the adapter shows. First load,
 * pull-to-refresh and load-more each start a new task held in loadTask, and tapping a row opens
 * the detail screen for a result.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.base.BaseActivity;
import app.util2.AppUtils;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import app.adapter4.GuidelineListAdapter;
import cn.dorvebex.guideline.android.R;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.guideline.common.config.GuidelineConfig;
import cn.dorvebex.guideline.common.util.AppPrefs;
import cn.dorvebex.guideline.common.util.DiseaseListParser;
import cn.dorvebex.guideline.model.Guideline;

import java.util.ArrayList;

/**
 * 按疾病查看指南、更多
 *
 */
public class GuidelineListByDiseaseActivity extends BaseActivity {
	private Context context;

	private String diseaseName;
	private Integer typeId;
	private Integer subTypeId;

	private Toolbar toolbar;
	private GestureDetector gestureDetector;
	private View headerView;
	private View progressView;
	private PullToRefreshListView listView;
	private GuidelineListAdapter adapter;
	private LinearLayout footerView;

	private String appKey;

	private final String[] filterLabels = {"全部", "指南", "解读", "翻译"};

	private String firstLevelFilter;
	private String secondLevelFilter;

	private ArrayList<Guideline> guidelines = new ArrayList<>();

	private boolean isFirstLoaded = false;
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;

	/**
	 * Zero-based page counter shared by every task: first load and refresh reset it to 0, and it
	 * grows by one only after a non-empty page is appended.
	 */
	private int pageIndex = 0;

	/**
	 * Read from the "setting_guideline_download_app" preference with a default of 1, and handed to
	 * the parser with every reply.
	 */
	private int downloadAppSetting;

	private LocalDataStore guidelineDatabase;
	private GuidelineOfflineDb guidelineStore;

	/**
	 * Refresh and load-more cancel this task before replacing it, and onDestroy cancels it.
	 */
	private LoadGuidelinesTask loadTask;

	private int lastItemIndex = 0;
	private int totalItemCount = 0;

	/**
	 * Raw list position of the last tapped row, header rows included; read back in
	 * onActivityResult.
	 */
	private int selectedPosition;

	private int sourceType = GuidelineConfig.DEFAULT_SOURCE_TYPE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideline_list_by_disease);
		readIntentExtras(getIntent());
		// Without a disease name there is nothing to query, so the screen closes before any view
		// or database setup.
		if (TextUtils.isEmpty(diseaseName)) {
			finish();
		} else {
			context = this;
			appKey = AppApplication.getAppKey();
			downloadAppSetting = AppPrefs.settings.getInt("setting_guideline_download_app", 1);

			// If a database cannot be opened, the error is shown as a toast and that field stays
			// null; onPostExecute checks guidelineStore for null before syncing.
			try {
				guidelineDatabase = DbManager.getGuidelineDatabase(context.getApplicationContext());
				guidelineStore = DbManager.getUserGuidelineDatabase(context.getApplicationContext());
			} catch (Exception e) {
				showToast(e.getMessage());
			}

			initViews();
			initListeners();

			adapter = new GuidelineListAdapter(context, guidelineDatabase, guidelineStore, guidelines, GuidelineListAdapter.DEFAULT_MODE);
			listView.setAdapter(adapter);

			loadDisease(diseaseName);
		}
	}

	/**
	 * Scrolls back to the top, stores the name and starts a first-load task, which shows the
	 * progress view and resets paging to page 0. The child activity calls this to switch disease
	 * in place.
	 */
	protected void loadDisease(String diseaseName) {
		if (listView != null) {
			listView.setSelection(0);
		}
		this.diseaseName = diseaseName;

		loadTask = new LoadGuidelinesTask(LoadGuidelinesTask.LOAD_FIRST, sourceType, diseaseName, firstLevelFilter, secondLevelFilter, typeId, subTypeId);
		loadTask.execute();
	}

	protected void readIntentExtras(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			diseaseName = extras.getString("disease");
		}
	}

	/**
	 * The adapter may own a broadcast receiver that must be unregistered here; cancelling the task
	 * keeps AsyncTask from calling onPostExecute after the views are gone.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null && adapter.getReceiver() != null) {
			unregisterReceiver(adapter.getReceiver());
		}

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				// Request code 1 matches the detail screen started from the item click; result
				// code 1 with a non-empty list re-syncs the tapped guideline into the user store
				// and redraws the list.
				if (resultCode == 1 && guidelines != null && guidelines.size() > 0) {
					ArrayList<Guideline> gs = new ArrayList<Guideline>();
					gs.add(guidelines.get(selectedPosition - 1));
					guidelineStore.syncGuidelines(gs);
					adapter.setData(guidelines);
					adapter.notifyDataSetChanged();
					this.listView.setLoading(false);
				}
				break;
		}
	}

	/**
	 * init the elements of the view
	 */
	private void initViews() {
		setHeaderTitle(diseaseName);
		setHeaderBack();
		toolbar = (Toolbar)findViewById(quick.com.core.R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		headerView = findViewById(R.id.header);

		progressView = findViewById(R.id.progress);

		listView = (PullToRefreshListView) this.findViewById(R.id.plv_data_list);
		// Inflated against the list for layout parameters but not attached; it is only added as a
		// footer once a full page of 20 arrives.
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_footer, listView, false);
		footerView.setEnabled(false);
		footerView.setClickable(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * set the listeners
	 */
	private void initListeners() {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDoubleTap(MotionEvent e) {
				AppUtils.scrollListToTop(listView);
				return true;
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the list keep handling the touch, so scrolling and
				// pull-to-refresh still work while the detector only watches for a double tap.
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The load-more footer is also a list row, so taps on it are ignored.
				if (view != footerView) {
					selectedPosition = position;
					// Click positions count header rows, so the header count is subtracted; with
					// one header, position 3 gives guidelines.get(2).
					Guideline guideline = guidelines.get(position - listView.getHeaderViewsCount());

					Bundle bundle = new Bundle();
					bundle.putLong("guideline_id", guideline.guidelineId);
					bundle.putLong("guideline_sub_id", guideline.guidelineSubId);
					bundle.putInt("sub_type", guideline.subType);
					bundle.putString("from", "departments");
					Intent intent = new Intent(context, GuidelineDetailActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Cancelling the running task first keeps two tasks from clearing or appending to
				// the shared list and pageIndex at once.
				if (loadTask != null) loadTask.cancel(true);

				loadTask = new LoadGuidelinesTask(LoadGuidelinesTask.LOAD_PULL_REFRESH, sourceType, diseaseName, firstLevelFilter, secondLevelFilter, typeId, subTypeId);
				loadTask.execute();
			}
		});

		listView.setOnLoadListener(new PullToRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				if (loadTask != null) loadTask.cancel(true);

				loadTask = new LoadGuidelinesTask(LoadGuidelinesTask.LOAD_MORE, sourceType, diseaseName, firstLevelFilter, secondLevelFilter, typeId, subTypeId);
				loadTask.execute();
			}
		});
	}

	/**
	 * Runs one load; action decides whether pageIndex is reset and whether the fetched page
	 * replaces or extends the list.
	 */
	class LoadGuidelinesTask extends AsyncTask {
		// 初次载入
		final static String LOAD_FIRST = "load_first";
		// 下拉刷新
		final static String LOAD_PULL_REFRESH = "load_pull_refresh";
		// 更多，接下一页
		final static String LOAD_MORE = "load_more";

		private String action;
		private String firstLevel;
		private String secondLevel;
		private String keyword;
		private Integer typeIdValue;
		private Integer subTypeIdValue;
		private Exception error;

		LoadGuidelinesTask(String action, int sourceType, String firstLevel, String secondLevel,
						   String keyword, Integer typeId, Integer subTypeId) {
			this.action = action;
			this.firstLevel = firstLevel;
			this.secondLevel = secondLevel;
			this.keyword = keyword;
			typeIdValue = typeId;
			subTypeIdValue = subTypeId;
		}

		@Override
		protected void onPreExecute() {
			// First load shows the full-screen progress view, refresh relies on the list's own
			// pull header, and load-more shows the footer and keeps pageIndex so the next page is
			// requested.
			if (LOAD_FIRST.equals(action)) {
				progressView.setVisibility(View.VISIBLE);
				pageIndex = 0;
			} else if (LOAD_PULL_REFRESH.equals(action)) {
				progressView.setVisibility(View.GONE);
				pageIndex = 0;
			} else if (LOAD_MORE.equals(action)) {
				progressView.setVisibility(View.GONE);
				footerView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Runs off the UI thread and reads pageIndex after onPreExecute has reset it; with
		 * pageIndex 2 the request asks for 20 items starting at 40. Any exception is kept in error
		 * and null is returned so onPostExecute reports it.
		 */
		protected String doInBackground(Object... params) {
			try {
				return ApiClient.getGuidelineListByDisease(appKey, firstLevel, secondLevel, keyword,
						typeIdValue, subTypeIdValue, pageIndex * 20, 20);
			} catch (Exception e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object resultObject) {
			String result = (String) resultObject;
			if (LOAD_FIRST.equals(action)) {
				progressView.setVisibility(View.GONE);
			} else if (LOAD_MORE.equals(action)) {
				listView.removeFooterView(footerView);
			} else if (LOAD_PULL_REFRESH.equals(action)) {
				listView.onRefreshComplete();
				listView.setSelection(0);
			}

			// Failure and an empty reply both leave the current list unchanged and only end the
			// list's loading state.
			if (error != null) {
				showToast(error.getMessage());
				listView.setLoading(false);
			} else if (TextUtils.isEmpty(result)) {
				listView.setLoading(false);
			} else {
				ArrayList<Guideline> gs = null;
				// A parse or sync failure shows a toast and returns, leaving the list and
				// pageIndex unchanged.
				try {
					gs = DiseaseListParser.parseGuidelines(result, downloadAppSetting);
					if (gs != null && gs.size() > 0 && guidelineStore != null) {
						guidelineStore.syncGuidelines(gs);
					}
				} catch (Exception e) {
					showToast(e.getMessage());
					listView.setLoading(false);
					return;
				}

				// First load and refresh start from an empty list; load-more keeps the existing
				// items and appends.
				if (LOAD_FIRST.equals(action) || LOAD_PULL_REFRESH.equals(action)) {
					if (guidelines == null) {
						guidelines = new ArrayList<Guideline>();
					} else {
						guidelines.clear();
					}
				}

				if (gs != null && gs.size() > 0) {
					// A page shorter than 20 is taken as the last one, so the footer is removed; a
					// full page adds the footer only if the list has none yet.
					if (gs.size() < 20) {
						listView.removeFooterView(footerView);
					} else {
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView, null, false);
						}
					}
					guidelines.addAll(gs);
					pageIndex++;
				} else {
					listView.removeFooterView(footerView);
				}

				adapter.setData(guidelines);
				adapter.notifyDataSetChanged();
				listView.setLoading(false);
			}
		}
	}
}
