/*
 * Shows a gift backed by a Jd product: a swipeable image gallery with an "n/total" counter, the
 * name and coin price, introduction and parameter WebViews switched by two tabs, and a region line
 * with stock status. newInstance packs the GiftInfo and GiftProduct into the arguments, and
 * onCreate unpacks them, finishing the host activity if either is missing. onCreateView then
 * builds the views, binds the listeners and starts a StockInfoTask with no region. Picking a
 * region uses request code 2; a matching result cancels the running task and queries stock again
 * for the chosen province, city and district. onDestroy destroys both WebViews and cancels the
 * pending task.
 */
package cn.dorvebex.mr.gift.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.prefs.ConfigPreferences;
import app.gift.GiftApi;
import app.gift.model.GiftInfo;
import app.gift.model.GiftProduct;
import app.gift.model.RegionInfo;
import app.gift.util.GiftJsonParser;
import app.glide2.Glides;
import app.util2.NetworkUtils;

import cn.dorvebex.android.activity.ViewImageListActivity;
import cn.dorvebex.android.common.base.BaseFragment;
import cn.dorvebex.android.view.HackyViewPager;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.gift.activity.GiftAddressRegionJdActivity;
import cn.dorvebex.mr.gift.activity.GiftDetailActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDetailJdFragment extends BaseFragment {

    private HackyViewPager viewPager;
    private Activity activity;
    /**
     * Number of slide images, set in onCreateView and used by the page counter; it stays 0 when
     * the gift has no images.
     */
    private int imageCount;
    private View rootView;
    private TextView pageIndicator;
    private TextView addressView;
    private TextView stockInfoView;
    private TextView introTab;
    private TextView paramTab;
    private ImageView introTabIndicator;
    private ImageView paramTabIndicator;
    private FrameLayout paramLayout;
    private WebView introWebView;
    private WebView paramWebView;
    private GiftInfo gift;
    private GiftProduct jdProduct;
    /**
     * Read once in onCreate and sent with every stock query.
     */
    private String userToken;
    /**
     * The current stock query. It is replaced on each region change and cancelled first, so an
     * older response cannot overwrite a newer one.
     */
    private StockInfoTask stockInfoTask;

    /**
     * 初始化视图
     */
    private void initViews() {
        // Requires rootView to be inflated and both gift and jdProduct to be non-null;
        // onCreateView checks both before calling this.
        viewPager = (HackyViewPager) rootView.findViewById(R.id.view_pager);
        pageIndicator = (TextView) rootView.findViewById(R.id.tv_page_indicator);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        stockInfoView = (TextView) rootView.findViewById(R.id.tv_stock_info);
        introTab = (TextView) rootView.findViewById(R.id.tab_intro);
        paramTab = (TextView) rootView.findViewById(R.id.tab_param);
        introTabIndicator = (ImageView) rootView.findViewById(R.id.iv_tab_bottom_intro);
        paramTabIndicator = (ImageView) rootView.findViewById(R.id.iv_tab_bottom_param);
        paramLayout = (FrameLayout) rootView.findViewById(R.id.layout_content_param);
        introWebView = (WebView) rootView.findViewById(R.id.wv_intro);
        paramWebView = (WebView) rootView.findViewById(R.id.wv_param);

        TextView giftNameView = (TextView) rootView.findViewById(R.id.tv_giftname);
        TextView giftCoinView = (TextView) rootView.findViewById(R.id.tv_gold_coin);
        giftNameView.setText(gift.giftName);
        giftCoinView.setText(String.valueOf(gift.goldCoin));

        // The introduction tab starts selected; from then on the tab listeners keep the two tabs'
        // selected states opposite.
        introTab.setSelected(true);

        introWebView.getSettings().setJavaScriptEnabled(true);
        introWebView.setWebChromeClient(new JsAlertChromeClient());
        introWebView.setWebViewClient(new WebViewClient() {
            // Every clicked link is passed to JSHookAop.loadUrl and then loaded in this same
            // WebView. Returning true tells the WebView that the URL has been handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
                return true;
            }
        });
        // When introNeedScale is 1, the page uses a 750-pixel reference width scaled to the screen
        // width minus 32 pixels, as a percentage. On a 1080-pixel-wide screen this is (1080 - 32)
        // * 100 / 750 = 139.7, truncated to 139.
        if (jdProduct.introNeedScale == 1) {
            introWebView.getSettings().setLoadWithOverviewMode(true);
            introWebView.getSettings().setUseWideViewPort(true);
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int pageWidth = metrics.widthPixels - 32;
            int referenceWidth = 750;
            double initialScale = pageWidth * 100 / (double) referenceWidth;
            introWebView.setInitialScale((int) initialScale);
        }
        // The introduction is always loaded, whereas the parameter page below is hidden when its
        // HTML is empty.
        JSHookAop.loadDataWithBaseURL(introWebView,null, jdProduct.introduction, "text/html", "utf-8", null);
        introWebView.loadDataWithBaseURL(null, jdProduct.introduction, "text/html", "utf-8", null);

        // With no parameter HTML, the whole parameter container is hidden, not just the WebView.
        if (!TextUtils.isEmpty(jdProduct.param)) {
            JSHookAop.loadDataWithBaseURL(paramWebView,null, jdProduct.param, "text/html", "utf-8", null);
            paramWebView.loadDataWithBaseURL(null, jdProduct.param, "text/html", "utf-8", null);
        } else {
            paramLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取 fragment 对象
     *
     * @return GiftDetailJdFragment
     */
    public static GiftDetailJdFragment newInstance(GiftInfo info, GiftProduct jdProduct) {
        GiftDetailJdFragment fm = new GiftDetailJdFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", info);
        args.putSerializable("data_jd_product", jdProduct);
        fm.setArguments(args);

        return fm;
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Keeps the "n/total" counter in step with swipes.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        introTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                introTab.setSelected(true);
                paramTab.setSelected(false);
                introTabIndicator.setVisibility(View.VISIBLE);
                paramTabIndicator.setVisibility(View.INVISIBLE);
                // The WebViews are swapped only when the intro view is hidden, so tapping the
                // active tab just re-applies the tab state.
                if (introWebView.getVisibility() == View.GONE) {
                    introWebView.setVisibility(View.VISIBLE);
                    paramWebView.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        paramTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                introTab.setSelected(false);
                paramTab.setSelected(true);
                introTabIndicator.setVisibility(View.INVISIBLE);
                paramTabIndicator.setVisibility(View.VISIBLE);
                // Mirrors the intro tab: the views are swapped only when the parameter view is
                // currently hidden.
                if (paramWebView.getVisibility() == View.GONE) {
                    paramWebView.setVisibility(View.VISIBLE);
                    introWebView.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Sends "level_need" as 3 to the region picker.
                bundle.putInt("level_need", 3);
                Intent i = new Intent(activity, GiftAddressRegionJdActivity.class);
                i.putExtras(bundle);
                // Started from the host activity with request code 2, the code that
                // onActivityResult below checks for. The result is therefore delivered to the
                // activity's onActivityResult.
                activity.startActivityForResult(i, 2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result for code 2 with a non-null region. Once data is present, its
        // extras are assumed to be non-null.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data == null) {
                return;
            }
            RegionInfo region = (RegionInfo) data.getExtras().getSerializable("giftAddressRegionBean");
            if (region != null) {
                // Cancelling first stops a slower earlier query from overwriting the stock shown
                // for the newly chosen region.
                if (stockInfoTask != null) {
                    stockInfoTask.cancel(true);
                }
                stockInfoTask = new StockInfoTask(jdProduct.sku, 1, region);
                stockInfoTask.execute();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        gift = (GiftInfo) getArguments().getSerializable("data");
        jdProduct = (GiftProduct) getArguments().getSerializable("data_jd_product");
        // Both objects are needed by initViews and the stock query, so a missing one finishes the
        // host instead.
        if (gift == null || jdProduct == null) {
            activity.finish();
            return;
        }
        userToken = ConfigPreferences.userConfig.getString("user_token", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when onCreate has already told the host to finish.
        if (gift == null || jdProduct == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.gift_detail_jd_fm, container, false);
        initViews();
        bindListeners();
        // The gallery is set up only for a non-empty image array. Otherwise the pager has no
        // adapter and the counter keeps its layout text.
        String[] images = gift.slideImages;
        if (images != null && images.length > 0) {
            imageCount = images.length;
            ArrayList<String> imageUrlList = new ArrayList<>(imageCount);
            Collections.addAll(imageUrlList, gift.slideImages);
            ImagePagerAdapter adapter = new ImagePagerAdapter(activity, imageUrlList);
            viewPager.setAdapter(adapter);
            // Starts at "1/N" because the initial page does not go through onPageSelected.
            pageIndicator.setText("1/" + imageCount);
        }
        // The first query sends no region, so all three region IDs are null.
        stockInfoTask = new StockInfoTask(jdProduct.sku, 1, null);
        stockInfoTask.execute();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides and destroys both WebViews together with the fragment.
        releaseWebViews();
        if (stockInfoTask != null) {
            // Cancelling means onPostExecute will not run, so a late response cannot touch the
            // destroyed views.
            stockInfoTask.cancel(true);
            stockInfoTask = null;
        }
    }


    /**
     * 声明图片列表适配器
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private final Context context;
        /**
         * This one list backs the page count, each page's image and the URL list handed to the
         * full-screen viewer.
         */
        private ArrayList<String> urls;

        ImagePagerAdapter(Context context, ArrayList<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page is its own ImageView, so the object returned by instantiateItem is removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new full-size ImageView. Tapping it opens ViewImageListActivity
            // with every URL and the pager's current index, so the viewer starts on the image that
            // was tapped.
            ImageView img = new ImageView(context);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    //查看大图
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("urls", urls);
                    bundle.putInt("pageIndex", viewPager.getCurrentItem());
                    Intent i = new Intent(context, ViewImageListActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            container.addView(img, 0);

            String url = urls.get(position);
            //加载图片
            Glides.withView(container)
                    .load(url)
                    .into(img);
            return img;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }

    /**
     * 声明页卡切换监听器
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Positions start at zero, so position 2 of 5 images shows "3/5".
            pageIndicator.setText((position + 1) + "/" + imageCount);
        }

    }

    private void releaseWebViews() {
        // The null checks cover the case where onCreateView returned early and the WebViews were
        // never looked up.
        if (introWebView != null ) {
            introWebView.setVisibility(View.GONE);
            introWebView.destroy();
        }
        if (paramWebView != null) {
            paramWebView.setVisibility(View.GONE);
            paramWebView.destroy();
        }
    }

    /**
     * 声明 webview 的 js alert() 监听
     */
    private class JsAlertChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Shows the page's alert text in a native dialog that cannot be cancelled, so OK is
            // the only exit, and OK confirms the JsResult. Returning true tells the WebView the
            // alert is handled here, and the page's script waits until confirm is called.
            new AlertDialog.Builder(activity)
                    .setTitle("javaScript dialog")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

    }

    /**
     * Splits on commas and joins the elements at indexes 1, 3 and 5; for example, "a,X,b,Y,c,Z"
     * gives "XYZ". Null or empty input returns an empty string.
     */
    private String extractRegionCode(String regionName) {
        if (TextUtils.isEmpty(regionName)) {
            return "";
        }
        String[] arrays = regionName.split(",");
        return arrays[1] + arrays[3] + arrays[5];
    }

    /**
     * Runs one stock lookup. onPreExecute records network availability on the UI thread, and
     * doInBackground calls GiftApi only if the network was available. onPostExecute then reports,
     * in this order, no network, an error, or a server err_msg; otherwise it updates the region
     * text and the stock label.
     */
    private class StockInfoTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set in onPreExecute and read in the later phases; AsyncTask makes values written there
         * visible to doInBackground.
         */
        private boolean networkOk;
        private Exception error;
        private final long productId;
        private final int type;
        private final Long levelOneId;
        private final Long levelTwoId;
        private final Long levelThreeId;
        private final RegionInfo address;

        StockInfoTask(long productId, int type, RegionInfo address) {
            this.productId = productId;
            this.type = type;
            this.address = address;
            // Without a region, all three level IDs stay null, so the request carries no location.
            if (address != null) {
                this.levelOneId = address.provinceId;
                this.levelTwoId = address.cityId;
                this.levelThreeId = address.districtId;
            } else {
                this.levelOneId = null;
                this.levelTwoId = null;
                this.levelThreeId = null;
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                // When offline, the API is not called and result stays null; onPostExecute shows
                // the network message before looking at anything else.
                if (this.networkOk) {
                    result = GiftApi.getJdProductStockInfo(userToken, productId, type, levelOneId, levelTwoId, levelThreeId);
                }
            } catch (Exception e) {
                error = e;
            }
            // An available network with no exception but an empty body becomes an error, so the
            // user sees a message instead of nothing.
            if (networkOk && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器开小差了，请耐心等待一会儿");
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtils.getNetworkType(activity);
            networkOk = (networkType != NetworkUtils.NETWORK_NONE);
        }

        @Override
        protected void onPostExecute(String s) {
            if (!this.networkOk) {
                showToast("当前网络不可用，请检查网络设置");
                return;
            }
            if (error != null) {
                showToast(this.error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(s);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    showToast(errMsg);
                    return;
                }
                // The payload is JSON text under "data". If it is missing, optString gives an
                // empty string and parsing it throws, which lands in the catch below.
                json = new JSONObject(json.optString("data"));
                String regionText = json.optString("region");
                if (TextUtils.isEmpty(regionText)) {
                    // When the server sends no region text, the key built from the chosen
                    // RegionInfo is used instead.
                    regionText = GiftJsonParser.buildKey(address);
                }
                // optInt gives 0 for a missing field, so a missing value reads as out of stock
                // ("无货") and any non-zero value as in stock.
                int hasStockProduct = json.optInt("has_stock_product");
                String stockInfo = (hasStockProduct == 0) ? "无货" : "有货";

                addressView.setText(extractRegionCode(regionText));
                stockInfoView.setText(stockInfo);
                // The raw stock flag is passed on only when the host is a GiftDetailActivity;
                // other hosts just get the text update.
                if (activity instanceof GiftDetailActivity) {
                    GiftDetailActivity act = (GiftDetailActivity) activity;
                    act.updateStockState(hasStockProduct);
                }
            } catch (JSONException e) {
                // Any malformed body, including a missing "data" object, ends in this generic
                // network toast.
                showToast("您的网络有些问题，请检查网络后重新试试");
            }
        }
    }
}
