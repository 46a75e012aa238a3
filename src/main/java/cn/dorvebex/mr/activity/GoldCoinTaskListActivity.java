/*
 * Shows a paged, pull-to-refresh list of reward tasks under a header with the user's nickname,
 * score and yearly gold total. onCreate reads the token and user id from UserPrefs, builds the
 * views and then the listeners, and starts the score and gold loads. onResume starts a first-page
 * list load each time the screen returns. Every list load goes through TaskListLoadTask, whose
 * loadType decides whether the shared tasks list is cleared or appended to. An empty list starts
 * CompleteCheckTask, which picks between the no-data view and the profile-completion prompt;
 * onDestroy cancels any pending tasks.
 */
package cn.dorvebex.mr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.core.common.api.ScoreApi;
import lib.core.common.util.net.NetworkUtils;
import lib.core.task.parser.GoldCoinTaskParser;
import lib.core.gold.adapter.GoldCoinTaskAdapter;
import lib.core.gold.api.GoldCoinApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.emrandroid.api.TaskApi;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.UserPrefs;
import cn.dorvebex.mr.model.GoldCoinTask;

import cn.dorvebex.android.view.PullToRefreshListView;
import com.listview.PagingListView;
import com.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldCoinTaskListActivity extends BaseActivity {

	PullToRefreshPagingListView listView;
	Activity mContext;

	private TextView userNameView;
	private TextView scoreView;
	private TextView goldView;
	private TextView giftView;
	private View progressView;
	private GoldCoinTaskAdapter adapter;

	private LinearLayout noNetLayout;
	private LinearLayout noDataLayout;
	private LinearLayout noUserCompleteLayout;

	private int pageIndex = 0;
	/**
	 * Stays null until the first load whose response is not empty; the adapter is built with this
	 * null value and is given the real list later through setData.
	 */
	List<GoldCoinTask> tasks;
	/**
	 * Set true whenever a load returns at least one item and false when it returns none; the
	 * paging listener reads it to decide whether to fetch again.
	 */
	boolean hasMoreItems = false;
	private TextView loadMoreButton;

	private ScoreTask scoreTask;
	private GoldYearTotalTask goldTask;
	private String userToken;
	private long userId;

	TaskListLoadTask loadTask;
	private CompleteCheckTask completeTask;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode 1 with RESULT_OK re-reads the token; the score and gold loads are
		// started only in onCreate, so they are not rerun with the new token here.
		if(resultCode==RESULT_OK && requestCode==1) {
			userToken = UserPrefs.preferences.getString("user_token", "");
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		userToken = UserPrefs.preferences.getString("user_token", "");
		setContentView(R.layout.gold_coin_task_list2);
		// A missing id falls back to "0" and becomes 0; a stored value that is not numeric would
		// make Long.valueOf throw NumberFormatException.
		userId = Long.valueOf(UserPrefs.preferences.getString("user_id", "0"));

		// initViews must run first because bindListeners attaches to the views it looks up.
		this.initViews();
		this.bindListeners();
		scoreTask = new ScoreTask();
		scoreTask.execute();

		goldTask = new GoldYearTotalTask();
		goldTask.execute();
	}

	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) makes AsyncTask skip onPostExecute, so no view is touched after the
		// activity is gone.
		if (loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		if (completeTask != null) {
			this.completeTask.cancel(true);
			this.completeTask = null;
		}
		if (scoreTask != null) {
			this.scoreTask.cancel(true);
			this.scoreTask = null;
		}
		if (goldTask != null) {
			this.goldTask.cancel(true);
			this.goldTask = null;
		}
	}

	protected void onResume() {
		super.onResume();
		// Runs on the first resume after onCreate and again after returning from a task detail, so
		// the list is rebuilt from its first page each time.
		this.loadTask = new TaskListLoadTask("load_first");
		this.loadTask.execute();
	}

	private void bindListeners() {
		giftView.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// no action
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header added in initViews, so list positions are offset by
				// one; tapping position 3 opens tasks.get(2).
				if(position == 0) {
					return;
				}
				Intent nextIntent = new Intent(mContext,
						GoldCoinTaskActivity.class);
				Bundle bundle = new Bundle();
				GoldCoinTask task = tasks.get(position - 1);
				// putSerializable requires GoldCoinTask to be Serializable for the detail screen
				// to receive it.
				bundle.putSerializable("task", task);
				nextIntent.putExtras(bundle);
				startActivity(nextIntent);
			}

		});
		listView.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				if (hasMoreItems) {
					loadTask = new TaskListLoadTask("load_next_page");
					loadTask.execute();
				} else {
					// With nothing more to fetch, it ends the loading state, redisplays the
					// current list and turns paging off.
					listView.onFinishLoading(false, tasks);
					listView.setHasMoreItems(false);
					adapter.notifyDataSetChanged();
				}
			}
		});
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This button asks for another page without checking hasMoreItems; next-page
				// results are appended rather than replacing the list.
				loadTask = new TaskListLoadTask("load_next_page");
				loadTask.execute();
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
			@Override
			public void onRefresh() {
				loadTask = new TaskListLoadTask("load_pull_refresh");
				loadTask.execute();
			}
		});
		// 监听无网络状态下的点击
		noNetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTask = new TaskListLoadTask("load_first");
				loadTask.execute();
			}
		});
		((Button)findViewById(R.id.btn_user_complete)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, UserCompleteActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initViews() {
		setWin4TransparentStatusBar();
		setHeaderTitle("有奖任务");
		setHeaderBack();

		progressView = findViewById(R.id.progress);

		this.noNetLayout = findViewById(R.id.layout_no_net);
		this.noDataLayout = findViewById(R.id.layout_no_data);
		this.noUserCompleteLayout = findViewById(R.id.layout_no_user_complete);

		this.listView = findViewById(R.id.gold_coin_eclass_paging_list_view);
		// Inflating against the list but with attachToRoot false gives list layout params, while
		// addHeaderView below does the actual attaching.
		View headView = LayoutInflater.from(mContext).inflate(R.layout.gold_coin_task_list_header2, listView, false);
		userNameView = headView.findViewById(R.id.user_name_tv);
		
		loadMoreButton = headView.findViewById(R.id.load_more_btn);
		
		String userNick = UserPrefs.preferences.getString("user_nick", "");
		if (!TextUtils.isEmpty(userNick)) {
			userNameView.setText(userNick);
		}

		scoreView = headView.findViewById(R.id.user_socre_tv);

		goldView = headView.findViewById(R.id.tv_gold);
		
		giftView = headView.findViewById(R.id.tv_gift);

		listView.addHeaderView(headView);
		// Paging starts off; the first load that returns items turns it on.
		this.listView.setHasMoreItems(false);
		this.adapter = new GoldCoinTaskAdapter(mContext, this.tasks);
		listView.setAdapter(this.adapter);
	}

	/**
	 * 加载用户金币总额
	 */
	class GoldYearTotalTask extends AsyncTask<Object, Integer, String> {

		private boolean networkOk;
		private Exception error;

		@Override
		protected void onPreExecute() {
			// A network type of 0 is treated as no connection, checked on the UI thread before the
			// background work begins.
			networkOk = NetworkUtils.getNetworkType(mContext) != 0;
		}

		@Override
		protected String doInBackground(Object... params) {
			String data = null;
			try {
				if (networkOk) {
					// Without a network, data stays null and onPostExecute returns quietly at its
					// empty check.
					data = GoldCoinApi.getGoldYearTotal(userToken);
				}
			} catch (Exception e) {
				error = e;
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			if (error != null) {
				showToast(error.getMessage());
			} else {
				if (TextUtils.isEmpty(result)) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					// The server reports failures through a non-empty err_msg; optString gives ""
					// when the key is absent, so success passes through.
					String errMsg = jsonObject.optString("err_msg");
					if (!TextUtils.isEmpty(errMsg)) {
						showToast(errMsg);
						return;
					}
					JSONObject basicObject = jsonObject.optJSONObject("data");
					if (basicObject == null || basicObject.length() == 0) {
						return;
					}
					// optInt yields 0 when the field is missing or not numeric, so the header
					// shows "0" in that case.
					int gold = basicObject.optInt("gold_this_year");
					goldView.setText(String.valueOf(gold));

				} catch (JSONException e) {
					showToast("您的网络有些问题，请检查网络后重新试试");
				}

			}
		}
	}

	/**
	 * 加载积分
	 */
	class ScoreTask extends AsyncTask<Object, Integer, String> {

		private boolean networkOk;
		private Exception error;

		@Override
		protected void onPreExecute() {
			networkOk = NetworkUtils.getNetworkType(mContext) != 0;
		}

		@Override
		protected String doInBackground(Object... params) {
			String data = null;
			try {
				if (networkOk) {
					data = ScoreApi.getScore(userToken, "");
				}
			} catch (Exception e) {
				error = e;
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			if (error != null) {
				showToast(error.getMessage());
			} else {
				if (TextUtils.isEmpty(result)) {
					return;
				}

				try {
					JSONObject jsonObject = new JSONObject(result);
					String errMsg = jsonObject.optString("err_msg");
					if (!TextUtils.isEmpty(errMsg)) {
						showToast(errMsg);
						return;
					}
					JSONObject basicObject = jsonObject.optJSONObject("data");
					if (basicObject == null || basicObject.length() == 0) {
						return;
					}
					// Same flow as the gold load: a missing or non-numeric score field shows as 0.
					int score = basicObject.optInt("score");
					scoreView.setText(String.valueOf(score));

				} catch (JSONException e) {
					showToast("您的网络有些问题，请检查网络后重新试试");
				}

			}
		}
	}

	class CompleteCheckTask extends AsyncTask<Object, Integer, String> {

		private Exception error;

		@Override
		protected String doInBackground(Object... params) {
			String data = null;
			try {
				// Unlike the other tasks, there is no network check first; any failure is only
				// logged and no layout changes.
				data = ScoreApi.checkComplete(userId);
			} catch (Exception e) {
				error = e;
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			if (error != null) {
				Log.e(TAG, String.valueOf(error.getMessage()));
			} else {
				try {
					// A null or malformed body throws here and falls to the catch below, leaving
					// both state layouts hidden as onPreExecute of the list load left them.
					JSONObject jsonObject = new JSONObject(data);
					// 处理返回异常
					String errorMsg = jsonObject.optString("err_msg");
					if (!TextUtils.isEmpty(errorMsg)) {
						noDataLayout.setVisibility(View.VISIBLE);
						return;
					}
					// getJSONObject throws when "data" is absent, unlike the optJSONObject used by
					// the score and gold loads.
					JSONObject dataObject = jsonObject.getJSONObject("data");
					String isComplete = dataObject.optString("is_complete");

					// Only "Y" counts as a complete profile and shows the plain no-data view; any
					// other value, including an empty one, shows the prompt to complete it.
					if ("Y".equals(isComplete)) {// 完善行，不显示完善资料组件
						noDataLayout.setVisibility(View.VISIBLE);
						noUserCompleteLayout.setVisibility(View.GONE);
						return;
					} else {// 不完善，显示完善资料组件
						noDataLayout.setVisibility(View.GONE);
						noUserCompleteLayout.setVisibility(View.VISIBLE);
						return;
					}
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
				}
			}
		}
	}

	/**
	 * 加载金币任务列表
	 */
	class TaskListLoadTask extends AsyncTask<Object, Integer, String> {

		private boolean networkOk = false;
		private Exception error;
		/**
		 * One of "load_first", "load_pull_refresh" or "load_next_page"; it controls the spinner,
		 * the refresh header and whether tasks is cleared.
		 */
		private String loadType;

		TaskListLoadTask(String loadType) {
			this.loadType = loadType;
		}

		@Override
		protected void onPreExecute() {
			networkOk = NetworkUtils.getNetworkType(mContext) != 0;
			// All three state layouts are hidden before every load so a stale state never stays
			// over new results.
			noNetLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			noUserCompleteLayout.setVisibility(View.GONE);
			if (networkOk) {
				// Next-page loads leave the spinner as it is; a pull refresh relies on the list's
				// own refresh header instead.
				if ("load_first".equals(loadType)) {// 初次加载
					progressView.setVisibility(View.VISIBLE);
				} else if ("load_pull_refresh".equals(loadType)) {// 下拉刷新
					progressView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			String data = null;
			try {
				if (networkOk) {
					// The request always sends the user id and 10, whatever the loadType; only
					// onPostExecute treats page loads differently.
					data = TaskApi.getTaskList(userId, 10);
				}
			} catch (Exception e) {
				error = e;
			}
			// An empty response from a reachable server is turned into an error so the user sees a
			// message instead of nothing.
			if (networkOk) {
				if (error == null) {
					if (TextUtils.isEmpty(data)) {
						error = new Exception("服务器开小差了，请耐心等待一会儿");
					}
				}
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {
			/**
			 * ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝loading框＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
			 */
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			// Only a pull refresh started the refresh header, so only that case needs to close it.
			if ("load_pull_refresh".equals(loadType)) {
				listView.onRefreshComplete();
			}
			/**
			 * ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝网络无法连接＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
			 */
			if (!networkOk) {
				// The no-network layout is also the retry target: its click listener starts a
				// fresh load_first.
				noNetLayout.setVisibility(View.VISIBLE);
				Log.e(TAG, "当前网络不可用，请检查网络设置");
				return;
			}
			if (error != null) {
				Log.e(TAG, String.valueOf(error.getMessage()));
				// Finishing with an empty list and no more items stops the paging footer after a
				// failed load.
				listView.onFinishLoading(false, new ArrayList<GoldCoinTask>());
				showToast(error.getMessage());
			} else {// 没有错误信息的情况
				if (TextUtils.isEmpty(data)) {
					return;
				} else {
					List<GoldCoinTask> tempItems = null;
					try {
						// A parse failure leaves tempItems null, which the check below treats the
						// same as an empty last page.
						tempItems = GoldCoinTaskParser.parseTasks(data);
					} catch (Exception e) {
						Log.e(TAG, String.valueOf(e.getMessage()));
					}
					// First loads and pull refreshes replace the list; next-page loads keep it and
					// append.
					if ("load_first".equals(loadType)
							|| "load_pull_refresh".equals(loadType)) {// 初次加载
																		// or
																		// 下拉刷新
						if (tasks == null) {
							tasks = new ArrayList<GoldCoinTask>();
						} else {
							tasks.clear();
						}
					}
					// For example, a first load with 10 items sets hasMoreItems true; a later
					// next-page load with 0 items sets it false and turns paging off.
					if (tempItems != null && tempItems.size() > 0) {

						hasMoreItems = true;

						tasks.addAll(tempItems);
						listView.onFinishLoading(hasMoreItems, tempItems);

					} else {// 已经到最后一页
						hasMoreItems = false;
					}
					listView.setHasMoreItems(hasMoreItems);
					listView.onFinishLoading(false, tasks);
					/**
					 * d、列表全部信息处理完毕
					 */
					adapter.setData(tasks);
					adapter.notifyDataSetChanged();
					// Only an empty final list asks whether the profile is complete; any earlier
					// check is cancelled so just one result sets the layouts.
					if (tasks.size() == 0) {
						//判断是否完善名片信息
						if (completeTask != null) {
							completeTask.cancel(true);
						}
						completeTask = new CompleteCheckTask();
						completeTask.execute(true);
					}
				}
			}
		}
	}
}
