/*
 * Collects a feedback report (a category from a radio group, the text, name, phone, an optional
 * email and up to three images) and submits it to the server. Image slots fill in order: slots 2
 * and 3 accept a tap only once the earlier slots hold a path, and deleting a slot shifts the later
 * paths down so the filled slots stay contiguous. Tapping a slot records pickTarget and opens a
 * camera-or-gallery sheet. That choice may show a rationale dialog and request runtime
 * permissions, depending on the SDK level, before onActivityResult stores the returned path in the
 * slot named by pickTarget. Submitting runs FeedbackSubmitTask, which reads the form and
 * compresses the images, uploads everything through FeedbackApi, and then shows either an error or
 * a success dialog followed by finish().
 */
package cn.dorvebex.guideline.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.analytics.PrefKeys;
import app.binding.FeedbackV2Binding;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.PermissionUtil;
import app.di.AppComponentHolder;
import repository.GuidelineRepository;
import app.network.gson.ApiObserver;
import constant.ErrorType;
import util.ToastUtil;
import app.ui.PermissionDialog;
import app.util2.AppInitializer;
import app.util2.AppUtils;
import app.util2.BitmapUtils;
import app.util2.DeviceInfo;
import app.util2.NetworkUtils;
import app.util4.AndroidBug5497Workaround;

import cn.dorvebex.android.api.FeedbackApi;
import cn.dorvebex.android.api.ResultTransformers;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.view.EditTextTouchListener;
import cn.dorvebex.guideline.view.MyRadioGroup;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import util.StringUtils;

public class FeedbackV2Activity extends BaseActivity {

    /**
     * Obtained once in onCreate and handed to hideKeyboard before each image-source sheet opens,
     * so the keyboard does not cover the sheet.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Same object as this activity; used for dialogs, inflation, permission checks and from inside
     * the submit task.
     */
    private Context context;
    /**
     * The running submit task, if any; a new submit cancels the previous one first, and onDestroy
     * cancels whatever is left.
     */
    private FeedbackSubmitTask submitTask;

    /**
     * Read from the user preferences; userToken is empty when none is cached and is sent as-is
     * with the feedback, while id and nick are only read when a token exists.
     */
    private String userToken, userId, userNick;
    /**
     * Written by the slot click handlers just before the source sheet opens and read in
     * onActivityResult to decide which slot receives the image; while it is 0, a returned image is
     * assigned to no slot.
     */
    private int pickTarget = 0;  //选择的图片 1/2/3
    /**
     * Original paths, always filled from slot 1 upward; the delete handlers move later paths down
     * to keep that order.
     */
    private String imagePath1, imagePath2, imagePath3; //原图
    /**
     * Rebuilt on every submit in onPreExecute; a value stays null when compression throws, and
     * doInBackground then falls back to the original path.
     */
    private String compressedPath1, compressedPath2, compressedPath3; //压缩后
    /**
     * Optional extras, forwarded unchanged to submitFeedback; when they are absent, mainId and
     * subId both default to 0.
     */
    private String articleType;
    private long mainId;
    private int subId;
    /**
     * Created by openCamera right before each capture and read back when request code 25 returns,
     * so it always refers to the latest capture.
     */
    private File photoFile;     //拍照生成的文件
    private Dialog imageSourceDialog;
    private Dialog extraDialog;
    /**
     * Gallery read permission below API 33; openGallery switches to the media-images array on 33
     * and needs none from 34.
     */
    private static final String[] readStoragePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] mediaImagePermissions = {Manifest.permission.READ_MEDIA_IMAGES};
    /** API 33 以下：相机 + 写存储 */
    private static final String[] cameraAndStoragePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /** API 33+：仅相机 */
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Bottom sheet shown after a successful submit; kept in a field so onDestroy can dismiss it.
     */
    private Dialog successDialog;
    /**
     * Sent with the submit and with the appraise log; it keeps this default until the radio group
     * reports a change.
     */
    private String feedbackType = "软件问题";
    GuidelineRepository apiService;
    /**
     * Filled from the "from" and "appraise_log_id" extras. When a bundle exists without those
     * keys, getString returns null, so the click handler tests source with isEmpty before
     * comparing it.
     */
    private String source = "";
    private String appraiseLogId = "";
    private FeedbackV2Binding binding;

    /**
     * The view binding is inflated and set before anything else reads binding fields. User info
     * and extras are loaded before initViews and bindListeners, because the handlers read those
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FeedbackV2Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        AppComponentHolder.obtain().getAppComponent().inject(this);
        AndroidBug5497Workaround.attach(this);

        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // get user info from cache
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        // User id and nick are only looked up when a token is cached; without one they stay null.
        if (!TextUtils.isEmpty(userToken)) {
            userId = ConfigPreferences.userConfig.getString("user_id", "");
            userNick = ConfigPreferences.userConfig.getString("user_nick", "");
        }

        Bundle bundle = getIntent().getExtras();
        // Without extras, articleType stays null, the ids stay 0, and source and appraiseLogId
        // keep their empty-string defaults.
        if (bundle!=null) {
            articleType = bundle.getString("article_type");
            mainId = bundle.getLong("main_id", 0);
            subId = bundle.getInt("sub_id");
            source = bundle.getString("from");
            appraiseLogId = bundle.getString("appraise_log_id");
        }

        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }
        if (imageSourceDialog != null) {
            imageSourceDialog.dismiss();
            imageSourceDialog = null;
        }
        if (successDialog != null) {
            successDialog.dismiss();
            successDialog = null;
        }
        if (extraDialog != null) {
            extraDialog.dismiss();
            extraDialog = null;
        }
    }

    /**
     * Wires the category radios, the submit button, the three slot taps and the three delete
     * buttons. Every click path, including early returns, reports the view to the analytics helper
     * before it leaves.
     */
    private void bindListeners() {

        // radio group 选中
        binding.radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (checkedId == R.id.RadioButton01) {
                    RadioButton radio = findViewById(R.id.RadioButton01);
                    feedbackType = radio.getText().toString();
                } else if (checkedId == R.id.RadioButton02) {
                    RadioButton radio = findViewById(R.id.RadioButton02);
                    feedbackType = radio.getText().toString();
                } else if (checkedId == R.id.RadioButton03) {
                    RadioButton radio = findViewById(R.id.RadioButton03);
                    feedbackType = radio.getText().toString();
                } else if (checkedId == R.id.RadioButton04) {
                    RadioButton radio = findViewById(R.id.RadioButton04);
                    feedbackType = radio.getText().toString();
                } else if (checkedId == R.id.RadioButton05) {
                    RadioButton radio = findViewById(R.id.RadioButton05);
                    feedbackType = radio.getText().toString();
                } else {
                    RadioButton radio = findViewById(R.id.RadioButton06);
                    feedbackType = radio.getText().toString();
                }
            }
        });

        // 提交反馈
        binding.commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Fields are checked in this order: content, then name, then phone; the first
                // empty one shows its toast and stops the submit. Email is never required.
                if (TextUtils.isEmpty(binding.contentEdit.getText().toString())) {
                    ToastUtil.show(FeedbackV2Activity.this, "意见内容不能为空");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (TextUtils.isEmpty(binding.nameEdit.getText().toString())) {
                    ToastUtil.show(FeedbackV2Activity.this, "姓名不能为空");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (TextUtils.isEmpty(binding.phoneEdit.getText().toString())) {
                    ToastUtil.show(FeedbackV2Activity.this, "电话不能为空");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    // Cancelling before replacing the task keeps a fast second tap from leaving
                    // two uploads writing to the same screen.
                    if (submitTask != null) {
                        submitTask.cancel(true);
                    }
                    submitTask = new FeedbackSubmitTask();
                    submitTask.execute();

                    // The appraise log is posted at click time, alongside the task and independent
                    // of whether the upload later succeeds, and only when the screen was opened
                    // with source "dialog_appraise".
                    if (!TextUtils.isEmpty(source) && source.equals("dialog_appraise")) {
                        uploadAppraiseDialogClickReviewLog(appraiseLogId, feedbackType);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 图片点击
        binding.upload1Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Slot 1 is always open to a pick, whatever the other slots hold.
                pickTarget = 1;
                hideKeyboard(inputMethodManager);
                showImageSourceDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.upload2Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Slot 2 ignores taps until slot 1 holds an image, so images can only be added at
                // the end of the filled run.
                if (StringUtils.isEmpty(imagePath1)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                pickTarget = 2;
                hideKeyboard(inputMethodManager);
                showImageSourceDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.upload3Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Slot 3 needs both earlier slots filled.
                if (StringUtils.isEmpty(imagePath1) || StringUtils.isEmpty(imagePath2)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                pickTarget = 3;
                hideKeyboard(inputMethodManager);
                showImageSourceDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 图片删除点击
        binding.deleteUpload1Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With all three filled (A, B, C), deleting slot 1 gives B, C, empty: each path
                // moves down one slot, its thumbnail is re-decoded at the target view's current
                // size, and slot 3 returns to the add icon.
                if (!TextUtils.isEmpty(imagePath3)) {
                    imagePath1 = imagePath2;
                    Bitmap bitmap = BitmapUtils.decodeSampledFile(imagePath1, binding.upload1Icon.getWidth(), binding.upload1Icon.getHeight());
                    binding.upload1Icon.setPadding(0, 0, 0, 0);
                    binding.upload1Icon.setImageBitmap(bitmap);
                    binding.deleteUpload1Icon.setVisibility(View.VISIBLE);

                    imagePath2 = imagePath3;
                    Bitmap btm_2 = BitmapUtils.decodeSampledFile(imagePath2, binding.upload2Icon.getWidth(), binding.upload2Icon.getHeight());
                    binding.upload2Icon.setPadding(0, 0, 0, 0);
                    binding.upload2Icon.setImageBitmap(btm_2);
                    binding.deleteUpload2Icon.setVisibility(View.VISIBLE);

                    imagePath3 = null;
                    binding.upload3Icon.setBackgroundResource(R.drawable.shape_feedback_camera_bg_n);
                    binding.upload3Icon.setImageResource(R.mipmap.feedback_add_s);
                    binding.deleteUpload3Icon.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(imagePath2)) {
                    imagePath1 = imagePath2;
                    Bitmap btm_1 = BitmapUtils.decodeSampledFile(imagePath1, binding.upload1Icon.getWidth(), binding.upload1Icon.getHeight());
                    binding.upload1Icon.setPadding(0, 0, 0, 0);
                    binding.upload1Icon.setImageBitmap(btm_1);
                    binding.deleteUpload1Icon.setVisibility(View.VISIBLE);

                    imagePath2 = null;
                    binding.upload2Icon.setBackgroundResource(R.drawable.shape_feedback_camera_bg_n);
                    binding.upload2Icon.setImageResource(R.mipmap.feedback_add_s);
                    binding.deleteUpload2Icon.setVisibility(View.GONE);

                    // 更新图3为关闭状态
                    binding.upload3Icon.setImageResource(R.mipmap.feedback_add_n);
                } else {
                    // The only image is removed, so slot 1 goes back to its add background and
                    // icon and its delete button is hidden.
                    imagePath1 = null;
                    binding.upload1Icon.setBackgroundResource(R.drawable.shape_feedback_camera_bg_s);
                    binding.upload1Icon.setImageResource(R.mipmap.feedback_add_s);
                    binding.deleteUpload1Icon.setVisibility(View.GONE);

                    // 清空之后，图2保持关闭状态
                    binding.upload2Icon.setImageResource(R.mipmap.feedback_add_n);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.deleteUpload2Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With slots 1 to 3 filled (A, B, C), deleting slot 2 leaves A, C, empty; slot 1
                // is never touched here.
                if (!TextUtils.isEmpty(imagePath3)) {
                    imagePath2 = imagePath3;
                    Bitmap btm_2 = BitmapUtils.decodeSampledFile(imagePath2, binding.upload2Icon.getWidth(), binding.upload2Icon.getHeight());
                    binding.upload2Icon.setPadding(0, 0, 0, 0);
                    binding.upload2Icon.setImageBitmap(btm_2);
                    binding.deleteUpload2Icon.setVisibility(View.VISIBLE);

                    imagePath3 = null;
                    binding.upload3Icon.setBackgroundResource(R.drawable.shape_feedback_camera_bg_n);
                    binding.upload3Icon.setImageResource(R.mipmap.feedback_add_s);
                    binding.deleteUpload3Icon.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(imagePath2)) {
                    imagePath2 = null;
                    binding.upload2Icon.setBackgroundResource(R.drawable.shape_feedback_camera_bg_n);
                    binding.upload2Icon.setImageResource(R.mipmap.feedback_add_s);
                    binding.deleteUpload2Icon.setVisibility(View.GONE);

                    // 更新图3为关闭状态
                    binding.upload3Icon.setImageResource(R.mipmap.feedback_add_n);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        binding.deleteUpload3Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Slot 3 is last, so deleting it needs no shifting.
                if (!TextUtils.isEmpty(imagePath3)) {
                    imagePath3 = null;
                    binding.upload3Icon.setBackgroundResource(R.drawable.shape_feedback_camera_bg_n);
                    binding.upload3Icon.setImageResource(R.mipmap.feedback_add_s);
                    binding.deleteUpload3Icon.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Slots 2 and 3 start disabled; onActivityResult enables each one once the slot before it
     * receives an image.
     */
    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle("举报/反馈");
        setHeaderBack();

        binding.contentEdit.setOnTouchListener(new EditTextTouchListener(binding.contentEdit));
        binding.upload2Icon.setEnabled(false);
        binding.upload3Icon.setEnabled(false);
    }
    /**
     * Shows a single-button rationale whose message is parsed as HTML. target 0 means camera and
     * anything else means gallery. The two flags name which preference prompts this dialog covers.
     */
    private void showPermissionDialog(int target, String msg, boolean cameraNotSave, boolean saveNotCamera) {
        final Spanned html = Html.fromHtml(msg);

        final PermissionDialog dialog = new PermissionDialog(FeedbackV2Activity.this);
        dialog.setMessage(html);
        dialog.setTitle(getString(R.string.permission_title));
        dialog.setSingleButton(true);
        dialog.setListener(new PermissionDialog.PermissionDialogListener() {
            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }

            // Accepting continues to the camera or gallery and marks the covered prompt flags "N".
            // handleImageSourceChoice reads those flags, so this dialog is skipped next time even
            // if the system permission request that follows is denied. Dismissing leaves the flags
            // at "Y".
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                
                // 选择相机
                if (target == 0) {
                    openCamera(FeedbackV2Activity.this);

                    // Example: below API 33 with neither prompt yet accepted, both flags are true,
                    // so both preferences are committed as "N" and the next camera tap goes
                    // straight to openCamera.
                    if(cameraNotSave && saveNotCamera) {
                        ConfigPreferences.appConfig.edit().putString(PrefKeys.KEY_CAMERA_PROMPT, "N").commit();
                        ConfigPreferences.appConfig.edit().putString(PrefKeys.KEY_STORAGE_PROMPT, "N").commit();
                    } else if(cameraNotSave) {
                        ConfigPreferences.appConfig.edit().putString(PrefKeys.KEY_CAMERA_PROMPT, "N").commit();
                    } else if(saveNotCamera) {
                        ConfigPreferences.appConfig.edit().putString(PrefKeys.KEY_STORAGE_PROMPT, "N").commit();
                    }

                } else {
                    // The gallery path only ever covers storage, so only the storage flag can
                    // change here.
                    openGallery();

                    if (saveNotCamera) {
                        ConfigPreferences.appConfig.edit().putString(PrefKeys.KEY_STORAGE_PROMPT, "N").commit();
                    }
                }
            }
        });
        dialog.show();
    }
    protected void openCamera(final Activity act) {
        // On API 33 and later only the camera permission is checked; earlier versions also need
        // write storage.
        String[] cameraPerm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? cameraPermissions : cameraAndStoragePermissions;
        // When every permission is granted, the photo file is created in the app's external
        // pictures directory with a yyyyMMdd_HHmmss timestamp name. The capture intent receives a
        // FileProvider URI for it and is started with code 25. Otherwise permissions are requested
        // with code 11, and a full grant calls this method again.
        if (PermissionUtil.hasAllPermissions(act, cameraPerm)) {
            final String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
            photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string has to match a FileProvider declared for the app, or
            // getUriForFile throws.
            final Uri uri = FileProvider.getUriForFile(getApplicationContext(), "cn.dorvebex.guideline.android.provider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 25);
        } else {
            ActivityCompat.requestPermissions(act, cameraPerm, 11);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 11 retries openCamera and code 12 retries openGallery, both now expected to find
        // the permission granted. A partial or full denial shows a toast instead. Other codes go
        // to the superclass.
        switch (requestCode) {
            case 11:
                if (PermissionUtil.isAllGranted(grantResults)) {
                    openCamera(FeedbackV2Activity.this);
                } else {
                    ToastUtil.show(this, getString(R.string.permission_camera_denied));
                }
                break;
            case 12:
                if (PermissionUtil.isAllGranted(grantResults)) {
                    openGallery();
                } else {
                    ToastUtil.show(this, getString(R.string.permission_photo_denied));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    private void showImageSourceDialog() {
        // A new dialog is built on every call and replaces the field. The layout is inflated
        // against the root only for its layout params, since it is not attached.
        imageSourceDialog = new Dialog(context, R.style.dialog_translucent);
        final RelativeLayout root = findViewById(R.id.root);
        final View view = LayoutInflater.from(context).inflate(R.layout.group_pop_select_img_source, root, false);
        final TextView btn_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView btn_take_photo = (TextView) view.findViewById(R.id.tv_select_camera);
        final TextView btn_get_pic = (TextView) view.findViewById(R.id.tv_select_gallery);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                imageSourceDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                imageSourceDialog.dismiss();

                // The camera choice is blocked with a toast when no network is reported, while the
                // gallery choice has no such check.
                if (NetworkUtils.isNetworkAvailable()) {
                    handleImageSourceChoice(0);
                } else {
                    ToastUtil.show(FeedbackV2Activity.this, NetworkUtils.getNetworkUnavailableMessage());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btn_get_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                imageSourceDialog.dismiss();

                handleImageSourceChoice(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        imageSourceDialog.setContentView(view);
        imageSourceDialog.setCanceledOnTouchOutside(true);

        // Stretches the dialog window to full width and pins it to the bottom of the screen.
        Window window = imageSourceDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        imageSourceDialog.show();
    }
    /**
     * The prompt flags default to "Y", meaning the rationale has not yet been accepted. From them
     * this method decides whether to show a rationale or go straight to the picker.
     */
    private void handleImageSourceChoice(int type) {
        String cameraPrompt = ConfigPreferences.appConfig.getString(PrefKeys.KEY_CAMERA_PROMPT, "Y");
        String savePrompt = ConfigPreferences.appConfig.getString(PrefKeys.KEY_STORAGE_PROMPT, "Y");

        if (type == 0) {
            // On API 33 and later, openCamera asks for no storage permission, so only the camera
            // flag matters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if ("Y".equals(cameraPrompt)) {
                    showPermissionDialog(0, getString(R.string.permission_camera_not_save), true, false);
                } else {
                    openCamera(FeedbackV2Activity.this);
                }
            } else {
                // Below API 33, the message is chosen by which flags are still "Y": both, camera
                // only, or storage only. The booleans passed tell the dialog which flags to clear.
                if ("Y".equals(cameraPrompt) && "Y".equals(savePrompt)) {
                    showPermissionDialog(0, getString(R.string.permission_save_camera), true, true);
                } else if ("Y".equals(cameraPrompt)) {
                    showPermissionDialog(0, getString(R.string.permission_camera_not_save), true, false);
                } else if ("Y".equals(savePrompt)) {
                    showPermissionDialog(0, getString(R.string.permission_save_not_camera), false, true);
                } else {
                    openCamera(FeedbackV2Activity.this);
                }
            }
        } else {
            // From API 34, openGallery uses GET_CONTENT and requests nothing, so the rationale is
            // skipped entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                openGallery();
            } else if ("Y".equals(savePrompt)) {
                showPermissionDialog(1, getString(R.string.permission_save_not_camera), false, true);
            } else {
                openGallery();
            }
        }
    }
    /**
     * Starts the picker with code 26 by one of three routes. API 34 and later uses GET_CONTENT
     * with no permission. API 33 checks READ_MEDIA_IMAGES and older versions check
     * READ_EXTERNAL_STORAGE, both then using ACTION_PICK on external images. A missing permission
     * is requested with code 12.
     */
    protected void openGallery() {
        String[] galleryPerm = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? mediaImagePermissions : readStoragePermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // API 34+：用 GET_CONTENT 选择图片，不申请权限
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 26);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtil.hasAllPermissions(context, galleryPerm)) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, null);
                pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickPhoto, 26);
            } else {
                ActivityCompat.requestPermissions(this, galleryPerm, 12);
            }
        } else if (PermissionUtil.hasAllPermissions(context, galleryPerm)) {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, null);
            pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickPhoto, 26);
        } else {
            ActivityCompat.requestPermissions(this, galleryPerm, 12);
        }
    }
    /**
     * Cancelled or failed results return before the switch, so the slots and pickTarget stay as
     * they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 26:
                // The content URI is resolved to a file path, and its extension decides the file
                // type. Anything not classed as "photo" is rejected with a toast before a slot
                // changes.
                Uri uri = data.getData();
                String path = AppInitializer.getPathFromContentUri(context, uri);
                String ext = AppInitializer.getExtension(path);
                String type = AppInitializer.getFileType(ext);
                if (!"photo".equals(type)) {
                    ToastUtil.show(this, "请选择图片文件");
                    return;
                }
                // Filling slot 1 enables slot 2 and switches it to the active add icon; filling
                // slot 2 does the same for slot 3. Slot 3 unlocks nothing further.
                if (pickTarget == 1) {
                    imagePath1 = path;
                    Bitmap btm = BitmapUtils.decodeSampledFile(imagePath1, binding.upload1Icon.getWidth(), binding.upload1Icon.getHeight());
                    binding.upload1Icon.setPadding(0, 0, 0, 0);
                    binding.upload1Icon.setImageBitmap(btm);
                    binding.deleteUpload1Icon.setVisibility(View.VISIBLE);

                    binding.upload2Icon.setEnabled(true);
                    binding.upload2Icon.setImageResource(R.mipmap.feedback_add_s);
                } else if (pickTarget == 2) {
                    imagePath2 = path;
                    Bitmap btm = BitmapUtils.decodeSampledFile(imagePath2, binding.upload2Icon.getWidth(), binding.upload2Icon.getHeight());
                    binding.upload2Icon.setPadding(0, 0, 0, 0);
                    binding.upload2Icon.setImageBitmap(btm);
                    binding.deleteUpload2Icon.setVisibility(View.VISIBLE);

                    binding.upload3Icon.setEnabled(true);
                    binding.upload3Icon.setImageResource(R.mipmap.feedback_add_s);
                } else if (pickTarget == 3) {
                    imagePath3 = path;
                    Bitmap btm = BitmapUtils.decodeSampledFile(imagePath3, binding.upload3Icon.getWidth(), binding.upload3Icon.getHeight());
                    binding.upload3Icon.setPadding(0, 0, 0, 0);
                    binding.upload3Icon.setImageBitmap(btm);
                    binding.deleteUpload3Icon.setVisibility(View.VISIBLE);
                }
                break;
            // The capture wrote to photoFile, so that path is stored. These thumbnails are decoded
            // with fixed dimensions instead of the view size used for gallery picks.
            case 25:
                if (pickTarget == 1) {
                    imagePath1 = photoFile.getAbsolutePath();
                    Bitmap btm = BitmapUtils.decodeSampledFile(imagePath1, 200, 200);
                    binding.upload1Icon.setPadding(0, 0, 0, 0);
                    binding.upload1Icon.setImageBitmap(btm);
                    binding.deleteUpload1Icon.setVisibility(View.VISIBLE);

                    binding.upload2Icon.setEnabled(true);
                    binding.upload2Icon.setImageResource(R.mipmap.feedback_add_s);
                } else if (pickTarget == 2) {
                    imagePath2 = photoFile.getAbsolutePath();
                    Bitmap btm = BitmapUtils.decodeSampledFile(imagePath2, 200, 200);
                    binding.upload2Icon.setPadding(0, 0, 0, 0);
                    binding.upload2Icon.setImageBitmap(btm);
                    binding.deleteUpload2Icon.setVisibility(View.VISIBLE);

                    binding.upload3Icon.setEnabled(true);
                    binding.upload3Icon.setImageResource(R.mipmap.feedback_add_s);
                } else if (pickTarget == 3) {
                    imagePath3 = photoFile.getAbsolutePath();
                    Bitmap btm = BitmapUtils.decodeSampledFile(imagePath3, 200, 200);
                    binding.upload3Icon.setPadding(0, 0, 0, 0);
                    binding.upload3Icon.setImageBitmap(btm);
                    binding.deleteUpload3Icon.setVisibility(View.VISIBLE);
                }
                break;
            default: break;
        }
    }
    /**
     * Inflates the success layout and shows the dialog before putting the view into its window.
     * The window is then made full width, anchored to the bottom and given the bottom animation.
     * onPostExecute finishes the activity about a second later.
     */
    private void showSuccessDialog() {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_success, null);
        successDialog = new Dialog(context, R.style.dialog_translucent);

        successDialog.show();
        Window window = successDialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_animation);
    }

    @SuppressLint("AutoDispose")
    private void uploadAppraiseDialogClickReviewLog(String appraiseLogId, String feedbackType) {
        apiService.postFeedback(AppApplication.getUserToken(),
                appraiseLogId, "", feedbackType, AppUtils.getVersionName(AppApplication.instance))
                .compose(ResultTransformers.schedulerTransformer())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String apiResponse) {
                        // 无需业务处理，仅上报日志
                    }
                });
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker.
     * The fields set in onPreExecute carry the form values and network state over to the upload.
     */
    private class FeedbackSubmitTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;
        private String userName, phone, email, content;

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline. In that case the progress view stays hidden
            // and the button stays enabled, the upload is skipped, and onPostExecute only shows
            // the network toast.
            networkAvailable = NetworkUtils.getNetworkType(context) != 0;
            if (!networkAvailable) {
                return;
            }

            binding.progress.getRoot().setVisibility(View.VISIBLE);
            try {
                // The submit button is disabled until onPostExecute re-enables it, which blocks
                // repeat taps during the upload. If reading a field throws, the fields after it
                // stay null and are sent as null.
                binding.commitText.setEnabled(false);
                content = binding.contentEdit.getText().toString();
                userName = binding.nameEdit.getText().toString();
                phone = binding.phoneEdit.getText().toString();
                email = binding.emailEdit.getText().toString();
            } catch (Exception e) {
            }

            // Cleared first so a path compressed during an earlier submit is not reused for images
            // that have since changed.
            compressedPath1 = compressedPath2 = compressedPath3 = null;
            if (!TextUtils.isEmpty(imagePath1)) {
                try {
                    // The compressed copy is named by the current millisecond plus a suffix.
                    // Compression runs here on the main thread, before the upload starts.
                    String fileName = System.currentTimeMillis() + "_s.jpg";
                    compressedPath1 = BitmapUtils.compressAndSave(context, imagePath1, fileName, 75);
                } catch (Exception e) {
                    compressedPath1 = null;
                }
            }

            if (!TextUtils.isEmpty(imagePath2)) {
                try {
                    String fileName = System.currentTimeMillis() + "_s.jpg";
                    compressedPath2 = BitmapUtils.compressAndSave(context, imagePath2, fileName, 75);
                } catch (Exception e) {
                    compressedPath2 = null;
                }
            }

            if (!TextUtils.isEmpty(imagePath3)) {
                try {
                    String fileName = System.currentTimeMillis() + "_s.jpg";
                    compressedPath3 = BitmapUtils.compressAndSave(context, imagePath3, fileName, 75);
                } catch (Exception e) {
                    compressedPath3 = null;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    String platformVersion = Build.VERSION.RELEASE;
                    String deviceId = DeviceInfo.ConfigLoader.getDeviceId();

                    // Each slot sends its compressed copy when one exists, otherwise the original,
                    // otherwise null. Example: if compressing image 2 threw, compressedPath2 is
                    // null and path2 becomes imagePath2.
                    String path1 = !TextUtils.isEmpty(compressedPath1) ? compressedPath1 :
                            (!TextUtils.isEmpty(imagePath1) ? imagePath1 : null);
                    String path2 = !TextUtils.isEmpty(compressedPath2) ? compressedPath2 :
                            (!TextUtils.isEmpty(imagePath2) ? imagePath2 : null);
                    String path3 = !TextUtils.isEmpty(compressedPath3) ? compressedPath3 :
                            (!TextUtils.isEmpty(imagePath3) ? imagePath3 : null);

                    response = FeedbackApi.submitFeedback(
                            userToken, feedbackType, content, userName, phone, email,
                            AppUtils.getVersionName(context.getApplicationContext()), platformVersion,
                            deviceId, manufacturer, model, path1, path2, path3,
                            articleType, mainId, subId
                    );
                }
            } catch (Exception e) {
                // Any failure, including one thrown by the upload call, is kept and shown by
                // onPostExecute; the response stays null.
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Offline case: nothing was shown or disabled in onPreExecute, so there is nothing to
            // restore before the toast.
            if (!networkAvailable) {
                ToastUtil.showError(FeedbackV2Activity.this, "当前网络不可用，请检查网络设置", ErrorType.NET);
                return;
            }

            // The progress view and the button are restored before any outcome is shown, so every
            // later return leaves the form usable again.
            binding.progress.getRoot().setVisibility(View.GONE);
            binding.commitText.setEnabled(true);

            if (error != null) {
                ToastUtil.showError(FeedbackV2Activity.this, error.getMessage(), ErrorType.NET);
                return;
            }

            // An empty or null response ends silently, with the form re-enabled.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                // A non-empty err_msg in the JSON is treated as failure and shown as a toast.
                // Otherwise the success dialog opens and finish() runs after 1000 ms. A response
                // that does not parse shows the exception message.
                JSONObject json = new JSONObject(response);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.show(FeedbackV2Activity.this, errMsg);
                } else {
                    showSuccessDialog();

                    // A Handler made without arguments uses the current thread's looper, which is
                    // the main thread here.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            } catch (Exception e) {
                ToastUtil.show(FeedbackV2Activity.this, e.getMessage());
            }
        }
    }
}
