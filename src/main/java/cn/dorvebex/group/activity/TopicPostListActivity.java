/*
 * Shows a topic and its paged replies in a pull-to-refresh list, and lets the user reply, share
 * the topic or jump to the comments. onCreate reads the topic from intent extras, or only its id
 * from the last segment of the intent's data uri, then wires views and listeners and starts a
 * PostLoadTask for the page that holds the requested topic level. Every first load, refresh and
 * load-more goes through the single loadTask field: starting a new task cancels the running one,
 * the task fetches JSON off the main thread, and onPostExecute replaces or appends to the shared
 * posts list, rebuilds pageInfo and scrolls. Results from the reply editor, image pickers and
 * token refresh arrive in onActivityResult and either trigger a reload or update fields in place.
 */
package cn.dorvebex.group.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.adapter.BitmapGridAdapter;
import app.adapter.TopicPostAdapter;
import app.api.group.GroupApi;
import parser.GroupJsonParser;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.PermissionUtil;
import app.common.prefs.StorageDirs;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import app.util2.AppInitializer;
import app.util2.BitmapUtils;
import app.util2.PopupUtils;
import app.util4.ToastUtils;
import cn.dorvebex.android.common.view.SwipeBackActivity;
import cn.dorvebex.android.view.PullToRefreshListView;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.PageInfo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;
import com.mob.onekeyshare.customizeshare.Platform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import community.model.PostInfo;
import community.model.TopicInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TopicPostListActivity extends SwipeBackActivity {

    /**
     * The load type decides which indicator onPreExecute shows and onPostExecute clears. It also
     * decides whether posts is discarded (first load and pull refresh) or appended to (load more).
     */
    private static final String LOAD_FIRST = "load_first";
    private static final String LOAD_MORE = "load_more";
    private static final String LOAD_PULL_REFRESH = "load_pull_refresh";
    /**
     * Sort order sent with each request. sortOrder stays null until a pull refresh sets it to this
     * value, and every later load keeps it.
     */
    private static final String ORDER_ASC = "asc";
    /**
     * Page size used both to turn topicLevel into a page number and to turn a page into the
     * request offset (page - 1) * 20.
     */
    private static final int POST_COUNT_PER_PAGE = 20;
    /**
     * Request code for the reply editor; a result code of 1 from it triggers a reload from the
     * last known page.
     */
    private static final int REQUEST_POST_EDIT = 1005;
    private OnBackPressedCallback backPressedCallback;

    private final static File cacheDir = StorageDirs.getGuidelineImageDirectory();
    private Context context;
    private Toolbar toolbar;
    private TextView titleView;
    private ProgressBar progressBar;
    private PullToRefreshListView listView;
    private LinearLayout wtDicListFooter;
    private AlertDialog dialog;
    private EditText contentEdit;
    private String userId;
    /**
     * Becomes true when a non-empty user token exists, either at creation or after request 1004
     * returns RESULT_OK; nothing in this class sets it back to false.
     */
    private boolean loadIsLogin = false;
    private InputMethodManager imm;
    private View replyView;
    private View commentButton;
    private View commentTextView;
    private View shareIconView;
    private View shareTextView;
    private TextView commentsCountView;
    private TopicInfo topic;
    private long topicId;
    /**
     * Posts shown by the adapter. It is null until the first successful load, recreated on first
     * load and pull refresh, and grown by load more.
     */
    private ArrayList<PostInfo> posts;
    /**
     * Rebuilt after each load that yields a topic, from replyCount + 1 and the page just fetched.
     * Load more reads page_next from it and the post-edit reload reads page_total.
     */
    private PageInfo pageInfo;
    private TopicPostAdapter postAdapter;
    private int groupId;
    private String groupName;
    /**
     * Set when the reply editor reports success so the next completed load scrolls past the last
     * post; onPostExecute clears it after using it.
     */
    private boolean needReload = false;
    private Bundle extras;
    private String sortOrder;
    /**
     * Position of the post to open, taken from topic_level in the extras. It stays 0 when the
     * screen is opened from a uri, which keeps the first load on page 1.
     */
    private int topicLevel;
    private String topicTitle;
    private String topicContent;
    /**
     * Holds the request in flight. Each new load cancels it first, and onDestroy cancels and
     * clears it.
     */
    private PostLoadTask loadTask;
    private String photoPath;
    private File photoFile;
    private String imagePath;
    private PopupWindow popup;
    private boolean popupShowing = false;
    private ImageView imageView;
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private LocalDataStore apiClient;
    private String from;
    private BitmapGridAdapter replyAdapter;
    private PostInfo currentPost;
    private final Handler mainHandler = new Handler();
    /**
     * Dispatches results by request code. Codes 1001 and 1002 store an image path in photoPath and
     * show a preview; REQUEST_POST_EDIT reloads; 1004 rereads the user token; 1006 swaps one
     * edited post into the list without a network call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001: // 处理相册图片
                if (data == null) return;
                Uri uri = data.getData();//得到uri，后面就是将uri转化成file的过程。
                // The path is first taken straight from the uri; when that yields an empty result,
                // a second lookup through the context is tried.
                String imgPath = AppInitializer.getPathFromUri(uri);
                if (TextUtils.isEmpty(imgPath)) {
                    imgPath = AppInitializer.getRealPathFromUri(context, uri);
                }
                // Only a file whose extension maps to the photo type is accepted; anything else
                // shows a toast and leaves photoPath unchanged.
                String imgType = AppInitializer.getFileType(AppInitializer.getFileExtension(imgPath));
                if (!"photo".equals(imgType)) {
                    ToastUtils.showWithDuration("请选择图片文件。", Toast.LENGTH_SHORT);
                    return;
                }
                photoPath = imgPath;
                // The preview is decoded with 200 by 200 bounds and shown in imageView, while
                // photoPath keeps the full path.
                Bitmap microBitmap = BitmapUtils.decodeSampledFile(imgPath, 200, 200);
                imageView.setImageBitmap(microBitmap);
                imageView.setVisibility(View.VISIBLE);
                break;
            case 1002: // 拍照相关操作
                // This result is read from photoFile, not from the intent. Its path is copied into
                // the field photoPath, which the local variable of the same name shadows here.
                String photoPath = photoFile.getAbsolutePath();
                this.photoPath = photoPath;
                // read photo file as bitmap
                Bitmap photoMicroBitmap = BitmapUtils.decodeSampledFile(photoPath, 200, 200);
                imageView.setImageBitmap(photoMicroBitmap);
                imageView.setVisibility(View.VISIBLE);
                break;
            case REQUEST_POST_EDIT: // 回复返回
                if (resultCode == 1) {
                    needReload = true;
                    // Cancelling first stops the older load from delivering its result after this
                    // reload has started.
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    // This reloads from the last page (page_total) after the edit screen reports
                    // success. needReload then moves the selection past the end of the list.
                    // Without an earlier successful load it starts from page 1.
                    loadTask = new PostLoadTask(LOAD_FIRST, topicId, pageInfo != null ? pageInfo.page_total : 1, sortOrder);
                    loadTask.execute();
                }
                break;
            case 1004: // 登录成功后返回
                if (resultCode == RESULT_OK) {
                    // The token is read again after the returning screen reports RESULT_OK, and
                    // loadIsLogin becomes true only when it is non-empty.
                    userId = AppApplication.getUserToken();
                    if (!TextUtils.isEmpty(userId)) {
                        loadIsLogin = true;
                    }
                }
                break;
            case 1006: // 修改回复返回
                if (resultCode == 1) {
                    Bundle bundle = data.getExtras();
                    PostInfo editPost = null;
                    if (bundle != null) {
                        editPost = (PostInfo) bundle.getSerializable("data");
                    }
                    if (editPost != null) {
                        // The post at index_edit is replaced in the shared list and redrawn, then
                        // the list scrolls to index + 1.
                        int editIndex = bundle.getInt("index_edit");
                        posts.set(editIndex, editPost);
                        postAdapter.setPosts(this.posts);
                        postAdapter.notifyDataSetChanged();
                        listView.setSelection(editIndex + 1);
                    }
                }
                break;

        }
    }

    /**
     * Reads the topic, saves the visited group, builds the views and starts the first load. With
     * the topic extra, topic_level, the group and from come along with it; otherwise only topicId
     * is known, and topic stays null until the server answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_topic_post_list);
        this.context = this;
        this.userId = AppApplication.getUserToken();
        if (!TextUtils.isEmpty(this.userId)) {
            this.loadIsLogin = true;
        }
        this.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.extras = getIntent().getExtras();
        if (this.extras != null && this.extras.getSerializable("topic") != null) {
            this.topic = (TopicInfo) this.extras.getSerializable("topic");
            this.topicLevel = this.extras.getInt("topic_level");
            this.topicId = this.topic.topicId;
            this.topicContent = this.topic.summary;
            if (this.topic.group != null) {
                this.groupId = this.topic.group.groupId;
                this.groupName = this.topic.group.name;
            }
            // from is read only when the topic extra is present; the value app_push makes both the
            // up button and back press route to MainActivity.
            this.from = this.extras.getString("from");
        } else {
            // 从URL中解析话题id
            Uri uri = getIntent().getData();
            if (uri != null) {
                List<String> pathSegments = uri.getPathSegments();
                int size = pathSegments.size();
                if (size >= 1) {
                    String last = pathSegments.get(size - 1);
                    // Only an all-digit last segment is parsed. Otherwise topicId stays 0, and
                    // that id is what the first load requests.
                    if (TextUtils.isDigitsOnly(last)) {
                        this.topicId = Long.parseLong(last);
                    }
                }
            }
        }
        //保存访问的group
        try {
            apiClient = DbManager.getGuidelineDatabase(getApplicationContext());
            // groupId can only become positive when the topic extra carried a group, so topic is
            // non-null here. Any exception, such as a non-numeric user id failing parseLong, is
            // logged and the screen carries on.
            if (groupId > 0 && !TextUtils.isEmpty(this.topic.group.name)) {
                apiClient.saveUserGroup(this.topic.group, Long.parseLong(AppApplication.getUserId()));
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        // Views must exist before listeners are bound and before the adapter is attached, since
        // both read the view fields.
        initViews();
        bindListeners();

        // posts is still null here; the loaded list reaches the adapter later through setPosts in
        // onPostExecute.
        postAdapter = new TopicPostAdapter(context, posts, topic);
        listView.setAdapter(postAdapter);

        replyAdapter = new BitmapGridAdapter(context);

        //第一次加载数据
        int page = 1;
        // Rounds topicLevel up to its page. For 45, 45 / 20 = 2 with remainder 5, so page 3; 40
        // gives exactly page 2; any value up to 20 stays on page 1.
        if (topicLevel > POST_COUNT_PER_PAGE) {
            page = topicLevel / POST_COUNT_PER_PAGE;
            if (topicLevel % POST_COUNT_PER_PAGE != 0) {
                page += 1;
            }
        }
        loadTask = new PostLoadTask(LOAD_FIRST, topicId, page, sortOrder);
        loadTask.execute();

        SharedPreferences slideConfig = ConfigPreferences.slideConfig;
        // The flag is written only when showPopupDropdown reports the tip appeared, so an attempt
        // that doesn't show it is retried on the next visit.
        if (!slideConfig.getBoolean("dic_new_tip_flag", false)) {
            View barDisplayView = this.findViewById(R.id.rl_title);
            boolean shown = PopupUtils.showPopupDropdown(this, barDisplayView, R.drawable.dic_news_tip);
            if (shown) {
                SharedPreferences.Editor editor = slideConfig.edit();
                editor.putBoolean("dic_new_tip_flag", true);
                editor.apply();
            }
        }

        registerBackCallback();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task stops its onPostExecute from touching views of this finished
        // activity, and the popup and dialog are dismissed along with it.
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (popup != null) {
            popup.dismiss();
            popup = null;
            popupShowing = false;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        boolean result;
        //点击toolbar左侧返回键
        if (id == android.R.id.home) {
            //如果时从外部推送过来的，点击返回时就到首页
            if ("app_push".equals(this.from)) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        // The click is reported to the analytics helper on every path before returning.
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 opens the share dialog for the current topic only when every entry in
        // grantResults is granted; otherwise a denial toast is shown.
        switch (requestCode) {
            case 1:
                if (PermissionUtil.isAllGranted(grantResults)) {
                    showShareDialog(topic);
                } else {
                    showToast(R.string.permission_share_denied);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 隐藏软键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {

        // One shared listener serves all five bottom-bar views and switches on the view id. Pull
        // refresh restarts from page 1, and scrolling to the end asks for the next page.
        this.replyView.setOnClickListener(this.clickListener);
        this.shareIconView.setOnClickListener(this.clickListener);
        this.shareTextView.setOnClickListener(this.clickListener);
        this.commentButton.setOnClickListener(this.clickListener);
        this.commentTextView.setOnClickListener(this.clickListener);

        // 下拉刷新
        listView.setOnRefreshListener(this::refreshPosts);
        // 加载更多
        listView.setOnLoadListener(this::loadMorePosts);
    }

    /**
     * Share is ignored while topic is null. Reply opens PostEditActivity with whichever topic id
     * is known. The comment views move the list selection to position 2. Every click also
     * dismisses the popup if one is open.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
           if (id == R.id.image_share || id == R.id.tv_share) {
                //分享话题列表
                if (topic == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showShareDialog(topic);
            } else if (id == R.id.text_reply) {
               Intent editIntent = new Intent(context, PostEditActivity.class);
               Bundle bundle = new Bundle();
               // topic.topicId is preferred, but a uri-opened screen whose first load hasn't
               // finished has only the parsed topicId.
               bundle.putLong("topic_id", topic != null ? topic.topicId : topicId);
               if (topic != null && topic.group != null) {
                   bundle.putInt("group_id", topic.group.groupId);
               }
               editIntent.putExtras(bundle);
               // 进入回复编辑页面
               startActivityForResult(editIntent, REQUEST_POST_EDIT);
           } else if (id == R.id.image_comment || id == R.id.tv_comment) {
                listView.setSelection(2);
            }
            if (popup != null) {
                popup.dismiss();
                popup = null;
                popupShowing = false;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 初始化界面
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        replyView = findViewById(R.id.text_reply);
        commentButton = findViewById(R.id.image_comment);
        commentTextView = findViewById(R.id.tv_comment);
        shareIconView = findViewById(R.id.image_share);
        shareTextView = findViewById(R.id.tv_share);
        commentsCountView = (TextView) findViewById(R.id.text_comments_num);

        titleView = (TextView) findViewById(R.id.app_header_title);
        titleView.setText("话题详情");

        progressBar = (ProgressBar) findViewById(R.id.progress);

        listView = (PullToRefreshListView) findViewById(R.id.lv_data_list);


        LayoutInflater footerInflater = LayoutInflater.from(context);
        // The footer is inflated with the list as layout parent but not attached; onPostExecute
        // adds or removes it depending on whether another page follows.
        wtDicListFooter = (LinearLayout) footerInflater.inflate(R.layout.listview_footer, listView, false);
        wtDicListFooter.setEnabled(false);
        wtDicListFooter.setClickable(false);

        contentEdit = (EditText) findViewById(R.id.et_content);
        imageView = (ImageView) findViewById(R.id.iv_image);
        if (this.topic != null) {
            commentsCountView.setText(String.valueOf(this.topic.replyCount));
            // Counts above 99 show the comment_over_size string instead of the number.
            if (99 < this.topic.replyCount) {
                commentsCountView.setText(R.string.comment_over_size);
            } else {
                commentsCountView.setText(String.valueOf(this.topic.replyCount));
            }
        }
    }

    private void refreshPosts() {
        // Pull refresh always fetches page 1 and switches the sort to ascending for this and every
        // later load.
        sortOrder = ORDER_ASC;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new PostLoadTask(LOAD_PULL_REFRESH, topicId, 1, sortOrder);
        loadTask.execute();
    }

    private void loadMorePosts() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Load more starts only once at least one post has loaded, and it asks for
        // pageInfo.page_next in the current order. The running task is cancelled even when nothing
        // new starts.
        if (posts != null && posts.size() > 0) {
            loadTask = new PostLoadTask(LOAD_MORE, topicId, pageInfo.page_next, sortOrder);
            loadTask.execute();
        }
    }

    private void registerBackCallback() {
        // Any earlier callback is disabled and removed, so only one handler answers back presses.
        if (backPressedCallback != null) {
            backPressedCallback.setEnabled(false);
            backPressedCallback.remove();
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if ("app_push".equals(from)) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        };

        backPressedCallback = callback;
        // Registering with this activity as lifecycle owner makes the dispatcher drop the callback
        // once the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * 保存分享图标到本地
     */
    private void saveShareIcon(Context context) {
        try {
            imagePath = StorageDirs.getCacheDirectory().toString() + "/ic_launcher.png";
            File file = new File(imagePath);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_icon_gray);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    String path = imagePath;
                    if (!path.substring(path.lastIndexOf(".") + 1).toUpperCase().contains("PNG")) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                    }
                    fos.flush();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (imagePath != null) {
                new File(imagePath).delete();
            }
        }
    }

    /**
     * 分享对话框
     */
    private void showShareDialog(TopicInfo topic) {

        // saveShareIcon must run first because it sets imagePath, which becomes the share image.
        // The share text joins the topic title and a topic link built from topicId.
        saveShareIcon(context);
        String TEST_IMAGE = imagePath;               //分享图标绝对路径
        String TEST_URL = "https://m.app.example/group/topic/" + topic.topicId;
        String SITE_NAME = getString(R.string.app_name);
        String SITE_URL = getString(R.string.site_url);
        String TEST_WeChatPath = "";
        String TEST_isNetImage = "0";
        String TEST_Text = topic.title + "~" + TEST_URL;           //分享描述

        //自定义分享
        List<Platform> listPlatform = new ArrayList<>(2);
        listPlatform.add(new Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false));
        listPlatform.add(new Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false));

        Dialog dialog = new CustomizedShareDialog.Companion.Builder(TopicPostListActivity.this)
                .platforms(listPlatform)
                .imagePath(TEST_IMAGE)
                .title(topic.title)
                .titleUrl(TEST_URL)
                .url(TEST_URL)
                .text(TEST_Text)
                .site(SITE_NAME)
                .siteUrl(SITE_URL)
                .wxPath(TEST_WeChatPath)
                .isNetImage(TEST_isNetImage)
                .show();
        // The dialog returned by show() is adjusted afterwards. Its default window background is
        // removed, and it is pinned to the bottom at the full width of the default display.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }



    /**
     * Fetches one page of the topic and its posts off the main thread. All request values are
     * fixed at construction, and error carries any exception from the background step to
     * onPostExecute, which reports it instead of parsing.
     */
    class PostLoadTask extends AsyncTask<Object, Integer, String> {
        private final String loadType;
        private final long topicId;
        private final int page;
        private final String order;
        private Exception error;

        PostLoadTask(String _loadType, long _topicId, int _page, String _order) {
            this.loadType = _loadType;
            this.topicId = _topicId;
            this.page = _page;
            this.order = _order;
        }

        @Override
        protected String doInBackground(Object... object) {
            String resultJson = null;
            try {
                // The page becomes an offset: page 3 asks for 20 posts starting at 40.
                resultJson = GroupApi.getTopicInfo(userId, topicId, (page - 1) * POST_COUNT_PER_PAGE, POST_COUNT_PER_PAGE, order);
            } catch (Exception e) {
                error = e;
            }
            return resultJson;
        }

        @Override
        protected void onPreExecute() {
            // Only the first load shows the progress bar. Pull refresh hides it, and load more
            // shows the footer instead.
            if (LOAD_FIRST.equals(loadType)) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (LOAD_PULL_REFRESH.equals(loadType)) {
                progressBar.setVisibility(View.GONE);
            } else if (LOAD_MORE.equals(loadType)) {
                progressBar.setVisibility(View.GONE);
                wtDicListFooter.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(String resultJson) {

            //初次加载完成或者刷新完成去掉加载中提示
            if (LOAD_FIRST.equals(loadType)) {
                progressBar.setVisibility(View.GONE);
            } else if (LOAD_MORE.equals(loadType)) {
                //滚动加载完成删除footer view
                listView.removeFooterView(wtDicListFooter);
            } else if (LOAD_PULL_REFRESH.equals(loadType)) {
                listView.onRefreshComplete();
            }

            // A transport error or an empty body returns before posts is touched, so the screen
            // keeps its previous list.
            if (error != null) {
                showToast(error.getMessage());
                listView.setLoading(false);
                return;
            }

            if (TextUtils.isEmpty(resultJson)) {
                listView.setLoading(false);
                return;
            }

            // First load and pull refresh replace the list; load more keeps it and appends the new
            // page.
            if (LOAD_FIRST.equals(loadType) || LOAD_PULL_REFRESH.equals(loadType)) {
                posts = null;
            }

            if (posts == null) {
                posts = new ArrayList<>();
            }

            try {
                // Every response replaces topic, which is how a uri-opened screen gets its topic.
                // A zero topicId in the response falls back to the id this screen asked for, and a
                // non-empty topicTitle overrides the title.
                topic = GroupJsonParser.parseTopicInfo(resultJson);
                if (topic != null) {
                    postAdapter.setTopic(topic);
                    if (topic.topicId == 0) {
                        topic.topicId = TopicPostListActivity.this.topicId;
                        if (!TextUtils.isEmpty(topicTitle)) {
                            topic.title = topicTitle;
                        }
                    }
                }
                ArrayList<PostInfo> fetchPosts = GroupJsonParser.parsePostList(resultJson);
                if (fetchPosts != null && fetchPosts.size() > 0) {
                    posts.addAll(fetchPosts);
                    // currentPost is the first post of the whole list, not of the page just
                    // fetched.
                    currentPost = posts.get(0);
                }
            } catch (Exception e) {
                showToast(e.getMessage());
                listView.setLoading(false);
                return;
            }
            // The total passed is replyCount plus one. It needs a non-null topic, so a response
            // without one is treated like an empty body.
            if (topic == null) {
                listView.setLoading(false);
                return;
            }
            pageInfo = new PageInfo(topic.replyCount + 1, page);
            // When page_next_state is 0, the footer is dropped, the adapter is marked as first
            // load and setLoading(true) is called. Otherwise the footer is added only if none is
            // attached, so repeated loads don't stack copies of it.
            if (pageInfo.page_next_state == 0) {
                //加载完成去掉footer view
                listView.removeFooterView(wtDicListFooter);
                // set first load to true
                postAdapter.setFirstLoad(true);
                listView.setLoading(true);
            } else if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(wtDicListFooter, null, false);
                listView.setLoading(false);
            }

            // The group id and name come from the intent's topic when it carried a group. When the
            // screen was opened from a URL, the server's values are kept.
            if (topic.group != null && groupId > 0) {
                topic.group.groupId = groupId;
                topic.group.name = groupName;
            }

            // The adapter receives the same list object on every load, and it is then notified so
            // the rows redraw.
            postAdapter.setTopic(topic);
            postAdapter.setPosts(posts);
            postAdapter.notifyDataSetChanged();
            // After posting a reply the list jumps past its end. A first load with a topicLevel
            // lands on that post. Other first loads and refreshes go to position 1, and load more
            // leaves the scroll where it is.
            if (needReload) {
                listView.setSelection(posts.size() + 1);
                needReload = false;
            } else if (topicLevel > 0 && LOAD_FIRST.equals(loadType)) {
                // This scrolls to the target post within the loaded page. For example, topicLevel
                // 45 gives cursor 5 and selection 6. When topicLevel is an exact multiple of 20,
                // the cursor is 20, the last post of the page.
                int cursor = (topicLevel - 1) % POST_COUNT_PER_PAGE + 1;
                listView.setSelection(cursor + 1);
            } else if (!LOAD_MORE.equals(loadType)) {
                listView.setSelection(1);
            }

        }

    }

}
