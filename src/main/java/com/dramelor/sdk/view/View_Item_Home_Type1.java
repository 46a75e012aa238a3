/*
 * Builds a full-width ViewPager row 150dp high for the home RecyclerView and starts loading the
 * home advertisements while it is being constructed. The pager has no adapter until the load
 * succeeds.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Advertisement;

import java.util.List;

import adapter.AdPagerAdapter;
import app.download.DramelorSdkImpl;

/** Top of the SDK's home feed: its advertisements, page by page. */
public class View_Item_Home_Type1 extends FrameLayout {

    public View_Item_Home_Type1(Context context) {
        super(context);
        // 150dp converted to px, e.g. 450 on a density-3.0 screen.
        int height = (int) (150 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
        final ViewPager pager = new ViewPager(context);
        // A generated id gives the ViewPager the view id it needs to save and restore its state.
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        DramelorSdkImpl.getInstance().getAdvertisementHomeList(new OnLoadListener<Advertisement>() {
            @Override
            public void onLoadSucceed(List<Advertisement> list, int count) {
                // Each successful load sets a new adapter; after an error the pager stays empty.
                pager.setAdapter(new AdPagerAdapter(list, getContext()));
            }

            @Override
            public void onLoadError(String error) {
            }
        });
    }
}
