/*
 * Lists the guideline updates published since the last update time stored in the user's offline
 * database, and opens a detail screen for a tapped row. onCreateView opens the store, reads that
 * time and, if one exists, starts a LoadUpdatesTask; a pull on the list starts another, cancelling
 * any running one. Each task fetches on a background thread, then parses, saves and shows the
 * result on the UI thread through one adapter reused across loads. The updates field is shared by
 * the tasks and the click handler and is cleared before each load.
 */
package cn.dorvebex.guideline.my.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dorvebex.android.api.HttpClient;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.guideline.common.util.GuidelineJsonParser;
import cn.dorvebex.guideline.model.GuidelineUpdate;
import cn.dorvebex.guideline.my.adapter.UpdateAdapter;

import java.util.ArrayList;

public class MyGuidelineUpdateFragment extends BaseFragment {
	
	private Context context;
	private Dialog dialog;
	
	private String appId;
	private String lastUpdate;
	private UpdateAdapter adapter;
	private GuidelineOfflineDb store;
	private ArrayList<GuidelineUpdate> updates;
	private LoadUpdatesTask loadTask;
	private int pageIndex = 0;
	
	private View progressView;
	private PullToRefreshListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_guideline_update_fm, container, false);
		context = getActivity();
		appId = AppApplication.getAppId();
		
		bindViews(view);
		setListeners();
		
		try {
			store = DbManager.getUserGuidelineDatabase(context.getApplicationContext());
		} catch (Exception e) {
			// With no store, no load starts (a pull to refresh neither) and store stays null.
			showMessage(e.getMessage());
			return view;
		}
		
		// With an empty stamp no request is ever sent; only the message is shown.
		lastUpdate = store.getLastUpdate(null);
		if(TextUtils.isEmpty(lastUpdate)) {
			showMessage("无可用更新");
		} else {
			loadTask = new LoadUpdatesTask("load_first");
			loadTask.execute();
		}
		return view;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A task cancelled here never reaches onPostExecute, so showResult cannot touch views of a
		// destroyed fragment.
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}



	private void bindViews(View view) {
		progressView = view.findViewById(R.id.progress);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_data_list);
	}
	
	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header; updates is cleared while a reload runs,
				// and a reload that finds no updates leaves the earlier rows beyond its empty list
				if(position == 0 || updates == null || position > updates.size()) {
					return;
				}
				// Rows are shifted by the header, so position 3 maps to updates.get(2).
				GuidelineUpdate gl = updates.get(position-1);
				Bundle bundle = new Bundle();
				bundle.putLong("guideline_id", gl.c);
				bundle.putLong("guideline_sub_id", gl.d);
				bundle.putInt("sub_type", gl.e);
				
				Intent intent = new Intent(context, GuidelineDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
			@Override
			public void onRefresh() {
				if(store == null) {
					listView.onRefreshComplete();
					return;
				}
				// Cancelling the older task keeps its late result from overwriting the newer one.
				if(loadTask != null) {
					loadTask.cancel(true);
				}
				loadTask = new LoadUpdatesTask("load_pull_refresh");
				loadTask.execute();
			}
		});
	}

	
	/**
	 * Any mode other than the two checked strings skips both the progress setup and the indicator
	 * cleanup.
	 */
	class LoadUpdatesTask extends AsyncTask<Object, Object, String> {

		private String mode;
		private Exception exception;
		
		LoadUpdatesTask(String mode) {
			this.mode = mode;
		}
		
		@Override
		protected void onPreExecute() {
			if("load_first".equals(mode)) {
				progressView.setVisibility(View.VISIBLE);
				updates = null;
				pageIndex = 0;
			} else if("load_pull_refresh".equals(mode)) {
				progressView.setVisibility(View.GONE);
				updates = null;
				pageIndex = 0;
			}
		}
		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				// lastUpdate is read only in onCreateView, so every refresh sends the same stamp.
				result = HttpClient.fetchGuidelineUpdates(appId, lastUpdate, 1);
			} catch (Exception e) {
				// The error is kept for showResult, because the background thread may not show
				// messages or touch views.
				exception = e;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}
		protected void showResult(String result) {
			if("load_first".equals(mode)) {
				progressView.setVisibility(View.GONE);
			} else if("load_pull_refresh".equals(mode)) {
				listView.onRefreshComplete();
				listView.setSelection(0);
			}
			// A failed fetch wins over any result, and an empty result with no error shows
			// nothing, leaving updates null so taps are ignored.
			if(exception != null) {
				showMessage(exception.getMessage());
			} else {
				if(!TextUtils.isEmpty(result)) {
					try {
						updates = GuidelineJsonParser.parseUpdates(result);
					} catch (Exception e) {
						showMessage(e.getMessage());
						// Returning here skips saving and display; updates stays null because the
						// parse threw before the assignment.
						return;
					}
					if(updates == null || updates.size() == 0) {
						showMessage("无可用更新");
					} else {
						// Updates are written to the store before they are displayed, on the UI
						// thread.
						store.saveUpdates(updates);
						// The adapter is built once; later loads swap its data instead of
						// attaching a new adapter.
						if(adapter == null) {
							adapter = new UpdateAdapter(context, updates);
						} else {
							adapter.setData(updates);
							adapter.notifyDataSetChanged();
						}
						if(listView.getAdapter() == null) {
							listView.setAdapter(adapter);
						}
						if(pageIndex == 1) {
							listView.setSelectionAfterHeaderView();
						}
					}
				}
			}
		}
		
	}
}
