/*
 * Backs a ViewPager of advertisement banners. Each page is a new ImageView that the shared
 * ImageLoader fills from the ad's download URL, and it is removed again when the pager discards
 * it. The page view itself is the key object returned to the pager, so isViewFromObject compares
 * by identity and destroyItem casts the key back to a View. Tapping a page starts an ACTION_VIEW
 * intent and then reports a statistics event for that ad.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.entry.Advertisement;
import com.dramelor.sdk.entry.Event;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import app.util.FileUtils;

import java.util.Date;
import java.util.List;

 public class AdPagerAdapter extends PagerAdapter {
    /**
     * May be null, in which case getCount reports zero pages.
     */
    public List<Advertisement> advertisements;
    public Context context;
    public DisplayImageOptions imageOptions;
    public AdPagerAdapter(List<Advertisement> advertisements, Context context){
        this.advertisements = advertisements;
        this.context = context;
        // Built once per adapter and reused for every page. Images are drawn with rounded corners
        // of 5 dp, converted to pixels with the global context, and one placeholder drawable is
        // shown both while loading and when loading fails.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new RoundedBitmapDisplayer(FileUtils.dpToPx(DramelorManager.getContext(),5)));//设置为圆角；
        builder.showImageOnLoading(R.drawable.zh_defort);
        builder.showImageOnFail(R.drawable.zh_defort);
         imageOptions =builder.build();
    }
    @Override
    public int getCount(){
        return advertisements==null ? 0 : advertisements.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position){
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        // The call returns at once and the bitmap is set on the view later, so the placeholder
        // shows until then.
        ImageLoader.getInstance().displayImage(advertisements.get(position).getMdownloadurl(),view,imageOptions);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The same fixed URI is opened for every ad; the ad's own data only feeds the
                // event below.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("http://portal.example");
                intent.setData(uri);
                context.startActivity(intent);
                // The event is built with type 5, the ad title as its third-party id and the click
                // time, and is reported only after the view intent has been started.
                Event event = new Event();
                event.setType(5);
                event.setThirdId(advertisements.get(position).getTitle());//广告Id设置为广告标题
                event.setCreateTime(new Date(System.currentTimeMillis()));
                FileUtils.reportStatistics(event);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The view is attached here because the pager only keeps the returned key and relies on
        // this method to place the page in the container.
        container.addView(view);
        return view;
    }

    @Override
    public void  destroyItem(ViewGroup container, int position, Object object){

        container.removeView((View)object);
    }
}
