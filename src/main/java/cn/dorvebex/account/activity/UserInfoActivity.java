/*
 * Shows and edits the signed-in user's profile: avatar, certification state, name, gender, school,
 * company, profession, car class, email and mobile. On every resume it reads the token and
 * nickname from shared preferences. If either is empty it sends the user to login; otherwise it
 * runs UserInfoLoadTask, which fills the rows and sets the shared user field that every row's
 * click listener reads. A new avatar comes from the gallery or camera through onActivityResult,
 * sometimes after a permission request, and AvatarUploadTask compresses it, uploads it and saves
 * the returned URL. Leaving by the toolbar's up button or the back key runs ProfileStatusTask,
 * which stores a profile-complete flag and finishes the activity.
 */
package cn.dorvebex.account.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dorvebex.account.model.CarClassInfo;
import cn.dorvebex.account.model.CertifyStatus;
import cn.dorvebex.account.model.CompanyInfo;
import cn.dorvebex.account.model.UserInfo2;
import cn.dorvebex.account.model.ProfessionInfo;
import cn.dorvebex.account.model.SchoolInfo;
import cn.dorvebex.account.certify.UserCertifyActivity;
import cn.dorvebex.account.userinfo.UserInfoCarclass1Activity;
import cn.dorvebex.account.userinfo.UserInfoCompany1Activity;
import cn.dorvebex.account.userinfo.UserInfoEditActivity;
import cn.dorvebex.account.userinfo.UserInfoProfession1Activity;
import cn.dorvebex.account.userinfo.UserInfoRadioActivity;
import cn.dorvebex.account.userinfo.UserInfoSchool1Activity;
import cn.dorvebex.account.util.LoginHelper;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.ImageUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.CircleImageView;
import cn.dorvebex.guideline.ImageLoader;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.common.util.PermissionUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;

import org.json.JSONObject;

/**
 * 个人资料管理页
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * openCamera needs both permissions before it starts the camera. If either is missing, it
     * requests the whole array under code 11, and when all are granted that result calls
     * openCamera again.
     */
    private static final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private static final File imageDir = cn.dorvebex.guideline.common.util.AppDirs.getImageDir();
    private Context context;
    /**
     * Where the camera writes its photo: always face.jpg in the app's external pictures directory,
     * so each new photo replaces the previous one. openCamera sets it, and request code 4 reads it
     * back.
     */
    private File photoFile;
    /**
     * Holds the gallery result across a permission request. Request code 3 stores it, and
     * permission result 12 resolves the file path from it once read access is granted.
     */
    private Uri imageUri;
    private String avatarPath;          //头像本地图片路径
    private String compressedAvatarPath; //压缩后临时图片路径
    private Toolbar toolbar;
    private TextView titleView;

    private Dialog sourceDialog;
    private Dialog loadingDialog;

    private ProgressBar progressBar;
    private CircleImageView avatarView;
    private TextView certifyView;
    private View certifyLayout;
    private TextView nameView;
    private View nameLayout;
    private TextView genderView;
    private View genderLayout;
    private TextView schoolView;
    private View schoolLayout;
    private TextView companyView;
    private View companyLayout;
    private TextView professionView;
    private View professionLayout;
    private TextView carclassView;
    private TextView userIdView;
    private View carclassLayout;
    private TextView emailView;
    private View emailLayout;
    private TextView mobileView;
    private View mobileLayout;

    /**
     * Read from preferences in onCreate and again in every onResume. Both the profile load and the
     * avatar upload send it with their API calls.
     */
    private String userToken;
    /**
     * Kept so that onDestroy can cancel it.
     */
    private UserInfoLoadTask loadTask;
    /**
     * Kept so that onDestroy can cancel it, and so that a running upload is cancelled before each
     * new one starts.
     */
    private AvatarUploadTask avatarTask;

    /**
     * Null until a profile load has parsed. Every row's click listener checks it first and shows a
     * network toast while it is still null.
     */
    private UserInfo2 user;

    /**
     * With no stored token, the login screen starts and the activity finishes before any view is
     * bound. Android then destroys an activity finished in onCreate without calling onResume, so
     * onResume never reaches the unbound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.account_user_info);
        this.context = this;

        this.userToken = cn.dorvebex.guideline.common.util.AppPrefs.prefs.getString("user_token", "");
        if (TextUtils.isEmpty(this.userToken)) {
            LoginHelper.startLogin(this.context);
            finish();
        } else {
            this.initViews();
            this.setClickListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The token is read again here, not only in onCreate, so a login or logout done on another
        // screen takes effect on return. An empty nickname is also treated as signed out.
        this.userToken = cn.dorvebex.guideline.common.util.AppPrefs.prefs.getString("user_token", "");
        String userNick = cn.dorvebex.guideline.common.util.AppPrefs.prefs.getString("user_nick", "");
        String userAvatar = cn.dorvebex.guideline.common.util.AppPrefs.prefs.getString("user_avatar", null);

        if (!TextUtils.isEmpty(userAvatar)) {
            // The stored avatar URL ends in a size suffix after its last underscore, and that
            // suffix is swapped for "small", so "abc_middle" becomes "abc_small". A URL with no
            // underscore is kept as it is.
            if (userAvatar.lastIndexOf("_") >= 0) userAvatar = userAvatar.substring(0, userAvatar.lastIndexOf("_") + 1) + "small";
            ImageLoader.with(this).load(userAvatar).into(this.avatarView);
        }

        if (this.userToken.equals("") || userNick.equals("")) {
            LoginHelper.startLogin(this.context);
            finish();
        } else {
            // The profile is fetched on every resume, so changes made in the editor screens this
            // activity opens appear when the user comes back.
            this.loadTask = new UserInfoLoadTask();
            this.loadTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the tasks' onPostExecute from running, so no late result touches the
        // views of a destroyed activity. Open dialogs are dismissed so their windows are not left
        // attached to it.
        super.onDestroy();

        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if (this.avatarTask != null) {
            this.avatarTask.cancel(true);
            this.avatarTask = null;
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        if (this.sourceDialog != null) {
            this.sourceDialog.dismiss();
            this.sourceDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the certification screen, 3 the gallery picker and 4 the camera,
        // matching the startActivityForResult calls further down.
        switch (requestCode) {
            case 1:
                // Result 101 from the certification screen means an application was submitted. The
                // local user is then marked as applied and certifying without a reload, and the
                // row shows that status's label.
                if (resultCode == 101) {
                    this.user.certifyApplied = "Y";
                    this.user.certifyStatus = CertifyStatus.CERTIFYING;
                    this.certifyView.setText(this.user.certifyStatus.getLabel());
                }
                break;
            case 3: //从相册选择图片
                // A cancelled gallery pick returns no data and stops here.
                if (data == null || data.getData() == null) {
                    return;
                }
                this.imageUri = data.getData();
                // The path is resolved in two steps: first FileUtils.getPathFromUri, and only if
                // that gives nothing, a content query that needs read storage permission. Without
                // that permission, the request goes out under code 12 and this result stops.
                // onRequestPermissionsResult then finishes the work using imageUri.
                String path = FileUtils.getPathFromUri(this.imageUri);
                if (TextUtils.isEmpty(path)) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
                        return;
                    }
                    path = FileUtils.queryPathFromUri(this.context, this.imageUri);
                }
                // FileUtils classifies the file by its extension, and only the "photo" type is
                // accepted. Any other file gets a toast and is not uploaded.
                if (!"photo".equals(FileUtils.getFileType(FileUtils.getExtension(path)))) {
                    Toast.makeText(this.context, "请选择图片文件。", Toast.LENGTH_SHORT).show();
                    return;
                }
                this.avatarPath = path;
                // A still-running upload is cancelled so that only the newest selection's result
                // is handled.
                if (this.avatarTask != null) {
                    this.avatarTask.cancel(true);
                }
                this.avatarTask = new AvatarUploadTask();
                this.avatarTask.execute();
                break;
            case 4: //拍照取头像
                // A cancelled capture returns here before avatarPath is touched, so an earlier
                // path stays as it was.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // photoFile was set by openCamera before the camera was started; after a
                // recreation it is set again to the same path. The upload only starts if the
                // camera really wrote a file at that path.
                if (this.photoFile == null) {
                    this.photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "face.jpg");
                }
                this.avatarPath = this.photoFile.getAbsolutePath();
                if (!new File(this.avatarPath).exists()) {
                    return;
                }
                if (this.avatarTask != null) {
                    this.avatarTask.cancel(true);
                }
                this.avatarTask = new AvatarUploadTask();
                this.avatarTask.execute();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 11 comes from openCamera and code 12 from the gallery path lookup. Any other code
        // goes to the base class.
        switch (requestCode) {

            case 11:
                if (PermissionUtils.isAllGranted(grantResults)) {
                    this.openCamera(this);
                } else {
                    showToast(cn.dorvebex.emrandroid.R.string.permission_camera_denied);
                }
                break;
            case 12:
                if (PermissionUtils.isAllGranted(grantResults)) {
                    // Read permission is now granted, so the gallery Uri kept by onActivityResult
                    // is resolved and the upload starts, with the same cancel-then-start order as
                    // request code 3.
                    this.avatarPath = FileUtils.queryPathFromUri(this.context, this.imageUri);
                    if (this.avatarTask != null) {
                        this.avatarTask.cancel(true);
                    }
                    this.avatarTask = new AvatarUploadTask();
                    this.avatarTask.execute();
                } else {
                    showToast(cn.dorvebex.emrandroid.R.string.permission_camera_denied);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow does not finish the activity directly. ProfileStatusTask finishes it once
        // the status call returns. Every item is tracked for analytics and reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                new ProfileStatusTask().execute();
                break;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    /**
     * Binds the toolbar and every profile row. It must run before setClickListeners and before any
     * task result arrives, because both use these fields without null checks.
     */
    private void initViews() {
        this.toolbar = findViewById(quick.com.core.R.id.toolbar);
        this.titleView = findViewById(R.id.app_header_title);
        this.toolbar.setTitle("");
        this.titleView.setText("个人信息");
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.progressBar = findViewById(com.dramelor.sdk.R.id.progress);
        this.avatarView = findViewById(R.id.us_avatar);
        this.certifyView = findViewById(R.id.us_certify);
        this.certifyLayout = findViewById(R.id.us_certify_layout);
        this.nameView = findViewById(R.id.us_name);
        this.nameLayout = findViewById(R.id.us_name_layout);
        this.genderView = findViewById(R.id.us_gender);
        this.genderLayout = findViewById(R.id.us_gender_layout);
        this.schoolView = findViewById(R.id.us_school);
        this.schoolLayout = findViewById(R.id.us_school_layout);
        this.companyView = findViewById(R.id.us_company);
        this.companyLayout = findViewById(R.id.us_company_layout);
        this.professionView = findViewById(R.id.us_profession);
        this.professionLayout = findViewById(R.id.us_profession_layout);
        this.carclassView = findViewById(R.id.us_carclass);
        this.userIdView = findViewById(R.id.textUserId);
        this.carclassLayout = findViewById(R.id.us_carclass_layout);
        this.emailView = findViewById(R.id.us_email);
        this.emailLayout = findViewById(R.id.us_email_layout);
        this.mobileView = findViewById(R.id.us_mobile);
        this.mobileLayout = findViewById(R.id.us_mobile_layout);
    }

    /**
     * Every row follows the same pattern. A null user, or a null nested field, shows a network
     * toast. A certifying or certified user gets an alert that the field is locked. Otherwise the
     * matching editor opens with the current value. Gender skips the certification check. Email
     * and mobile are also locked when their bound flag equals 1. Each exit path records the click
     * with the analytics helper.
     */
    private void setClickListeners() {
        this.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAvatarPicker();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.certifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (user.certifyStatus == CertifyStatus.CERTIFYING) {
                    showAlert("正在认证中，无法修改");
                } else if (user.certifyStatus == CertifyStatus.CERTIFIED) {
                    showAlert("已认证，无法修改");
                } else {
                    Bundle bundle = new Bundle();
                    // The whole user object goes to the certification screen. It is started for
                    // result code 1 so that onActivityResult can switch the row to certifying.
                    bundle.putSerializable("dorvebex_user", user);
                    Intent intent = new Intent(context, UserCertifyActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (user.certifyStatus == CertifyStatus.CERTIFYING) {
                    showAlert("姓名正在认证中，无法修改");
                } else if (user.certifyStatus == CertifyStatus.CERTIFIED) {
                    showAlert("姓名已认证，无法修改");
                } else {
                    Bundle bundle = new Bundle();
                    // Name, email and mobile share one editor screen. The type extra picks the
                    // field (2 here, 3 for email, 4 for mobile), and the edit extra carries the
                    // current value.
                    bundle.putInt("type", 2);
                    bundle.putString("edit", user.name);
                    Intent intent = new Intent(context, UserInfoEditActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null || user.gender == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("edit", user.gender);
                Intent intent = new Intent(context, UserInfoRadioActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null || user.school == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (user.certifyStatus == CertifyStatus.CERTIFYING) {
                    showAlert("学校正在认证中，无法修改");
                } else if (user.certifyStatus == CertifyStatus.CERTIFIED) {
                    showAlert("学校已认证，无法修改");
                } else {
                    Bundle bundle = new Bundle();
                    // Only the name is copied into a new SchoolInfo for the picker. The company
                    // and profession rows do the same with their own types.
                    SchoolInfo si = new SchoolInfo();
                    si.name = user.school.name;
                    bundle.putSerializable("school", si);
                    Intent intent = new Intent(context, UserInfoSchool1Activity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null || user.company == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (user.certifyStatus == CertifyStatus.CERTIFYING) {
                    showAlert("单位正在认证中，无法修改");
                } else if (user.certifyStatus == CertifyStatus.CERTIFIED) {
                    showAlert("单位已认证，无法修改");
                } else {
                    Bundle bundle = new Bundle();
                    CompanyInfo ci = new CompanyInfo();
                    ci.name = user.company.name;
                    bundle.putSerializable("company", ci);
                    Intent intent = new Intent(context, UserInfoCompany1Activity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.professionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null || user.profession == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (user.certifyStatus == CertifyStatus.CERTIFYING) {
                    showAlert("专业背景正在认证中，无法修改");
                } else if (user.certifyStatus == CertifyStatus.CERTIFIED) {
                    showAlert("专业背景已认证，无法修改");
                } else {
                    Bundle bundle = new Bundle();
                    ProfessionInfo pi = new ProfessionInfo();
                    pi.name = user.profession.name;
                    bundle.putSerializable("profession", pi);
                    Intent intent = new Intent(context, UserInfoProfession1Activity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.carclassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null || user.carclass == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (user.certifyStatus == CertifyStatus.CERTIFYING) {
                    showAlert("职称正在认证中，无法修改");
                } else if (user.certifyStatus == CertifyStatus.CERTIFIED) {
                    showAlert("职称已认证，无法修改");
                } else {
                    Bundle bundle = new Bundle();
                    CarClassInfo ci = new CarClassInfo();
                    // A non-empty custom title wins over the listed title, the same rule the load
                    // task uses for display. For example, custom "X" with title "Y" sends "X", and
                    // an empty custom title sends "Y".
                    if (!TextUtils.isEmpty(user.carclass.customTitle)) {
                        ci.name = user.carclass.customTitle;
                    } else {
                        ci.name = user.carclass.title;
                    }
                    bundle.putSerializable("carclass", ci);
                    Intent intent = new Intent(context, UserInfoCarclass1Activity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (user.certifyStatus == CertifyStatus.CERTIFYING) {
                    showAlert("邮箱正在认证中，无法修改");
                } else if (user.certifyStatus == CertifyStatus.CERTIFIED) {
                    showAlert("邮箱已认证，无法修改");
                } else {
                    // Email is locked only when emailBound equals 1; any other value opens the
                    // editor. The mobile row applies the same rule to mobileBound.
                    if (user.emailBound == 1) {
                        showAlert("邮箱已绑定，无法修改");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        bundle.putString("edit", user.email);
                        Intent intent = new Intent(context, UserInfoEditActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.mobileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null) {
                    showToast("您的网络有些问题，请检查网络后重新试试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (user.certifyStatus == CertifyStatus.CERTIFYING) {
                    showAlert("手机号码正在认证中，无法修改");
                } else if (user.certifyStatus == CertifyStatus.CERTIFIED) {
                    showAlert("手机号码已认证，无法修改");
                } else {
                    if (user.mobileBound == 1) {
                        showAlert("手机号码已绑定，无法修改");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 4);
                        bundle.putString("edit", user.mobile);
                        Intent intent = new Intent(context, UserInfoEditActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 拍照取头像，缺少存储或相机权限时先申请权限
     */
    protected void openCamera(Activity activity) {
        // The camera opens only when both write storage and camera are granted. Otherwise both are
        // requested under code 11, even if one is already held. The result arrives as request code
        // 4.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            this.photoFile = new File(
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "face.jpg");
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");

            // The photo location is passed as a FileProvider content Uri, because newer Android
            // versions reject plain file Uris sent to another app. The authority, package name
            // plus ".provider", must match a provider declared in the manifest.
            Uri contentUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".provider", this.photoFile);
            // EXTRA_OUTPUT makes the camera app write the full-size photo to photoFile instead of
            // returning a thumbnail, which is why case 4 reads the file and not the intent.
            getImageByCamera
                    .putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            startActivityForResult(getImageByCamera, 4);
        } else {
            ActivityCompat
                    .requestPermissions(
                            activity,
                            permissions,
                            11);
        }
    }

    /**
     * The row listeners call this to explain why a field can't be edited; only the message changes
     * between calls.
     */
    private void showAlert(String message) {
        new com.afollestad.materialdialogs.f.a_2(this.context)
                .b(message)
                .d(ContextCompat.getColor(this.context, R.color.col_btn))
                .c("确定")
                .b(true)
                .c();
    }

    /**
     * Builds a new bottom sheet on each call and stores it in sourceDialog so that onDestroy can
     * dismiss it. Each option dismisses the sheet first. The camera option goes through openCamera
     * only when NetworkUtil's camera check passes, and the gallery option starts ACTION_PICK on
     * external images under request code 3.
     */
    private void showAvatarPicker() {
        this.sourceDialog = new Dialog(this.context, R.style.dialog_translucent);
        // The view is inflated against the page's root layout to get its layout params, but it is
        // not attached there; the dialog receives it through setContentView.
        final View v = LayoutInflater.from(this.context)
                .inflate(R.layout.group_pop_select_img_source,
                        (LinearLayout) findViewById(R.id.user_info_main), false);
        final TextView cancelView = v.findViewById(R.id.tv_cancel);
        final TextView cameraView = v.findViewById(R.id.tv_select_camera);
        final TextView galleryView = v.findViewById(R.id.tv_select_gallery);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceDialog.dismiss();

                // If the camera check fails, a toast shows NetworkUtil's message and no permission
                // is requested.
                if (NetworkUtil.isCameraAvailable()) {
                    openCamera(UserInfoActivity.this);
                } else {
                    showToast(NetworkUtil.getCameraUnavailableMessage());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sourceDialog.dismiss();

                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                UserInfoActivity.this.startActivityForResult(pickIntent, 3);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        this.sourceDialog.setContentView(v);
        this.sourceDialog.setCanceledOnTouchOutside(true);

        //获取对话框所在的窗体
        Window dialogWindow = this.sourceDialog.getWindow();
        //设置dialog的宽度为当前手机屏幕的宽度，并位于底部
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(layoutParams);
        this.sourceDialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new ProfileStatusTask().execute();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fetches whether the profile is complete and then finishes the activity. Every branch of
     * handleResult ends in finish, including an exception, an err_msg reply and an empty response.
     * The progress bar shows for the length of the call.
     */
    class ProfileStatusTask extends AsyncTask<Object, Void, String> {
        private Exception error;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                json = ApiClient.getProfileStatus();
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        protected void handleResult(String s) {
            progressBar.setVisibility(View.GONE);
            if (error != null) {
                // A failed request shows the exception's message and still leaves the page.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (TextUtils.isEmpty(s)) {
                finish();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson != null) {
                    // An is_complete value of "Y" stores 1. Any other value, or a missing key
                    // (optString gives ""), stores 0. A reply with no data object leaves the
                    // stored flag as it was.
                    int isComplete = dataJson.optString("is_complete").equals("Y") ? 1 : 0;
                    SharedPreferences.Editor editor = cn.dorvebex.guideline.common.util.AppPrefs.prefs.edit();
                    editor.putInt("is_user_profile_complete", isComplete);
                    editor.apply();
                }
                finish();
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Uploads the file at avatarPath. Compression runs in onPreExecute on the UI thread.
     * doInBackground sends the compressed copy when there is one and the original path otherwise,
     * and handleUploadResult shows the new avatar and stores its URL.
     */
    class AvatarUploadTask extends AsyncTask<Object, Void, String> {
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            // Network type 0 is treated as offline. In that case nothing is compressed or
            // uploaded, and the avatar view stays enabled.
            this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (this.networkAvailable) {
                // Disabling the avatar view keeps the picker from opening again during the upload.
                // handleUploadResult enables it again on every online path.
                avatarView.setEnabled(false);
                if (!TextUtils.isEmpty(avatarPath)) {
                    try {
                        // The temporary name comes from the current millisecond time, so 1234
                        // gives "1234_s.jpg". The value 75 is passed to ImageUtils.compressImage.
                        // If compression throws, compressedAvatarPath is null and the original
                        // file is uploaded.
                        String filename = System.currentTimeMillis() + "_s.jpg";
                        compressedAvatarPath = ImageUtils.compressImage(context, avatarPath, filename, 75);
                    } catch (Exception e) {
                        compressedAvatarPath = null;
                    }
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String s = null;
            try {
                if (this.networkAvailable) {
                    if (!TextUtils.isEmpty(compressedAvatarPath)) {
                        // A non-empty compressed path is preferred. This also covers an empty
                        // avatarPath, which leaves compressedAvatarPath unset from this run.
                        s = ApiClient.uploadAvatar(userToken, compressedAvatarPath);
                    } else {
                        s = ApiClient.uploadAvatar(userToken, avatarPath);
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            handleUploadResult(s);
        }

        protected void handleUploadResult(String s) {
            // The offline branch returns before re-enabling the view, because onPreExecute never
            // disabled it.
            if (!this.networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            avatarView.setEnabled(true);
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // An empty reply re-enables the view and does nothing else, so avatarPath keeps the
            // selection.
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson != null) {
                    String imageUrl = dataJson.optString("avatar_url");
                    // The returned URL is rewritten to its "middle" size, e.g. "abc_big" becomes
                    // "abc_middle". This is the value saved as user_avatar, and onResume later
                    // turns it into "abc_small". A URL with no underscore is kept as it is.
                    if (imageUrl.lastIndexOf("_") >= 0) imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf("_") + 1) + "middle";
                    ImageLoader.with(UserInfoActivity.this).load(imageUrl).into(avatarView);
                    SharedPreferences.Editor editor = cn.dorvebex.guideline.common.util.AppPrefs.prefs.edit();
                    editor.putString("user_avatar", imageUrl);
                    editor.apply();
                }
                showToast("头像更新成功");
                // The paths are cleared only after a successful reply. Any failure above leaves
                // them set.
                avatarPath = null;
                compressedAvatarPath = null;
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The network state is checked before the call, but getUserInfo runs either way.
     * handleUserInfo drops its result when the device was offline.
     */
    class UserInfoLoadTask extends AsyncTask<Object, Void, String> {
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            this.networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String s = null;
            try {
                // The second argument is passed as null.
                s = ApiClient.getUserInfo(userToken, null);
            } catch (Exception e) {
                this.error = e;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            handleUserInfo(s);
        }

        protected void handleUserInfo(String s) {
            if (!this.networkAvailable) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (this.error != null) {
                showToast(this.error.getMessage());
                return;
            }

            try {
                JSONObject json = new JSONObject(s);
                // user is assigned before any view is filled. If a later step throws, the
                // listeners still see the parsed user while some rows keep their old text. Any
                // exception in this block, including a reply that can't be parsed, shows one
                // generic network error toast.
                user = new UserInfo2(json.optJSONObject("data"));
                certifyView.setText(user.certifyStatus.getLabel());
                nameView.setText(user.name);
                // Shown as "ID(" + userId + ")", so an id of 42 reads "ID(42)".
                userIdView.setText("ID(" + user.userId + ")");
                genderView.setText(user.gender);

                // A non-empty custom name wins over the listed one, for the company row as well.
                if (!TextUtils.isEmpty(user.school.customName)) {
                    schoolView.setText(user.school.customName);
                } else {
                    schoolView.setText(user.school.name);
                }
                if (!TextUtils.isEmpty(user.company.customName)) {
                    companyView.setText(user.company.customName);
                } else {
                    companyView.setText(user.company.name);
                }
                professionView.setText(user.profession.name);

                //保存所属分科
                cn.dorvebex.guideline.common.util.AppPrefs.prefs
                        .edit()
                        .putInt("user_profession_branchid", user.professionBranchId)
                        .commit();

                if (!TextUtils.isEmpty(user.carclass.customTitle)) {
                    carclassView.setText(user.carclass.customTitle);
                } else {
                    carclassView.setText(user.carclass.title);
                }

                // An empty email shows a placeholder and leaves any stored user_email untouched.
                // The mobile row sets its text even when empty, but it too saves the value only
                // when it is non-empty.
                if (TextUtils.isEmpty(user.email)) {
                    emailView.setText("暂无");
                } else {
                    emailView.setText(user.email);
                    SharedPreferences.Editor editor = cn.dorvebex.guideline.common.util.AppPrefs.prefs.edit();
                    editor.putString("user_email", user.email);
                    editor.apply();
                }
                mobileView.setText(user.mobile);
                //保存手机号
                if (!TextUtils.isEmpty(user.mobile)) {
                    SharedPreferences.Editor editor = cn.dorvebex.guideline.common.util.AppPrefs.prefs.edit();
                    editor.putString("user_mobile", user.mobile);
                    editor.apply();
                }
            } catch (Exception e) {
                showToast("网络错误");
            }
        }
    }
}
