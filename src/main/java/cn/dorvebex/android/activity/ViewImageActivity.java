/*
 * Shows one image from a URL passed in the launching intent and lets the user save it. onCreate
 * reads the url extra, closes the screen with a toast when it is missing or empty, and loads it
 * into a zoomable PhotoView. On Android 14 and later, a download click starts SaveImageTask
 * directly; on older versions it first asks for write-storage permission, and the result callback
 * starts the task once granted. The task downloads in the background, then on the main thread
 * re-enables the button, copies the file into a public pictures folder and triggers a media scan.
 * Activity and task share the saveTask field, and each side clears it.
 */
package cn.dorvebex.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.common.prefs.StorageDirs;
import app.util2.HttpUtil;
import app.util4.ToastUtils;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

import uk.co.senab.photoview.PhotoView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewImageActivity extends BaseActivity {

    private String url;
    private PhotoView photoView;
    private ImageView downloadButton;
    /**
     * Holds the current save task, or null; it is set when a download starts and cleared by the
     * task on completion or cancellation, and by onDestroy.
     */
    private SaveImageTask saveTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            url = b.getString("url");
        }
        // The extra is absent when the intent has no extras, so both null and empty strings end
        // the activity before any view is set up.
        if (url == null || url.isEmpty()) {
            ToastUtils.showWithDuration("图片地址为空", Toast.LENGTH_SHORT);
            finish();
            return;
        }

        initViews();
        initListeners();
        ImageLoader.getInstance().displayImage(url, photoView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a pending save
        // does not copy to the gallery or toast success after the screen is gone.
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }

    private void initViews() {
        photoView = (PhotoView) findViewById(R.id.iv_image);
        downloadButton = (ImageView) findViewById(R.id.iv_download);

        setHeaderTitle("");
    }

    private void initListeners() {
        // download
        downloadButton.setOnClickListener(v -> onDownloadClick(v));
    }

    @SensorsDataInstrumented
    private void onDownloadClick(View view) {
        startDownload();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the request code sent by startDownload; only a granted first result starts the
        // task, and anything else, including an empty result array, shows a toast.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveTask = new SaveImageTask(this, url);
                saveTask.execute();
            } else {
                ToastUtils.showWithDuration("存储卡权限未开启", Toast.LENGTH_SHORT);
            }
        }
    }

    public void startDownload() {
        // A click while a task is running only shows a toast, so this path never starts a second
        // concurrent save.
        if (saveTask != null && !saveTask.isCancelled() && saveTask.getStatus() == AsyncTask.Status.RUNNING) {
            ToastUtils.showWithDuration("正在下载中，请稍候", Toast.LENGTH_SHORT);
            return;
        }
        // From Android 14 (UPSIDE_DOWN_CAKE) no storage permission is requested; older versions
        // wait for onRequestPermissionsResult to start the task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            saveTask = new SaveImageTask(this, url);
            saveTask.execute();
        } else {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    /**
     * Static nested class that holds the activity only weakly, so a running download does not keep
     * a closed activity reachable; the main-thread callbacks re-read the reference and skip UI
     * work when it is null.
     */
    private static class SaveImageTask extends AsyncTask<Object, Integer, File> {
        private Exception error;
        private String url;
        private final WeakReference<ViewImageActivity> activityRef;

        /**
         * 保存图片的异步任务
         *
         * @param url 要保存的图片的地址
         */
        SaveImageTask(ViewImageActivity activity, String url) {
            super();
            this.url = url;
            this.activityRef = new WeakReference<>(activity);
        }


        /**
         * 将图片复制到图片库中
         *
         * @param file 要保存的图片文件
         * @param context 用于发送媒体扫描广播
         */
        private void saveToGallery(File file, Context context) {
            // The target is a guideline_picture folder under the public Pictures directory,
            // created on first use.
            String galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "guideline_picture";
            try {
                File fileDirs = new File(galleryPath);
                if (!fileDirs.exists()) {
                    fileDirs.mkdirs();
                }
                //将图片复制到指定目录
                String fname = file.getName();
                File destFile = new File(fileDirs, fname);
                //如果文件存在，进行删除
                if (destFile.exists()) {
                    destFile.delete();
                }
                try (FileInputStream fis = new FileInputStream(file);
                     FileOutputStream fos = new FileOutputStream(destFile)) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
                //保存图片后发送广播通知更新数据库
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(destFile));
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showWithDuration("无法同步到图库", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected File doInBackground(Object... params) {
            // When cancelled before running it returns null, and AsyncTask then calls onCancelled
            // rather than onPostExecute.
            if (isCancelled())
                return null;
            File file = null;
            try {
                String path = StorageDirs.getContextImageDirectory(activityRef.get()).getAbsolutePath();

                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // For example, at millis 123456 the name becomes 123456_<random UUID>.jpg.
                String fileName = System.currentTimeMillis() + "_" +
                        UUID.randomUUID() + ".jpg";
                File fileTemp = new File(dir, fileName);
                if (fileTemp.exists()) {
                    fileTemp.delete();
                }

                file = HttpUtil.downloadFile(url, fileTemp.getAbsolutePath(), null, activityRef.get());
            } catch (Exception ex) {
                // The exception is kept rather than thrown so that onPostExecute, on the main
                // thread, can show its message.
                error = ex;
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            ViewImageActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.downloadButton.setEnabled(true);
            if (error != null) {
                String errMsg = error.getMessage();
                // Falls back to a generic failure text when the exception has no message.
                ToastUtils.showWithDuration(errMsg != null ? errMsg : "图片保存失败", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showWithDuration("图片已保存到SD卡", Toast.LENGTH_SHORT);
                //将图片保存到图库
                saveToGallery(result, activity);
            }
            // Clearing the field lets the running check in startDownload pass on the next click.
            activity.saveTask = null;
        }

        @Override
        protected void onCancelled() {
            ViewImageActivity activity = activityRef.get();
            if (activity != null) {
                activity.downloadButton.setEnabled(true);
                activity.saveTask = null;
            }
        }

        @Override
        protected void onPreExecute() {
            ViewImageActivity activity = activityRef.get();
            if (activity != null) {
                activity.downloadButton.setEnabled(false);
            }
        }
    }
}
