/*
 * Shows a swipeable gallery of images whose URLs and starting index come from the launching
 * intent, with a header reading position/total. initViews builds an ImagePagerAdapter over the URL
 * list and jumps to the start page; PageChangeListener keeps pageIndex and the header in step as
 * the user swipes. The download button saves the image on the current page through
 * DownloadImageTask, which disables the button while it runs and toasts the outcome.
 */
package cn.dorvebex.android.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.common.prefs.StorageDirs;
import app.glide2.Glides;
import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.android.view.HackyViewPager;
import cn.dorvebex.guideline.android.R;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;

import app.util2.HttpUtil;

import uk.co.senab.photoview.PhotoView;

public class ViewImageListActivity extends BaseActivity {

    private ArrayList<String> urls;
    private Context context;
    private HackyViewPager viewPager;
    private ImageView downloadButton;
    /**
     * Zero-based index of the shown page; the header shows it plus one, so index 2 of 5 URLs reads
     * 3/5.
     */
    private int pageIndex = 0;
    private DownloadImageTask downloadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_image_list);

        context = this;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            urls = b.getStringArrayList("urls");
            pageIndex = b.getInt("pageIndex");
        }

        initViews();
        initListeners();
    }


    private void initViews() {
        setHeaderTitle((pageIndex + 1) + "/" + urls.size());
        downloadButton = (ImageView) findViewById(R.id.iv_download);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);

        ImagePagerAdapter pageAdapter = new ImagePagerAdapter(context);
        pageAdapter.setUrls(urls);
        viewPager.setAdapter(pageAdapter);
        // This is set after the adapter is attached, so the pager has pages to move to.
        viewPager.setCurrentItem(pageIndex);
    }

    private void initListeners() {
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // download
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The index is read from the pager at click time, so the saved URL matches the
                // page on screen.
                pageIndex = viewPager.getCurrentItem();
                downloadTask = new DownloadImageTask(urls.get(pageIndex));
                downloadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("urls", urls);
    }

    /**
     * Inner, non-static class, so it can reach the activity's button and toast helper directly.
     */
    class DownloadImageTask extends AsyncTask<Object, Integer, File> {
        private Exception error;
        private String url;

        DownloadImageTask(String url) {
            super();
            this.url = url;
        }

        @Override
        protected File doInBackground(Object... params) {
            File file = null;
            try {
                // The path is the shared guideline image directory plus the current millis, e.g.
                // <dir>/123456.jpg.
                String fileName = StorageDirs.getGuidelineImageDirectory() + File.separator +
                        System.currentTimeMillis() + ".jpg";

                file = HttpUtil.downloadFile(url, fileName, null, ViewImageListActivity.this);
            } catch (Exception ex) {
                // Kept for onPostExecute, which runs on the main thread and shows the message in a
                // toast.
                error = ex;
            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            downloadButton.setEnabled(true);
            if (error != null) {
                showToast(error.getMessage());
            } else {
                showToast("图片已保存到SD卡");
            }
        }

        @Override
        protected void onPreExecute() {
            downloadButton.setEnabled(false);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageSelected(int position) {
            pageIndex = position;
            setHeaderTitle((pageIndex + 1) + "/" + urls.size());
        }
    }


    class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private ArrayList<String> urls;
        private Context context;

        public ImagePagerAdapter(Context context) {
            this.context = context;
        }

        public void setUrls(ArrayList<String> urls) {
            this.urls = urls;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem returned when the pager drops that page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Reports zero pages until a list is set, so the pager shows nothing instead of
            // failing.
            return urls == null ? 0 : urls.size();
        }

        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged
            // instead of reusing existing views.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new zoomable view that the Glide helper fills asynchronously; the
            // view itself is the page key returned to the pager.
            PhotoView photoView = new PhotoView(context);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            String url = urls.get(position);

            Glides.withView(container)
                    .load(url)
                    .into(photoView);

            container.addView(photoView, 0);

            return photoView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by their own view, so an identity comparison is enough.
            return view == object;
        }


    }

}
