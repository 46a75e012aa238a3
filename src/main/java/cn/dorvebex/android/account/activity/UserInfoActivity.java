/*
 * Shows the signed-in user's profile and lets the user change its fields and avatar. Each resume
 * re-reads the login token, starts LoadUserInfoTask to fetch the profile in the background, fills
 * the rows and caches a few values in the user preferences, while an "action_update_user_info"
 * broadcast triggers the same reload. Row taps open an editor screen, a bottom sheet or a notice,
 * depending on whether the profile is loaded, its certification status and its bind flags. An
 * avatar change runs through a rationale dialog, runtime permissions and a camera or gallery
 * intent, then reaches UploadAvatarTask through onActivityResult. Leaving by back or the toolbar
 * up arrow runs CheckProfileCompleteTask, which stores the completeness flag and then finishes the
 * activity.
 */
package cn.dorvebex.android.account.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dorvebex.android.account.certify.UserCertifyActivity;
import cn.dorvebex.android.account.fragment.CarclassBottomSheetFragment;
import cn.dorvebex.android.account.fragment.ProfessionBottomSheetFragment;
import cn.dorvebex.android.account.fragment.SchoolBottomSheetFragment;
import cn.dorvebex.android.account.userinfo.UserInfoCompany1Activity;
import cn.dorvebex.android.account.userinfo.UserInfoEditActivity;
import cn.dorvebex.android.account.userinfo.UserInfoRadioActivity;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import app.common.prefs.PermissionUtil;
import app.common.prefs.StorageDirs;
import app.glide2.Glides;
import app.login.LoginHelper;
import app.push.BroadcastUtil;
import app.ui.PermissionDialog;
import app.util2.AppInitializer;
import app.util2.BitmapUtils;
import app.util2.DialogHelper;
import app.util2.NetworkUtils;
import app.util4.LogUtil;
import app.util4.ToastUtils;
import model2.Category;
import model2.CarClass;
import model2.CertifyStatus;
import model2.UserProfile;

import java.io.File;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * The activity itself, assigned first in onCreate; dialogs, tasks and receiver registration
     * all use it, so it must be set before any of them run.
     */
    private Context context;
    /**
     * Null until the first LoadUserInfoTask parses a response; every row handler except the
     * avatar's checks for null and shows a network-problem toast instead of opening an editor.
     */
    private UserProfile userInfo;           // 用户信息
    /**
     * Most recent profile load; replaced on every resume and every update broadcast, and cancelled
     * in onDestroy.
     */
    private LoadUserInfoTask loadTask;      // 加载用户信息接口
    /**
     * The avatar upload in flight, if any; each new upload cancels the previous one before
     * starting.
     */
    private UploadAvatarTask uploadTask;    // 头像上传
    /**
     * Login token from the user preferences, read in onCreate and read again in each onResume; an
     * empty value means no user is logged in.
     */
    private String userToken;               // 用户标识
    /**
     * Set only when a gallery result arrives, and used to resolve the chosen image's file path.
     */
    private Uri pickedImageUri;             // 选中图片的路径
    /**
     * Source file for the next upload: the camera's temporary file or the resolved gallery path;
     * cleared after a successful upload.
     */
    private String originalImagePath;       // 原始图片路径
    /**
     * Compressed copy written in UploadAvatarTask.onPreExecute; when non-empty it is uploaded
     * instead of the original, and it is null after a compression error or a successful upload.
     */
    private String compressedImagePath;     // 处理后图片保存路径
    /**
     * Read permission that openGallery and the gallery result check below Android 13.
     */
    private static final String[] readStoragePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Media-image read permission that replaces READ_EXTERNAL_STORAGE from Android 13 on.
     */
    private static final String[] readMediaPermissions = {Manifest.permission.READ_MEDIA_IMAGES};
    /**
     * Below Android 13 the camera flow asks for storage write access along with the camera, and
     * openCamera needs both granted.
     */
    private static final String[] storageCameraPermissions
            = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * From Android 13 on the camera flow needs only the camera permission.
     */
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Target file for the camera app; always "face.jpg" in the app's external pictures directory,
     * so each capture overwrites the one before.
     */
    private File tempPhotoFile;
    private Dialog loadingDialog;
    /**
     * A new dialog is built on every avatar tap; the field keeps the latest one so its buttons can
     * dismiss it and onDestroy can close it.
     */
    private Dialog imageSourceDialog;           // 图片选择方式
    private Toolbar toolbar;
    private TextView titleView;
    private ProgressBar progressBar;
    private ImageView avatarView;               // 头像
    private TextView nickView;                  // 昵称
    private TextView certifyStatusView;         // 认证状态
    private TextView nameView;                  // 姓名
    private View nameLayout;
    private TextView genderView;                // 性别
    private View genderLayout;
    private TextView schoolView;                // 在读学校
    private View schoolLayout;
    private TextView companyView;               // 工作单位
    private View companyLayout;
    private TextView professionView;            // 专业背景
    private View professionLayout;
    private TextView carclassView;              // 执业/职称
    private View carclassLayout;
    private TextView emailView;                 // 邮箱
    private View emailLayout;
    private TextView mobileView;                // 手机号
    private View mobileLayout;
    /**
     * Static, so its path is fixed when the class loads; openCamera creates the directory when it
     * is missing.
     */
    private static final File cacheDir = StorageDirs.getGuidelineImageDirectory();
    /**
     * Keeps the back callback that initOnBackPressedCallback registers.
     */
    private OnBackPressedCallback backPressedCallback;
    private int companyUpdated;

    /**
     * Reloads the profile when another screen sends "action_update_user_info"; if the token is
     * empty it sends the user to login and closes this screen instead.
     */
    private final BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Analytics hook for broadcast receipt, called before any filtering so every delivery
            // is counted.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // A broadcast without an action is ignored rather than risking a null comparison
            // below.
            if (action == null) {
                return;
            }
            if (action.equals("action_update_user_info")) {
                // userToken is never null here because both onCreate and onResume read it with an
                // empty-string default.
                if (!userToken.equals("")) {
                    // A fresh AsyncTask is needed because one instance can only be executed once.
                    loadTask = new LoadUserInfoTask();
                    loadTask.execute();
                } else {
                    LoginHelper.startLoginCodeActivity(UserInfoActivity.this.context, "");
                    finish();
                }
            }
        }
    };

    /*
     * 显示提示信息对话框
     */
    private void displayMessageDialog(String msg) {
        // Builds a notice dialog that carries only the message and a single acknowledge button;
        // the remaining arguments are passed as null.
        Dialog dialog = DialogHelper.createCheckboxNoticeDialog(context,
                null,
                msg,
                null,
                "知道了",
                null,
                "UserInfoActivity",
                null);
        // The window is resized after show(), so the width set below applies to the displayed
        // dialog.
        dialog.show();
        // 设置宽度为屏宽的 80%
        Window w = dialog.getWindow();
        final Display d = getWindowManager().getDefaultDisplay();  // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Example: on a screen 1080 px wide the dialog becomes (int)(1080 * 0.8) = 864 px wide,
        // and its height follows its content.
        lp.width = (int) (d.getWidth() * 0.8); // 宽度为屏宽的 80%
        w.setAttributes(lp);
    }

    /**
     * 设置各元素的点击事件
     */
    private void bindClickListeners() {
        // The avatar opens the image source picker without waiting for the profile, because the
        // upload needs only the token.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showImageSourceDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The nickname can be changed once; after that, nickUpdated == 1 turns the tap into a
        // notice.
        nickView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    // The click is tracked before the early return as well, so every tap is
                    // counted exactly once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (userInfo.nickUpdated == 1) {
                    displayMessageDialog("昵称已经修改一次，不可更改");
                } else {
                    Bundle arg = new Bundle();
                    // UserInfoEditActivity uses "type" to pick the field: 1 nickname, 2 real name,
                    // 3 email, 4 mobile, and "edit" carries the current value.
                    arg.putInt("type", 1);
                    arg.putString("edit", userInfo.nick);  // 转发指定元素的当前值
                    Intent intent = new Intent(context, UserInfoEditActivity.class);
                    intent.putExtras(arg);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Certification can be started only while the status is neither in progress nor certified;
        // the same two checks guard the name, school, company, profession, title, email and mobile
        // rows.
        certifyStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    displayMessageDialog("正在认证中，无法修改");
                } else if (userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                    displayMessageDialog("已认证，无法修改");
                } else {
                    // 处理更新数据
                    Bundle arg = new Bundle();
                    // The whole profile is passed so the certification screen can prefill it;
                    // request code 1 is handled in onActivityResult, where result 101 marks the
                    // profile as certifying.
                    arg.putSerializable("dorvebex_user", userInfo);
                    arg.putString("from_spread", "user_information");
                    Intent intent = new Intent(context, UserCertifyActivity.class);
                    intent.putExtras(arg);
                    startActivityForResult(intent, 1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The real name is locked by certification, so it is checked in the same order as the
        // badge: in progress first, then certified.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    displayMessageDialog("姓名正在认证中，无法修改");
                } else if (userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                    displayMessageDialog("姓名已认证，无法修改");
                } else {
                    Bundle arg = new Bundle();
                    arg.putInt("type", 2);
                    arg.putString("edit", userInfo.name);  // 转发指定元素的当前值
                    Intent intent = new Intent(context, UserInfoEditActivity.class);
                    intent.putExtras(arg);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Gender also requires a non-null value, because the radio screen preselects the current
        // gender from "edit".
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo != null && userInfo.gender != null) {
                    Bundle arg = new Bundle();
                    arg.putString("edit", userInfo.gender);
                    Intent intent = new Intent(context, UserInfoRadioActivity.class);
                    intent.putExtras(arg);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });
        // The school sheet opens without the current school; it does not use userInfo.
        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo != null && userInfo.schoolInfo != null) {
                    if (userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                        displayMessageDialog("学校正在认证中，无法修改");
                    } else if (userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                        displayMessageDialog("学校已认证，无法修改");
                    } else {
                        SchoolBottomSheetFragment dialog = new SchoolBottomSheetFragment();
                        dialog.show(getSupportFragmentManager(), "dialog");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });
        // Unlike the other rows, this one returns early on a missing profile or company, so the
        // status checks below can read userInfo safely.
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo == null || userInfo.companyInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    displayMessageDialog("单位正在认证中，无法修改");
                } else if (userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                    displayMessageDialog("单位已认证，无法修改");
                } else {
                    Bundle arg = new Bundle();
                    Category category = new Category();
                    category.name = userInfo.companyInfo.name;
                    // The current company is passed under "company", and the same key carries the
                    // chosen company back under request code 2.
                    arg.putSerializable("company", userInfo.companyInfo);
                    arg.putString("from", "user_info_edit");
                    Intent intent = new Intent(context, UserInfoCompany1Activity.class);
                    intent.putExtras(arg);
                    // Request code 2 brings back the chosen company, which onActivityResult shows
                    // at once without reloading the profile.
                    startActivityForResult(intent, 2);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Profession uses a bottom sheet like the school row, and the choice is not returned to
        // this activity.
        professionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo != null && userInfo.professionInfo != null) {
                    if (userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                        displayMessageDialog("专业背景正在认证中，无法修改");
                    } else if (userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                        displayMessageDialog("专业背景已认证，无法修改");
                    } else {
                        //显示底部弹窗
                        ProfessionBottomSheetFragment dialog = new ProfessionBottomSheetFragment();
                        dialog.show(getSupportFragmentManager(), "dialog");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });
        // The title row opens its bottom sheet only once certification allows it and title info is
        // loaded.
        carclassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo != null && userInfo.carClassInfo != null) {
                    if (userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                        displayMessageDialog("职称正在认证中，无法修改");
                    } else if (userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                        displayMessageDialog("职称已认证，无法修改");
                    } else {
                        Bundle arg = new Bundle();
                        CarClass carClass = new CarClass();
                        if (!TextUtils.isEmpty(userInfo.carClassInfo.carClass2)) {
                            carClass.name = userInfo.carClassInfo.carClass2;
                        } else {
                            carClass.name = userInfo.carClassInfo.carClass;
                        }
                        CarclassBottomSheetFragment carclassBottomSheetFragment = new CarclassBottomSheetFragment();
                        carclassBottomSheetFragment.show(getSupportFragmentManager(), "dialog");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                } else {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });
        // Email adds a third lock: once bindFlag is 1 the address cannot be edited, even while
        // uncertified.
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    displayMessageDialog("邮箱正在认证中，无法修改");
                } else if (userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                    displayMessageDialog("邮箱已认证，无法修改");
                } else if (userInfo.bindFlag == 1) {
                    displayMessageDialog("邮箱已绑定，无法修改");
                } else {
                    Bundle arg = new Bundle();
                    arg.putInt("type", 3);
                    arg.putString("edit", userInfo.email);
                    Intent intent = new Intent(context, UserInfoEditActivity.class);
                    intent.putExtras(arg);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Mobile follows the email pattern, with mobileBindFlag as the bind lock, and its notices
        // point the user to a support phone line.
        mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (userInfo == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                    displayMessageDialog("手机号码正在认证中，无法修改");
                } else if (userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
                    displayMessageDialog("手机号码已认证，如需修改请拨打客服电话：010-00000000");
                } else if (userInfo.mobileBindFlag == 1) {
                    displayMessageDialog("手机号码已绑定，如需修改请拨打客服电话：010-00000000");
                } else {
                    Bundle arg = new Bundle();
                    arg.putInt("type", 4);
                    arg.putString("edit", userInfo.mobile);
                    Intent intent = new Intent(context, UserInfoEditActivity.class);
                    intent.putExtras(arg);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * tag 0 is the camera, any other value the gallery; the "Y" preference flags, defaulting to
     * "Y", mean the rationale for that permission has not been accepted yet, and a flag is set to
     * "N" once it has.
     */
    private void requestImageSourcePermission(int tag) {
        // Both start true and are passed as false where a flag must not be saved, so
        // showPermissionRationale knows which preferences to set to "N".
        boolean needCamera = true, needStorage = true;
        String camera = ConfigPreferences.appConfig.getString(PrefKeys.CAMERA_PERMISSION_TIP, "Y");
        String storage = ConfigPreferences.appConfig.getString(PrefKeys.STORAGE_PERMISSION_TIP, "Y");
        if (tag == 0) {
            // From Android 13 the camera needs no storage permission, so only the camera flag
            // decides whether the rationale appears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if ("Y".equals(camera)) {
                    //未保存权限标识，未曾提示
                    showPermissionRationale(0, getString(R.string.permission_camera_not_save), needCamera, false);
                } else {
                    openCamera(this);
                }
            } else {
                // Example below Android 13: camera "N" and storage "Y" skip the first two branches
                // and show the storage-only rationale with needCamera false, so accepting it sets
                // only the storage flag.
                if ("Y".equals(camera) && "Y".equals(storage)) {
                    //未保存权限标识，未曾提示
                    showPermissionRationale(0, getString(R.string.permission_save_camera), needCamera, needStorage);
                } else if ("Y".equals(camera)) {
                    showPermissionRationale(0, getString(R.string.permission_camera_not_save), needCamera, false);
                } else if ("Y".equals(storage)) {
                    showPermissionRationale(0, getString(R.string.permission_save_not_camera), false, needStorage);
                } else {
                    openCamera(this);
                }
            }
        } else {
            // From Android 14 the gallery uses ACTION_GET_CONTENT, which needs no runtime
            // permission, so no rationale is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                openGallery();
            } else if ("Y".equals(storage)) {
                showPermissionRationale(1, getString(R.string.permission_save_not_camera), false, needStorage);
            } else {
                openGallery();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 11 comes from openCamera and 12 from openGallery or from gallery path
        // resolution in onActivityResult.
        switch (requestCode) {
            case 11:
                if (PermissionUtil.isAllGranted(grantResults)) {
                    // openCamera checks the permissions again and, now that they are granted,
                    // launches the capture intent.
                    openCamera(this);
                } else {
                    showToast(R.string.permission_camera_denied);
                }
                break;
            case 12:
                // On Android 14 and above the gallery is reopened whatever the grant result, since
                // its picker works without the permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    openGallery();
                } else {
                    if (PermissionUtil.isAllGranted(grantResults)) {
                        // After a grant under code 12 the gallery opens again, so an image whose
                        // path could not be resolved has to be picked a second time.
                        openGallery();
                    } else {
                        showToast(R.string.permission_photo_denied);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * type 0 continues to the camera and 1 to the gallery; the flags select which preference keys
     * are set to "N" after the user accepts.
     */
    private void showPermissionRationale(final int type, String message,
                                         final boolean needCamera, final boolean needStorage) {
        // The message is parsed as HTML so the permission strings can carry markup.
        Spanned msgSpanned = Html.fromHtml(message);
        final PermissionDialog dialog = new PermissionDialog(this);
        dialog.setMessage(msgSpanned)
                .setTitle(getString(R.string.permission_title))
                .setSingleButton(true)
                .setListener(new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onNegtiveClick() {
                        // Dismissing leaves the flags at "Y", so the rationale is shown again on
                        // the next attempt.
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        if (type == 0) {
                            // The camera is opened before the flags are saved; openCamera itself
                            // asks for any runtime permission still missing.
                            openCamera(UserInfoActivity.this);
                            //保存权限标识
                            if (needCamera && needStorage) {
                                // Two separate editors are applied; each apply() writes its own
                                // key, so the outcome equals a single combined edit.
                                ConfigPreferences.appConfig.edit().putString(PrefKeys.CAMERA_PERMISSION_TIP, "N").apply();
                                ConfigPreferences.appConfig.edit().putString(PrefKeys.STORAGE_PERMISSION_TIP, "N").apply();
                            } else if (needCamera) {
                                ConfigPreferences.appConfig.edit().putString(PrefKeys.CAMERA_PERMISSION_TIP, "N").apply();
                            } else if (needStorage) {
                                ConfigPreferences.appConfig.edit().putString(PrefKeys.STORAGE_PERMISSION_TIP, "N").apply();
                            }
                        } else {
                            // openGallery requests the read permission itself if it has not been
                            // granted.
                            openGallery();
                            if (needStorage) {
                                ConfigPreferences.appConfig.edit().putString(PrefKeys.STORAGE_PERMISSION_TIP, "N").apply();
                            }
                        }
                    }
                }).show();
    }


    /**
     * 显示图片选择对话框
     */
    private void showImageSourceDialog() {
        // The translucent style lets the sheet-like content sit over the page; the main layout is
        // passed only so the inflated root gets proper layout params, and attachToRoot is false.
        imageSourceDialog = new Dialog(context, R.style.dialog_translucent);
        LinearLayout mainLayout = findViewById(R.id.user_info_main);
        View v = LayoutInflater.from(context).inflate(R.layout.user_info_select_img_source,
                mainLayout, false);
        TextView tvCancel = v.findViewById(R.id.tv_cancel);
        TextView tvCamera = v.findViewById(R.id.tv_select_camera);
        TextView tvGallery = v.findViewById(R.id.tv_select_gallery);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                imageSourceDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                imageSourceDialog.dismiss();
                // Only the camera path checks connectivity before going on; the gallery path does
                // not.
                if (NetworkUtils.isNetworkAvailable()) {
                    requestImageSourcePermission(0);
                } else {
                    showToast(NetworkUtils.getNetworkErrorMessage());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                imageSourceDialog.dismiss();
                requestImageSourcePermission(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The content is set before the window attributes are read so the attributes belong to the
        // dialog's final window.
        imageSourceDialog.setContentView(v);
        Window dialogWindow = imageSourceDialog.getWindow();
        imageSourceDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width pinned to the bottom makes the dialog look like a bottom action sheet.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        imageSourceDialog.show();
    }

    private void initOnBackPressedCallback() {
        // The callback is enabled from the start, so back never closes the screen directly;
        // CheckProfileCompleteTask finishes the activity on every outcome.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new CheckProfileCompleteTask().execute();
            }
        };
        // Bound to this activity's lifecycle, so the dispatcher removes the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.app_header_title);
        // The toolbar's own title is blanked because the centered title view shows the screen
        // name.
        toolbar.setTitle("");
        titleView.setText("个人信息");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress);
        avatarView = findViewById(R.id.us_avatar);
        nickView = findViewById(R.id.us_nick);
        certifyStatusView = findViewById(R.id.us_certify);
        nameView = findViewById(R.id.us_name);
        nameLayout = findViewById(R.id.us_name_layout);
        genderView = findViewById(R.id.us_gender);
        genderLayout = findViewById(R.id.us_gender_layout);
        schoolView = findViewById(R.id.us_school);
        schoolLayout = findViewById(R.id.us_school_layout);
        companyView = findViewById(R.id.us_company);
        companyLayout = findViewById(R.id.us_company_layout);
        professionView = findViewById(R.id.us_profession);
        professionLayout = findViewById(R.id.us_profession_layout);
        carclassView = findViewById(R.id.us_carclass);
        carclassLayout = findViewById(R.id.us_carclass_layout);
        emailView = findViewById(R.id.us_email);
        emailLayout = findViewById(R.id.us_email_layout);
        mobileView = findViewById(R.id.us_mobile);
        mobileLayout = findViewById(R.id.us_mobile_layout);
    }

    /**
     * Registered with the same context and receiver that onDestroy passes to unregisterReceiver.
     */
    private void registerUserInfoReceiver() {
        // 注册更新用户信息广播接收器
        BroadcastUtil.registerReceiver(context, userInfoReceiver, "action_update_user_info");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 certification, 2 company, 3 gallery pick, 4 camera capture.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Result 101 from the certification screen changes the local status to certifying
                // and redraws only the badge, without a reload.
                if (resultCode == 101) {
                    userInfo.certifying = "Y";
                    userInfo.certifyStatus = CertifyStatus.CERTIFYING;
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_auth_no_tag);
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // bounds are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    certifyStatusView.setCompoundDrawables(drawable, null, null, null);
                    certifyStatusView.setBackgroundResource(R.drawable.user_info_no_auth_bg);
                    certifyStatusView.setText(userInfo.certifyStatus.getLabel());
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Returning without super-related work is enough here; the company cannot be
                    // stored without a loaded profile.
                    if (data == null || userInfo == null) {
                        return;
                    }
                    Bundle arg = data.getExtras();
                    if (arg != null) {
                        Category company = (Category) arg.getSerializable("company");
                        LogUtil.logInfo("单位修改", "--> company = " + company.toString());
                        userInfo.companyInfo = company;
                        // The description is preferred over the name, matching how
                        // LoadUserInfoTask fills the same row.
                        if (!TextUtils.isEmpty(company.description)) {
                            companyView.setText(userInfo.companyInfo.description);
                        } else {
                            companyView.setText(userInfo.companyInfo.name);
                        }
                        companyUpdated = 1;
                    }
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    // The field may be null if the activity was recreated while the camera was
                    // open; rebuilding it with the same directory and name points at the same file
                    // openCamera used.
                    if (tempPhotoFile == null) {
                        tempPhotoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "face.jpg");
                    }
                    originalImagePath = tempPhotoFile.getAbsolutePath();
                    File fd = new File(originalImagePath);
                    // The upload starts only if the camera actually wrote the file.
                    if (fd.exists()) {
                        if (uploadTask != null) {
                            uploadTask.cancel(true);
                        }
                        uploadTask = new UploadAvatarTask();
                        uploadTask.execute();
                    }
                }
                break;
            case 3:
                // There is no resultCode check; a cancelled pick returns no data and stops here.
                if (data == null || data.getData() == null) {
                    return;
                }
                String filePath;
                pickedImageUri = data.getData();   // 选中的文件 URI
                // A direct path lookup is tried first; when it yields nothing, the content URI is
                // resolved, which below Android 14 needs the read permission.
                filePath = AppInitializer.getPathFromUri(pickedImageUri);    // 文件路径
                if (TextUtils.isEmpty(filePath)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        filePath = AppInitializer.getPathFromContentUri(context, pickedImageUri);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (PermissionUtil.hasAllPermissions(this, readMediaPermissions)) {
                            filePath = AppInitializer.getPathFromContentUri(context, pickedImageUri);
                        } else {
                            // Without the permission this pick is abandoned; code 12 reopens the
                            // gallery once access is granted.
                            ActivityCompat.requestPermissions(this, readMediaPermissions, 12);
                            return;
                        }
                    } else {
                        if (PermissionUtil.hasAllPermissions(this, readStoragePermissions)) {
                            filePath = AppInitializer.getPathFromContentUri(context, pickedImageUri);
                        } else {
                            ActivityCompat.requestPermissions(this, readStoragePermissions, 12);
                            return;
                        }
                    }
                }
                // The file type is judged from the extension, and only the "photo" type may be
                // uploaded.
                String ext = AppInitializer.getFileExtension(filePath);
                String mimeType = AppInitializer.getFileType(ext);
                if (!"photo".equals(mimeType)) {
                    ToastUtils.showWithDuration("请选择图片文件。", Toast.LENGTH_SHORT);
                    return;
                }
                // The resolved path becomes the upload source, and any earlier upload is cancelled
                // so only the newest image is sent.
                originalImagePath = filePath;
                if (uploadTask != null) {
                    uploadTask.cancel(true);
                }
                uploadTask = new UploadAvatarTask();
                uploadTask.execute();
                break;
            default:
                break;
        }
    }

    protected void openCamera(Activity activity) {
        String[] permissions;
        // The required set depends on the OS level: camera only from Android 13, otherwise camera
        // plus storage write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = cameraPermissions;
        } else {
            permissions = storageCameraPermissions;
        }
        if (PermissionUtil.hasAllPermissions(activity, permissions)) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // A new File object is created on each call, but the name never changes, so a later
            // capture replaces the earlier photo.
            tempPhotoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "face.jpg");
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".provider", tempPhotoFile));
            startActivityForResult(cameraIntent, 4);
        } else {
            // Code 11 brings the result to onRequestPermissionsResult, which calls openCamera
            // again after a grant.
            ActivityCompat.requestPermissions(activity, permissions, 11);
        }
    }

    protected void openGallery() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = readMediaPermissions;
        } else {
            permissions = readStoragePermissions;
        }
        // Android 14 and above use ACTION_GET_CONTENT, which needs no permission; older versions
        // use ACTION_PICK on external MediaStore images after checking the version's read
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Every gallery route uses request code 3, so one handler in onActivityResult covers
            // them all.
            startActivityForResult(intent, 3);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtil.hasAllPermissions(context, permissions)) {
                Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(getAlbum, 3);
            } else {
                // Code 12 reopens the gallery from onRequestPermissionsResult if access is
                // granted.
                ActivityCompat.requestPermissions(this, permissions, 12);
            }
        } else {
            if (PermissionUtil.hasAllPermissions(context, permissions)) {
                Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(getAlbum, 3);
            } else {
                ActivityCompat.requestPermissions(this, permissions, 12);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_user_info);
        // Assigned before any helper that uses it, including the login redirect below.
        context = UserInfoActivity.this;

        // 非登录用户，跳转到登录页
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        // A logged-out user is sent to login before any view is bound or the receiver is
        // registered.
        if (TextUtils.isEmpty(userToken)) {
            LoginHelper.startLoginCodeActivity(context, "");
            this.finish();
            return;
        }

        //返回键拦截事件
        initOnBackPressedCallback();
        // 界面初始化
        initViews();
        // 设置各元素点击事件
        bindClickListeners();
        // 注册刷新用户信息广播接收器
        registerUserInfoReceiver();
    }

    // 清理资源，防止内存泄漏
    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so cancelling here
        // stops results from updating views of a destroyed activity.
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (imageSourceDialog != null) {
            imageSourceDialog.dismiss();
            imageSourceDialog = null;
        }
        // Unregistered with the same context used when it was registered.
        BroadcastUtil.unregisterReceiver(context, userInfoReceiver);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the completeness check, which finishes the activity, just as
        // the back callback does.
        if (item.getItemId() == android.R.id.home) {
            new CheckProfileCompleteTask().execute(); // 获取完善资料接口
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        // Returns true for every item, so no menu selection reaches the default handling.
        return true;
    }

    /**
     * onPreExecute records connectivity on the main thread, doInBackground fetches the profile
     * JSON, and onPostExecute checks the offline state first, then the request error, then parses
     * and fills the rows.
     */
    class LoadUserInfoTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception loadError;

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                json = DorvebexApi.getUserInfo(userToken, null);
            } catch (Exception e) {
                // The error is kept and reported on the main thread, because a toast cannot be
                // shown from the background thread.
                loadError = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            if (!networkAvailable) {
                // 如果无网络，提醒检查网络设置
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (loadError != null) {
                showToast(loadError.getMessage());
                return;
            }
            try {
                // userInfo is replaced before the rows are filled, so if a later step throws, the
                // handlers already see the new profile while some rows keep their old text.
                JSONObject rootResponse = new JSONObject(json);
                JSONObject dataResponse = rootResponse.optJSONObject("data");
                userInfo = new UserProfile(dataResponse);
                // 用户头像
                Glides.withFragmentActivity(UserInfoActivity.this)
                        .load(userInfo.thumb)
                        .into(avatarView);
                // 用户昵称
                nickView.setText(userInfo.nick);
                // 认证状态
                Drawable drawable;
                // In-progress and uncertified statuses share the gray badge; every other status
                // gets the colored certified badge.
                if (userInfo.certifyStatus == CertifyStatus.CERTIFYING || userInfo.certifyStatus == CertifyStatus.UN_CERTIFY) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_auth_no_tag);
                    certifyStatusView.setBackgroundResource(R.drawable.user_info_no_auth_bg);
                    certifyStatusView.setTextColor(Color.parseColor("#AAAAAA"));
                } else {
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_auth_tag);
                    certifyStatusView.setBackgroundResource(R.drawable.user_info_auth_bg);
                    certifyStatusView.setTextColor(Color.parseColor("#36BBCB"));
                }
                // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds
                // variant, draws a drawable only within the bounds it has been given.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                certifyStatusView.setCompoundDrawables(drawable, null, null, null);
                certifyStatusView.setText(userInfo.certifyStatus.getLabel());
                // 真实姓名
                nameView.setText(userInfo.name);
                // 性别
                genderView.setText(userInfo.gender);
                // 在读学校
                if (!TextUtils.isEmpty(userInfo.schoolInfo.shortName)) {
                    schoolView.setText(userInfo.schoolInfo.shortName);
                } else {
                    schoolView.setText(userInfo.schoolInfo.name);
                }
                // 工作单位
                if (!TextUtils.isEmpty(userInfo.companyInfo.description)) {
                    companyView.setText(userInfo.companyInfo.description);
                } else {
                    companyView.setText(userInfo.companyInfo.name);
                }
                // 专业背景
                professionView.setText(userInfo.professionInfo.name);
                // The profession branch id is cached in the user preferences on every successful
                // load.
                ConfigPreferences.userConfig.edit().putInt("user_profession_branchid", userInfo.branchId).apply();
                // 执业/职称
                if (!TextUtils.isEmpty(userInfo.carClassInfo.carClass2)) {
                    carclassView.setText(userInfo.carClassInfo.carClass2);
                } else {
                    carclassView.setText(userInfo.carClassInfo.carClass);
                }
                // 电子邮箱
                if (TextUtils.isEmpty(userInfo.email)) {
                    emailView.setText("暂无");
                } else {
                    emailView.setText(userInfo.email);
                    SharedPreferences.Editor edit = ConfigPreferences.userConfig.edit();
                    edit.putString("user_email", userInfo.email);
                    edit.apply();
                }
                // 手机号码
                mobileView.setText(userInfo.mobile);
                // The mobile number is shown as it is, but cached only when non-empty.
                if (!TextUtils.isEmpty(userInfo.mobile)) {
                    SharedPreferences.Editor edit = ConfigPreferences.userConfig.edit();
                    edit.putString("user_mobile", userInfo.mobile);
                    edit.apply();
                }
            } catch (Exception e) {
                // Any parse error, including a missing nested info object, ends in the same
                // generic network error toast.
                showToast("网络错误");
            }
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as offline, and onPostExecute then shows the offline
            // toast whatever the request returned.
            networkAvailable = (NetworkUtils.getNetworkType(context) != 0);
        }
    }

    /**
     * The upload path runs in three steps: onPreExecute disables the avatar and compresses the
     * image on the main thread, doInBackground uploads the compressed file or else the original,
     * and onPostExecute re-enables the avatar and applies the new URL.
     */
    class UploadAvatarTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception uploadError;

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                // Offline, no request is sent and null is returned; onPostExecute then shows the
                // offline toast.
                if (networkAvailable) {
                    // The compressed copy is preferred; a failed compression leaves it null and
                    // the original is sent instead.
                    if (!TextUtils.isEmpty(compressedImagePath)) {
                        json = DorvebexApi.uploadAvatar(userToken, compressedImagePath);
                    } else {
                        json = DorvebexApi.uploadAvatar(userToken, originalImagePath);
                    }
                }
            } catch (Exception e) {
                uploadError = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // In the offline case onPreExecute returned before disabling the avatar, so there is
            // nothing to re-enable here.
            if (!networkAvailable) {
                // 如果无网络，提醒检查网络设置
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            // 恢复可点击
            avatarView.setEnabled(true);
            if (uploadError != null) {
                showToast(uploadError.getMessage());
                return;
            }
            // An empty response counts as no result, and no toast is shown.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject rootObject = new JSONObject(json);
                String errorMsg = rootObject.optString("err_msg");
                // A non-empty "err_msg" from the server is shown and stops processing.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                    return;
                }
                JSONObject dataObject = rootObject.optJSONObject("data");
                if (dataObject != null) {
                    String avatarUrl = dataObject.optString("avatar_url");
                    // Builds the medium-size avatar URL by keeping everything up to and including
                    // the last underscore and appending "middle". For example, "x/123_big" becomes
                    // "x/123_middle". A URL with no underscore is kept as it is.
                    String middleAvatarUrl = avatarUrl.lastIndexOf("_") < 0 ? avatarUrl : avatarUrl.substring(0, avatarUrl.lastIndexOf("_") + 1) + "middle";
                    // The adjusted URL is shown and stored under "user_avatar", which onResume
                    // loads first on the next visit.
                    Glides.withFragmentActivity(UserInfoActivity.this).load(middleAvatarUrl).into(avatarView);
                    SharedPreferences.Editor edit = ConfigPreferences.userConfig.edit();
                    edit.putString("user_avatar", middleAvatarUrl);
                    edit.apply();
                }
                showToast("头像更新成功");
                // Both paths are cleared so a later upload cannot pick up this image again.
                originalImagePath = null;
                compressedImagePath = null;
            } catch (Exception e) {
                ToastUtils.showWithDuration(e.getMessage(), Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected void onPreExecute() {
            // Same connectivity test as the profile load: type 0 means offline.
            networkAvailable = (NetworkUtils.getNetworkType(context) != 0);
            if (!networkAvailable) {
                return;
            }
            // 设置头像点击不可用（防止重复点击）
            avatarView.setEnabled(false);
            if (!TextUtils.isEmpty(originalImagePath)) {
                try {
                    // Example: at 1700000000000 ms the copy is saved as "1700000000000_s.jpg", so
                    // each upload writes a new file name.
                    String saveFileName = System.currentTimeMillis() + "_s.jpg";
                    // 压缩并保存图片
                    compressedImagePath = BitmapUtils.compressAndSave(context, originalImagePath, saveFileName, 75);
                } catch (Exception e) {
                    compressedImagePath = null;
                }
            }
        }
    }

    /**
     * Runs when leaving the page: it shows the progress bar, asks the server whether the profile
     * is complete, stores the answer as "is_user_profile_complete", and calls finish() on every
     * outcome, including errors.
     */
    class CheckProfileCompleteTask extends AsyncTask<Object, Integer, String> {
        private Exception checkError;

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                // The call takes no token argument, unlike the profile and avatar requests.
                json = DorvebexApi.checkUserInfoComplete();
            } catch (Exception e) {
                checkError = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // The progress bar is hidden before any branch, so none of the exits leave it showing.
            progressBar.setVisibility(View.GONE);
            if (checkError != null) {
                ToastUtils.showWithDuration(checkError.getMessage(), Toast.LENGTH_SHORT);
                finish();
                return;
            }
            if (TextUtils.isEmpty(json)) {
                finish();
                return;
            }
            try {
                JSONObject rootObject = new JSONObject(json);
                String errorMsg = rootObject.optString("err_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showWithDuration(errorMsg, Toast.LENGTH_SHORT);
                    finish();
                    return;
                }
                // Defaults to 0, so any value of "is_complete" other than "Y" stores 0; with no
                // "data" object nothing is written.
                int complete = 0;
                JSONObject dataObject = rootObject.optJSONObject("data");
                if (dataObject != null) {
                    // 判断资料是否完善
                    if (dataObject.optString("is_complete").equals("Y")) {
                        complete = 1;
                    }
                    SharedPreferences.Editor ed = ConfigPreferences.userConfig.edit();
                    ed.putInt("is_user_profile_complete", complete);
                    ed.apply();
                }
                // Finishing only after the flag is applied ensures the next screen reads the
                // updated value.
                finish();
            } catch (Exception e) {
                ToastUtils.showWithDuration(e.getMessage(), Toast.LENGTH_SHORT);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Login state may change while this screen is in the background, so the token and nickname
        // are read again on every resume.
        super.onResume();
        // 获取用户信息
        userToken = ConfigPreferences.userConfig.getString("user_token", "");
        String userNick = ConfigPreferences.userConfig.getString("user_nick", "");
        String userAvatar = ConfigPreferences.userConfig.getString("user_avatar", null);

        // The cached avatar is shown at once so the image appears before the profile request
        // returns.
        if (!TextUtils.isEmpty(userAvatar)) {
            Glides.withFragmentActivity(UserInfoActivity.this).load(userAvatar).into(avatarView);
        }

        // 非登录用户，跳转到登录页
        if (userToken.equals("") || userNick.equals("")) {
            LoginHelper.startLoginCodeActivity(context, "");
            this.finish();
        } else {
            // 每次进入页面获取用户信息
            loadTask = new LoadUserInfoTask();
            loadTask.execute();
        }
    }

}
