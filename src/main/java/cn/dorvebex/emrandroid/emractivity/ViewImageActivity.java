/*
 * Shows one image, whose URL comes from the intent extras, in a zoomable PhotoView with a back
 * button and an optional download button. Clicking download starts a SaveImageTask, which fetches
 * the URL on a background thread into Pictures/dorvebex on external storage under a
 * millisecond-timestamp name. Back on the UI thread, the task registers the file with MediaStore,
 * broadcasts a media scan for it and shows a toast. The activity keeps the task in a field so that
 * onDestroy can cancel it.
 */
package cn.dorvebex.emrandroid.emractivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.dorvebex.emrandroid.AppApplication;
import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileNotFoundException;

import uk.co.senab.photoview.PhotoView;

import download.FileDownloader;
import imageloader.AppConfig;

public class ViewImageActivity extends BaseCompatActivity {

    private PhotoView photoView;
    private SaveImageTask task;
    private ImageView downloadButton;
    private ImageView backButton;
    private String url;
    private Context context;
    /**
     * A value of 1 hides the download button. Without extras it stays 1; with extras it takes the
     * "no_download" value, which defaults to 0 (button shown) when that key is absent.
     */
    private int noDownload = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            noDownload = bundle.getInt("no_download", 0);
        }
        context = this;

        initViews();
        bindListeners();

        // The image is loaded only once the views exist; url stays null when the intent carried no
        // extras.
        AppConfig.getInstance().displayImage(url, photoView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    private void initViews() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        photoView = (PhotoView) findViewById(R.id.iv_image);
        downloadButton = (ImageView) findViewById(R.id.iv_download);
        backButton =  (ImageView) findViewById(R.id.iv_back);
        if (noDownload == 1) {
            // INVISIBLE rather than GONE keeps the button's layout space, so the header keeps its
            // layout.
            downloadButton.setVisibility(View.INVISIBLE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A new task is created on each click, and the field holds only the latest one,
                // which is the one onDestroy cancels.
                task = new ViewImageActivity.SaveImageTask(url);
                task.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 保存图片任务
     */
    class SaveImageTask extends AsyncTask<Object, Integer, File> {

        private String url;
        private String resultPath;
        private Exception error;

        SaveImageTask(String url) {
            this.url = url;
        }

        @Override
        protected File doInBackground(Object... params) {
            File result;
            try {
                // Files are saved under Pictures/dorvebex on external storage; mkdir creates only
                // that last folder.
                File targetDir = new File(Environment.getExternalStorageDirectory(),
                        "Pictures" + File.separator + "dorvebex");
                if (!targetDir.exists()) {
                    targetDir.mkdir();
                }

                String ext;
                // The extension comes from the URL suffix, compared case-insensitively: "a.PNG"
                // gives ".png", while "a.webp" or a URL ending in a query string falls back to
                // ".jpg".
                if (url.toLowerCase().endsWith(".png")) {
                    ext = ".png";
                } else if (url.toLowerCase().endsWith(".gif")) {
                    ext = ".gif";
                } else {
                    ext = ".jpg";
                }
                // The name is the current time in milliseconds, e.g.
                // <storage>/Pictures/dorvebex/<millis>.png, so repeated saves of the same URL
                // produce separate files.
                resultPath = targetDir + File.separator + System.currentTimeMillis() + ext;
                result = FileDownloader.download(
                        url, resultPath, null);
            } catch (Exception e) {
                // Any failure is kept in error and the result becomes null; onPostExecute branches
                // on error, not on result.
                error = e;
                result = null;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download starts; the button stays disabled until
            // onPostExecute re-enables it.
            downloadButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(File result) {
            downloadButton.setEnabled(true);
            if (error == null) {
                try {
                    // The file is copied into the MediaStore image collection with resultPath as
                    // its title; a FileNotFoundException is only logged, and the scan broadcast
                    // and success toast still follow.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), result.getAbsolutePath(), resultPath, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(result);
                intent.setData(uri);
                // setPackage limits the scan broadcast to receivers in this app's package.
                intent.setPackage(AppApplication.d.getPackageName());
                context.sendBroadcast(intent);
                showToast("图片保存成功");
            } else {
                showToast(error.getMessage());
            }
        }

    }

}
