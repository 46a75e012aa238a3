/*
 * Copies the post ids and any text being edited from the intent extras into one PostInfo. The
 * title field is shown only for a new topic or when a title is being edited, and a visible title
 * field is also what makes the title required and sent. Publishing runs GroupApi.addTopic on an
 * AsyncTask with mode "add" or "upd". A response that carries err_msg is shown as a toast; any
 * other non-empty JSON response closes the screen with the result.
 */
package cn.dorvebex.group.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import app.api.group.GroupApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import community.model.PostInfo;

/**
 * Writes a group post: a new topic in a group (title and content), a reply in a topic (to a floor
 * when reply_floor is given), or an edit of one's own post (data_edit). On success the screen
 * returns result code 1 with the post under "data" and its list position under "index_edit".
 */
public class PostEditActivity extends BaseActivity {
    private EditText titleEdit;
    private EditText contentEdit;
    private PostInfo post;
    private String mode = "add";
    private int editIndex;
    private SubmitTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_edit);
        // Without extras an empty Bundle is used, so each getInt and getLong below returns 0 and
        // each getString returns null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        PostInfo edited = (PostInfo) extras.getSerializable("data_edit");
        post = edited != null ? edited : new PostInfo();
        if (edited != null) {
            mode = "upd";
        }
        // These fields are overwritten in edit mode too, so an edit caller must pass the ids
        // again. For example, a missing topic_id becomes 0 and turns the screen into a new-topic
        // editor.
        post.flags = extras.getInt("group_id");
        post.ident = extras.getLong("topic_id");
        post.postId = extras.getLong("post_id");
        post.postIdValue = extras.getLong("reply_postid");
        post.tag = extras.getString("reply_users");
        editIndex = extras.getInt("index_edit");

        titleEdit = findViewById(R.id.et_title);
        contentEdit = findViewById(R.id.et_content);
        String titleEdited = extras.getString("title_edit");
        // A topic_id of 0 or less means no topic exists yet. For example, extras holding only
        // group_id show the title field and the header "发表话题".
        boolean newTopic = post.ident <= 0;
        titleEdit.setVisibility(newTopic || titleEdited != null ? View.VISIBLE : View.GONE);
        if (titleEdited != null) {
            titleEdit.setText(titleEdited);
        }
        if (extras.getString("content_edit") != null) {
            contentEdit.setText(extras.getString("content_edit"));
        }
        int replyFloor = extras.getInt("reply_floor");
        // reply_floor defaults to 0, so the hint changes only for a real floor; 5 gives "回复5楼".
        if (replyFloor > 0) {
            contentEdit.setHint("回复" + replyFloor + "楼");
        }
        setHeaderTitle(edited != null ? "编辑" : newTopic ? "发表话题" : "回复");
        findViewById(R.id.text_publish).setOnClickListener(v -> publish());
    }

    private void publish() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty. The title
        // is required only while its field is visible.
        if (TextUtils.isEmpty(content) || (titleEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(title))) {
            showToast("请输入内容");
            return;
        }
        post.content = content;
        // When the title field is hidden, alias is sent as null, so a reply carries no title.
        post.alias = titleEdit.getVisibility() == View.VISIBLE ? title : null;
        // The cancelled task's onPostExecute no longer runs, so only the latest submit can show a
        // toast or close the screen.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        submitTask = new SubmitTask();
        submitTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onPostExecute from running, so it cannot toast or finish after the
        // activity is destroyed.
        if (submitTask != null) {
            submitTask.cancel(true);
        }
    }

    class SubmitTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            try {
                // This runs on a worker thread. An exception is stored in error instead of being
                // thrown, so that onPostExecute can show it on the main thread.
                return GroupApi.addTopic(AppApplication.getUserToken(), mode, post, null);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // An empty or null response is ignored: no toast appears and the screen stays open.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // A response that is not valid JSON falls into the catch below and shows "网络错误".
                String errMsg = new JSONObject(result).optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
            } catch (Exception e) {
                showToast("网络错误");
                return;
            }
            Intent data = new Intent();
            data.putExtra("data", post);
            data.putExtra("index_edit", editIndex);
            // The result code is 1, not RESULT_OK (-1), so callers must check for 1. The post sent
            // back is the same object given to addTopic, holding the new content and title.
            setResult(1, data);
            finish();
        }
    }
}
