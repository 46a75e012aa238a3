/*
 * Shows a swipeable set of membership-benefit pages picked by the intent's "type", with a page
 * counter and a buy button. onCreate reads the starting page, type, tracking strings and, for
 * super VIP, the price and goods ID, then calls initPages before attaching the adapter. initPages
 * fills the shared pageViews list and sets the title and button text. The inner adapter serves
 * those prebuilt views by position, and onPageSelected keeps the counter in step. The buy button
 * either closes the screen or opens the super VIP payment with the values read in onCreate.
 */
package cn.dorvebex.vip;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.common.base.BaseActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.vip.ui.ActivitySuperVipPay;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 会员权益介绍
 * type：0 临床指南VIP，2 诊疗知识库，3 临床用药VIP，其他为超级会员
 */
public class VipInterestsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private VipPagerAdapter adapter;
    private int type;
    private TextView tv_buy,tvPageNum;
    private String amount;
    private int goodId;
    /**
     * Zero-based starting page from the "index" extra, default 0; used both for the first counter
     * text and for setCurrentItem.
     */
    private int index;
    /**
     * Replaced in onCreate by the "place" extra, which is null when the intent lacks it; only
     * passed on to the payment screen.
     */
    private String place = "";
    private String page = "";
    /**
     * Built once by initPages and read by the adapter and the counter; a pager position is an
     * index into this list, so its size is the page count.
     */
    private final ArrayList<View> pageViews = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_interests);
        index = getIntent().getIntExtra("index",0);
        type = getIntent().getIntExtra("type",0);
        // Only super VIP types read the price and goods ID; for types 0, 2 and 3 they stay null and 0.
        if(type != 0 && type != 2 && type != 3){
            amount = getIntent().getStringExtra("amount");
            goodId = getIntent().getIntExtra("goodId",0);
        }
        place = getIntent().getStringExtra("place");
        page = getIntent().getStringExtra("page");
        setHeaderBack();
        viewPager = findViewById(R.id.viewPager);
        tv_buy = findViewById(R.id.tvBuy);
        tvPageNum = findViewById(R.id.tvPagerNum);
        // Leaves a 30-pixel gap between neighbouring pages while swiping.
        viewPager.setPageMargin(30);
        adapter = new VipPagerAdapter();
        // Must run before setAdapter so the adapter's first getCount already sees every page and
        // the counter shows the full total.
        initPages();
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // The counter text was already set from index in initPages, so the first page shown and
        // the counter start from the same value.
        viewPager.setCurrentItem(index);
    }

    /**
     * Picks the title, button label and ordered layouts from type: 0 gives 5 pages, 3 gives 9, 2
     * gives 7, and any other value gives 16, mixing guideline, drug and super VIP layouts.
     */
    private void initPages() {
        if(type == 0){
            setHeaderTitle("临床指南VIP权益介绍");
            tv_buy.setText("去开通临床指南VIP");
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_vip_interests_page1, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_vip_interests_page4, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_vip_interests_page2, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_vip_interests_page5, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_vip_interests_page6, null));
        }else if(type == 3){
            setHeaderTitle("临床用药VIP权益介绍");
            tv_buy.setText("去开通临床用药VIP");
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page1, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page2, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page3, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page4, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page5, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page6, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page7, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page8, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page9, null));
        }else if(type == 2){
            setHeaderTitle("诊疗知识库权益介绍");
            tv_buy.setText("去开通诊疗知识库VIP");
            pageViews.add(getLayoutInflater().inflate(R.layout.knowledge_vip_interests_page1, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.knowledge_vip_interests_page2, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.knowledge_vip_interests_page3, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.knowledge_vip_interests_page4, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.knowledge_vip_interests_page5, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.knowledge_vip_interests_page6, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.knowledge_vip_interests_page7, null));
        }else{
            setHeaderTitle("超级会员权益介绍");
            tv_buy.setText("去开通超级会员");
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_vip_interests_page1, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_vip_interests_page2, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_vip_interests_page3, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_vip_interests_page4, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_vip_interests_page5, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page1, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page2, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page3, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page4, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page5, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page6, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page7, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.drug_vip_interests_page8, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_super_vip_interests_page1, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_super_vip_interests_page2, null));
            pageViews.add(getLayoutInflater().inflate(R.layout.guideline_super_vip_interests_page9, null));
        }
        // Evaluated left to right, so index+1 is added as a number before the text joins; with
        // index 0 and type 2 this shows "1/7".
        tvPageNum.setText(index+1+"/"+pageViews.size());
        // The listener reads the type field when clicked, so it follows the value set in onCreate.
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // known types just close this page; any other type goes to the super VIP payment
                if(type == 0
                        || type == 2 || type == 3){
                    VipInterestsActivity.this.finish();
                }else{
                    // Uses goodId and amount, which onCreate reads only for the types that reach
                    // this branch.
                    ActivitySuperVipPay.start(mContext,
                            goodId,
                            amount,
                            "示例超级会员",place,page);
                }
                // Reports the click to the analytics helper after either branch has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Serves the views already inflated in pageViews instead of inflating per position, so each
     * page keeps its view instance for the life of the screen.
     */
    class VipPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; the list still holds it, so a later
            // instantiateItem at the same position re-adds the same instance.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is what lets isViewFromObject compare
            // by identity.
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
    /**
     * Required by the listener interface; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Updates the counter on each page change; reaching position 4 with type 3 shows "5/9".
     */
    @Override
    public void onPageSelected(int position) {
        tvPageNum.setText((position+1)+"/"+pageViews.size());
    }

    /**
     * Required by the listener interface; scroll state changes are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
