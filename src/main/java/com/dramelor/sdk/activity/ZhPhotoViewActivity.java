/*
 * Full-screen, swipeable viewer for an article's images, started with a Medias list, the URL of
 * the image to open first and a content id. Each page decodes a local file under
 * AppUtils.articleDir(id) named by the media's imgurl. The pager opens on the media whose imgurl
 * matches the given URL. tv_title shows the position as "n/total" and tv_msg shows the media
 * title, both updated when the page changes. The back and gofullsrc buttons both close the screen.
 */
package com.dramelor.sdk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Medias;
import cn.dorvebex.android.view.HackyViewPager;

import app.core.AppUtils;
import app.util.FileUtils;
import uk.co.senab.photoview.PhotoView;
import viewer.PhotoTapListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZhPhotoViewActivity extends FragmentActivity {
    public String id;
    public HackyViewPager viewPager;
    public View mytoorbar;
    public TextView tv_msg;
    public TextView tv_title;
    public List<Medias> list = new ArrayList<>();
    public boolean toolbarVisible = true;

    // 图片url地址
    public String currentImageUrl;

    /**
     * Creates a PhotoView per page on demand and removes it in destroyItem. isViewFromObject
     * compares by identity because the page object is the view itself.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(
                    container.getContext());
            photoView.setOnPhotoTapListener(new PhotoTapListener(this));
            // The path joins articleDir(id), a slash and imgurl; for imgurl "a.jpg" the file is
            // a.jpg inside that folder. The decode runs on the UI thread, and decodeFile returns
            // null for a missing or unreadable file, leaving the page blank.
            Bitmap bitmap = BitmapFactory.decodeFile(new File(AppUtils.articleDir
                    (id) + "/" + list.get(position).getImgurl()).getAbsolutePath());
            photoView.setImageBitmap(bitmap);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zh_activity_photoview);
        // initView runs before initData, which has no body.
        initView();
        initData();


    }

    public void initView() {
        FileUtils.setStatusBarColor(this, Color.parseColor("#000000"));
        // All three values come from the launching Intent. list and currentImageUrl are checked
        // below before the adapter is set.
        list = (List<Medias>) getIntent().getSerializableExtra("imageUrls");
        currentImageUrl = getIntent().getStringExtra("curImageUrl");
        id = getIntent().getStringExtra("intent_content_id");
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.html_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mytoorbar = (View) findViewById(R.id.mytoorbar);
        tv_title = (TextView) findViewById(R.id.tv_title);

        findViewById(R.id.gofullsrc).setOnClickListener(new View
                .OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Always returns false, so it never consumes a touch and the pager still handles swipes.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager
                .OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The labels change only when the new page's media has a non-empty title; for
                // example, position 2 of 5 shows "3/5". A page without a title keeps the previous
                // labels.
                if (list != null && list.get(position) != null && !TextUtils.isEmpty(list.get
                        (position).getTitle())) {
                    tv_msg.setText(list.get(position).getTitle());
                    tv_title.setText((position + 1) + "/" + list.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must be found before the loop below writes to it.
        tv_msg = (TextView) findViewById(R.id.msg);
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter();
        // Without media or a current URL no adapter is set and the pager stays empty. The loop
        // stops at the first media whose imgurl equals the current URL. If none matches, the pager
        // stays on page 0 and both labels keep their layout text.
        if (list != null && list.size() > 0 && !TextUtils.isEmpty(currentImageUrl)) {
            viewPager.setAdapter(photoPagerAdapter);
            for (int i = 0; i < list.size(); i++) {
                if (currentImageUrl.equals(list.get(i).getImgurl())) {
                    viewPager.setCurrentItem(i);
                    tv_title.setText((i + 1) + "/" + list.size());
                    tv_msg.setText(list.get(i).getTitle());
                    break;
                }
            }
        }
    }

    public void initData() {

    }
}
