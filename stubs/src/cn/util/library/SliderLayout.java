// Stand-in for the image-slider library's SliderLayout: a ViewPager of slides (the app's DefaultSliderView),
// a dot indicator, and automatic turning every `duration` ms while auto-cycling.
package cn.util.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.ui.DefaultSliderView;
import app.ui.slider.BaseSliderView;
import cn.util.library.Indicators.PagerIndicator;
import cn.util.library.Tricks.ViewPagerEx;
import slider.SliderItem;

public class SliderLayout extends FrameLayout {
    private final ViewPagerEx pager;
    private final List<View> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PagerIndicator indicator;
    private long duration = 4000L;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
            }
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setSelected(position);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        this.indicator = indicator;
        if (indicator != null) {
            indicator.setCount(pages.size());
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    /** Replaces the slides: one DefaultSliderView per item, clicks go to the listener. */
    public void setSlides(List<SliderItem> items, BaseSliderView.OnSliderClickListener listener) {
        pages.clear();
        for (SliderItem item : items) {
            BaseSliderView slide = new DefaultSliderView(getContext())
                    .image(item.imageUrl)
                    .description(item.title)
                    .bundle(item.bundle)
                    .setOnSliderClickListener(listener);
            pages.add(slide.getView());
        }
        pager.getAdapter().notifyDataSetChanged();
        if (indicator != null) {
            indicator.setCount(pages.size());
        }
        startAutoCycle();
    }

    /**
     * Unlike the slider library, whose addSlider appends one slide, this one takes a list and
     * replaces every slide through setSlides, which also restarts the auto-cycle.
     */
    public void addSlider(List<SliderItem> items, BaseSliderView.OnSliderClickListener listener) {
        setSlides(items, listener);
    }

    public void startAutoCycle() {
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, duration);
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(turn);
    }
}
