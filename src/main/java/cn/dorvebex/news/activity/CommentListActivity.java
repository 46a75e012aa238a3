/*
 * Shows the paged comment list for one content item and lets the user post a new comment or a
 * reply. onCreate reads the content id and branch from the intent, wires the list adapter and
 * starts the first LoadCommentsTask. Each load runs in one of three modes: "load_first",
 * "load_pull_refresh" or "load_more". Every load cancels the one before it, and all of them share
 * the activity's pageIndex and comments fields. Publishing either starts a quick-login check when
 * there is no user token, or runs SubmitCommentTask, which on success resets paging and reloads
 * from the first page.
 */
package cn.dorvebex.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.dorvebex.android.api.CmsApi;
import app.util2.DeviceInfo;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.common.base.LoginHandler;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import async.QuickLoginUnionCheckTask;
import cn.dorvebex.guideline.model.UserBranch;
import cn.dorvebex.news.adapter.CommentListAdapter;
import app.comment.Comment;
import cn.dorvebex.news.model.News;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看评论列表页面
 */
public class CommentListActivity extends BaseActivity {
	/**
	 * Handed to LoginHandler, so the login flow does not keep this activity strongly reachable.
	 */
	private WeakReference<BaseActivity> activityRef;
	private Context context;
	private Toolbar toolbar;
	private TextView titleView;
	private View progressView;
	private View publishButton;
	private View cancelButton;
	private View commentButton;
	private View addCommentLayout;
	private EditText commentEdit;
	// 获取登录用户信息
	private String userKey;
	private LinearLayout footerView;
	private TextView loadMoreText;
	private LinearLayout loadingLayout;
	/**
	 * Comments gathered across pages; null means no page has been appended yet. First and
	 * pull-refresh loads reset it to null, and so does a successful submit.
	 */
	private ArrayList<Comment> comments;
	private CommentListActivity.LoadCommentsTask loadTask;
	private CommentListActivity.SubmitCommentTask submitTask;
	private InputMethodManager imm;
	private CommentListAdapter commentAdapter;
	private PullToRefreshListView listView;
	private News newsItem;
	/**
	 * Count of non-empty pages appended so far, which sets the request offset as pageIndex * 20.
	 * For example, after two full pages, pageIndex is 2 and the next load asks for offset 40.
	 */
	private int pageIndex = 0;
	private UserBranch branch;
	private long contentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_comment_list);
		activityRef = new WeakReference(this);
		this.context = this;
		this.userKey = AppApplication.getUserToken();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getLong returns 0 when the key is absent, so a missing extra loads comments
			// for id 0.
			contentId = bundle.getLong("content_id");
			branch = (UserBranch) bundle.getSerializable("branch");
		}
		initViews();
		bindListeners();
		imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		this.commentAdapter = new CommentListAdapter(
				this.context, this.commentEdit, comments);
		listView.setAdapter(commentAdapter);
		newsItem = new News();
		newsItem.contentid = contentId;
		if (branch != null) {
			newsItem.branch = branch;
		}
		commentAdapter.setNews(newsItem);
		this.loadTask = new CommentListActivity.LoadCommentsTask("load_first",contentId);
		this.loadTask.execute();
		// Tapping reply on a row opens the input box prefilled with that row's nickname.
		commentAdapter.setOnReplyListener(new CommentListAdapter.OnReplyListener() {
			@Override
			public void onReply(String nickName) {
				showCommentInput(nickName);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) stops onPostExecute from running for these tasks, so they do not touch
		// views after the activity is destroyed.
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		if (this.submitTask != null) {
			this.submitTask.cancel(true);
			this.submitTask = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null){ return; }
		// Only result code 1 with extras triggers a reload; any other result leaves the list as it
		// is.
		if (resultCode == 1) {
			if (data.getExtras() == null){ return; }
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			loadTask = new LoadCommentsTask("load_first",contentId);
			loadTask.execute();
		}
	}

	private void initViews(){
		this.toolbar = findViewById(quick.com.core.R.id.toolbar);
		this.titleView = findViewById(R.id.app_header_title);
		this.titleView.setText("评论");
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		progressView = findViewById(com.dramelor.sdk.R.id.progress);
		//发表评论
		publishButton = findViewById(R.id.text_publish);
		//取消评论
		cancelButton = findViewById(R.id.text_cancel);
		//评论
		commentButton = findViewById(R.id.text_comment);
		//底部添加评论背景
		addCommentLayout = findViewById(R.id.rl_add_comment);
		commentEdit = findViewById(R.id.et_comment);
		listView = findViewById(R.id.plv_data_list);
		// Inflated without attaching; showComments adds it to the list only after a full page of
		// 20 arrives.
		footerView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.list_footer, listView, false);
		loadingLayout = (LinearLayout) footerView
				.findViewById(R.id.layout_loading_more);
		loadMoreText = (TextView) footerView
				.findViewById(R.id.tv_load_more);
	}

	private void bindListeners(){
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				hideCommentInput();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		addCommentLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				hideCommentInput();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
			}

			// Keeps the publish button disabled while the box is empty, including after
			// hideCommentInput clears it.
			@Override public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					publishButton.setEnabled(false);
				} else {
					publishButton.setEnabled(true);
				}
			}
		});
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				showCommentInput(null);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// With no token, a quick-login check starts instead of a submit, and the typed
				// text stays in the box.
				if (TextUtils.isEmpty(AppApplication.getUserToken())) {
					String taskKey = DeviceInfo.ConfigLoader.load();
					QuickLoginUnionCheckTask loginAsyncTask = new QuickLoginUnionCheckTask(
							new LoginHandler(activityRef,taskKey));
					loginAsyncTask.execute(taskKey);
				} else {
					String content = commentEdit.getText()
							.toString().trim();
					// Content is trimmed, so whitespace-only input is silently ignored.
					if (!TextUtils.isEmpty(content)) {
						hidenSoftInput(
								imm, commentEdit);
						if (submitTask != null) {
							submitTask.cancel(true);
						}
						// The adapter's source id is parsed with Long.parseLong in the background.
						// A null or non-numeric value is caught as an error there and later shown
						// as a toast.
						submitTask = new SubmitCommentTask(
								content, commentAdapter.getSourceId());
						submitTask.execute();
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// A pull-to-refresh restarts paging from zero in "load_pull_refresh" mode, which hides the
		// full-screen progress view.
		listView.setOnRefreshListener(
				new PullToRefreshListView.OnRefreshListener2() {
					@Override
					public void onRefresh() {
						if (loadTask != null) {
							loadTask.cancel(true);
						}
						loadTask = new CommentListActivity.LoadCommentsTask("load_pull_refresh",contentId);
						loadTask.execute();
					}
				});
		// Tapping the footer appends the next page at the current pageIndex offset.
		footerView.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (loadTask != null) {
							loadTask.cancel(true);
						}
						loadTask = new CommentListActivity.LoadCommentsTask("load_more",contentId);
						loadTask.execute();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
	}

	/**
	 * 显示评论输入框
	 */
	private void showCommentInput(String nickname) {
		addCommentLayout.setVisibility(View.VISIBLE);
		commentEdit.requestFocus();
		// toggleSoftInput flips the keyboard state rather than forcing it open.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		if (!TextUtils.isEmpty(nickname)) {
			// setTextKeepState replaces any typed text with the nickname, keeping the cursor
			// state.
			commentEdit.setTextKeepState(nickname);
		}
	}

	/**
	 * 隐藏评论输入框
	 */
	private void hideCommentInput() {
		// Clearing the text fires the watcher, which disables the publish button again.
		commentEdit.setText(null);
		commentEdit.clearFocus();
		addCommentLayout.setVisibility(View.GONE);
		hidenSoftInput(imm, commentEdit);
	}

	class SubmitCommentTask extends
			AsyncTask<Object, Void, String> {
		private String content;
		private String sourceId;
		private Exception error;

		SubmitCommentTask(String content, String sourceId) {
			this.content = content;
			this.sourceId = sourceId;
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				// Re-reads the token so a login that finished after onCreate is used. This also
				// updates the shared userKey that later list loads send.
				userKey = AppApplication.getUserToken();
				result = CmsApi.addComment(userKey, contentId, content,
						Long.parseLong(sourceId));
			} catch (Exception e) {
				error = e;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			publishButton.setEnabled(false);
		}

		@Override
		protected void onPostExecute(String result) {
			onCommentSubmitted(result);
		}

		protected void onCommentSubmitted(String result) {
			publishButton.setEnabled(true);
			if (error != null) {
				showToast(error.getMessage());
			} else {
				try {
					JSONObject json = new JSONObject(result);
					// Only the exact string "false" counts as failure; a missing or different
					// success value is treated as success.
					if ("false"
							.equals(json.optString("success"))) {
						String errorMsg = json.optString("msg",
								"评论提交失败");
						showToast(errorMsg);
					} else {
						commentEdit.setText(null);
						commentEdit.clearFocus();
						hideCommentInput();
						// Paging and the list are reset here before the reload. The "load_first"
						// onPreExecute resets them again on the UI thread.
						pageIndex = 0;
						comments = null;
						if (loadTask != null) {
							loadTask.cancel(true);
						}
						loadTask = new CommentListActivity.LoadCommentsTask("load_first",contentId);
						loadTask.execute();
					}
				} catch (Exception e) {
					showToast(e.getMessage());
				}
			}
		}

	}
	class LoadCommentsTask extends
			AsyncTask<Object, Void, String> {
		private String mode;
		private Exception error;
		private long contentId;

		LoadCommentsTask(String mode,long contentId) {
			this.mode = mode;
			this.contentId = contentId;
		}

		@Override
		protected void onPreExecute() {
			// The first and pull-refresh modes clear the list and restart at page 0, differing
			// only in whether the progress view shows. The "load_more" mode keeps both and swaps
			// the footer text for its spinner.
			if ("load_first".equals(mode)) {
				progressView.setVisibility(View.VISIBLE);
				comments = null;
				pageIndex = 0;
			} else if ("load_pull_refresh".equals(mode)) {
				progressView.setVisibility(View.GONE);
				comments = null;
				pageIndex = 0;
			} else if ("load_more".equals(mode)) {
				loadMoreText.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				// Reads the shared pageIndex and userKey from the background thread and requests
				// 20 items. For example, pageIndex 3 requests offset 60 with a limit of 20.
				result = CmsApi.getCommentList(
						userKey, contentId, pageIndex
								* 20, 20);
			} catch (Exception e) {
				error = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			showComments(result);
		}

		/**
		 * The mode's loading indicator is undone first, so it clears even when the request failed.
		 */
		protected void showComments(String result) {
			ArrayList<Comment> nComments = null;
			if ("load_first".equals(mode)) {
				progressView.setVisibility(View.GONE);
			} else if ("load_more".equals(mode)) {
				loadingLayout.setVisibility(View.GONE);
				loadMoreText.setVisibility(View.VISIBLE);
				listView.setLoading(false);
			} else if ("load_pull_refresh".equals(mode)) {
				listView.onRefreshComplete();
			}
			if (error != null) {
				showToast(error.getMessage());
			} else {
				// An empty response leaves the list, the footer and the adapter untouched.
				if (!TextUtils.isEmpty(result)) {
					try {
						nComments = parseComments(result);
					} catch (Exception e) {
						showToast(e.getMessage());
						return;
					}
					// An empty page removes the footer and keeps pageIndex. The adapter is still
					// refreshed, with a null list if nothing has loaded yet.
					if (nComments == null || nComments.size() <= 0) {
						listView.removeFooterView(footerView);
					} else {
						// A short page is taken as the last one. For example, 13 items remove the
						// footer, while exactly 20 add it back if it is absent.
						if (nComments.size() < 20) {
							listView.removeFooterView(footerView);
						} else if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						if (comments == null) {
							comments = new ArrayList<Comment>();
						}
						comments.addAll(nComments);
						// pageIndex advances only when items were appended, so a retried
						// "load_more" asks for the same offset again.
						pageIndex = pageIndex + 1;
					}
					commentAdapter.setComments(comments);
					commentAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * 解析评论JSON
	 */
	private ArrayList<Comment> parseComments(String json)
			throws Exception {
		// Returns null for empty input or a missing or empty data_list, which callers treat as "no
		// more comments". It throws with the server text when err_msg is non-empty.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JSONObject jsonObject = new JSONObject(json);
		String errorMsg = jsonObject.optString("err_msg");
		if (!TextUtils.isEmpty(errorMsg)) {
			throw new Exception(errorMsg);
		}
		JSONArray jsonArray = jsonObject
				.optJSONArray("data_list");
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		ArrayList<Comment> comments = new ArrayList<Comment>();
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			// getJSONObject throws if an entry is not an object, which aborts parsing of the whole
			// page.
			JSONObject object = jsonArray.getJSONObject(i);
			comments.add(new Comment(object));
		}
		return comments;
	}
}
