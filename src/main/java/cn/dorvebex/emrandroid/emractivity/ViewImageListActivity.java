/*
 * Shows a swipeable gallery of image URLs from the intent extras, opening at the given page and
 * showing a "current/total" title. pageIndex is shared: the page-change listener updates it and
 * the title, and the download click reads the pager's current item into it before saving. Each
 * pager page is a new PhotoView filled by the shared image loader. Saving follows the same path as
 * the single-image viewer: a background download into Pictures/dorvebex, then MediaStore
 * insertion, a media-scan broadcast and a toast.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.emrandroid.AppApplication;
import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.base.BaseCompatActivity;
import cn.dorvebex.emrandroid.widget.HackyViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

import download.FileDownloader;
import imageloader.AppConfig;

public class ViewImageListActivity extends BaseCompatActivity {

    private TextView titleView;
    private HackyViewPager viewPager;
    private SaveListImageTask task;
    private ImageView downloadButton;
    private ImageView backButton;
    private AppConfig imageLoader;
    private ArrayList<String> urls;
    /**
     * Zero-based; the title adds one, so index 2 of five URLs shows "3/5".
     */
    private int pageIndex = 0;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image_list);
        context = this;
        imageLoader = AppConfig.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            urls = bundle.getStringArrayList("urls");
            // getInt returns 0 when "pageIndex" is absent, so the gallery then opens on the first
            // image.
            pageIndex = bundle.getInt("pageIndex");
        }
        initViews();
        bindListeners();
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
        // Only the URL list is written here; onCreate reads its values from the intent extras.
        outState.putStringArrayList("urls", urls);
    }

    private void initViews() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        titleView =  findViewById(R.id.app_header_title);
        // Needs a non-null urls list: with no extras or no "urls" entry, size() throws here.
        titleView.setText((pageIndex + 1) + "/" + urls.size());
        downloadButton =  findViewById(R.id.iv_download);
        backButton =  findViewById(R.id.iv_back);
        viewPager =  findViewById(R.id.view_pager);

        // The URL list is handed to the adapter before setAdapter, so getCount reports the right
        // size on the pager's first layout.
        PagerAdapter adapter = new ImagePagerAdapter(context);
        ((ImagePagerAdapter)adapter).setUrls(urls);
        viewPager.setAdapter(adapter);
        // The initial title was set manually above because the page-change listener is attached
        // only later in bindListeners.
        viewPager.setCurrentItem(pageIndex);
    }

    private void bindListeners() {
        viewPager.setOnPageChangeListener(new PageChangeListener());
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
                // Reads the pager's current item so the saved image is the one on screen.
                pageIndex = viewPager.getCurrentItem();
                task = new ViewImageListActivity.SaveListImageTask(urls.get(pageIndex));
                task.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            pageIndex = index;
            titleView.setText((pageIndex + 1) + "/" + urls.size());
        }

    }

    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Same list instance as the activity's urls, passed in through setUrls.
         */
        private ArrayList<String> urls;

        private Context context;

        public ImagePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages rather than an exception.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh PhotoView filling the pager, with its image loaded by the
            // activity's shared loader.
            ImageView iv = new PhotoView(context);
            iv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            String url = urls.get(position);
            imageLoader.displayImage(url, iv);
            // The insertion index in the container does not matter, because pages are matched by
            // identity in isViewFromObject.
            container.addView(iv, 0);
            return iv;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page rather than
            // keep existing ones.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view, so it can be removed directly.
            container.removeView((View) object);
        }

        public void setUrls(ArrayList<String> urls) {
            this.urls = urls;
        }

    }

    /**
     * 保存图片任务
     */
    private class SaveListImageTask extends AsyncTask<Object, Integer, File> {

        private String url;
        private String resultPath;
        private Exception error;

        SaveListImageTask(String url) {
            this.url = url;
        }

        @Override
        protected File doInBackground(Object... params) {
            File result;
            try {
                // Files are saved under Pictures/dorvebex on external storage. mkdir creates only
                // that last folder.
                File targetDir = new File(Environment.getExternalStorageDirectory(),
                        "Pictures" + File.separator + "dorvebex");
                if (!targetDir.exists()) {
                    targetDir.mkdir();
                }

                String ext;
                // The extension follows the URL suffix case-insensitively, with ".jpg" for
                // anything not ending in .png or .gif.
                if (url.toLowerCase().endsWith(".png")) {
                    ext = ".png";
                } else if (url.toLowerCase().endsWith(".gif")) {
                    ext = ".gif";
                } else {
                    ext = ".jpg";
                }
                // The millisecond timestamp makes each save a new file, e.g.
                // <storage>/Pictures/dorvebex/<millis>.gif.
                resultPath = targetDir + File.separator + System.currentTimeMillis() + ext;
                result = FileDownloader.download(
                        url, resultPath, null);
            } catch (Exception e) {
                // Failures are recorded rather than thrown; onPostExecute tests error to pick the
                // toast.
                error = e;
                result = null;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Disabled on the UI thread while the download runs; onPostExecute re-enables it on
            // both success and failure.
            downloadButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(File result) {
            downloadButton.setEnabled(true);
            if (error == null) {
                try {
                    // A FileNotFoundException from the MediaStore copy is only logged; the scan
                    // broadcast and success toast still run.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), result.getAbsolutePath(), resultPath, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(result);
                intent.setData(uri);
                intent.setPackage(AppApplication.d.getPackageName());
                context.sendBroadcast(intent);
                showToast("图片保存成功");
            } else {
                showToast(error.getMessage());
            }
        }

    }

}
