/*
 * Lists a fixed set of products, each with an icon and a name, and opens the one tapped.
 * buildProductList creates the entries once, and the same list feeds both the adapter and the
 * click listener, so a row's position indexes the matching entry. A MARKET entry holds a package
 * name and goes through openMarket, which tries the store scheme first and then a web market
 * address. A URL entry is opened directly with a view intent.
 */
package cn.dorvebex.guideline.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.common.view.SwipeBackActivity;
import cn.dorvebex.guideline.android.R;

import java.util.ArrayList;
import java.util.List;

public class KingyeeProductActivity extends SwipeBackActivity {
	
	private Context context;
	private ListView listView;
	private List<ProductInfo> products;
	private static final String TAG = KingyeeProductActivity.class.getName();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kingyee_product);
		this.context = this;
		// initList must run first: it assigns listView, which setListeners dereferences.
		initList();
		setListeners();
    }
    
    private void initList() {
    	setHeaderTitle(R.string.more_kingyee_product);
    	listView = (ListView) findViewById(R.id.lv_data_list);
		products = buildProductList();
		// The text view id 0 is never used for binding, because getView below is overridden.
		ProductAdapter adapter = new ProductAdapter(context, R.layout.kingyee_product_list_item, 0, products);
		listView.setAdapter(adapter);
	}

	private void setListeners() {
		Button back = (Button) findViewById(R.id.app_header_left);
        back.setBackgroundResource(R.drawable.header_btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
        });
        listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes products directly, since the adapter shows that same list in
				// the same order without filtering.
				ProductInfo info = products.get(position);
				if (LinkType.MARKET.equals(info.type)) {
					openMarket(info.link);
				} else {
					// Unlike market links, this launch has no fallback and no catch around it.
					context.startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse(info.link)));
				}
			}
        });
	}
	
	/**
	 * Builds seven entries, and the order of the add calls is the order shown on screen. Five are
	 * MARKET entries keyed by package name; two are URL entries that share one download address.
	 */
	private ArrayList<ProductInfo> buildProductList() {
		ProductInfo meddic = new ProductInfo();
		meddic.name = "医药学大词典";
		meddic.icon = getResources().getDrawable(R.mipmap.icon_app_meddic);
		meddic.link = "com.kingyee.med.dic";
		meddic.type = LinkType.MARKET;
		ProductInfo drugRef = new ProductInfo();
		drugRef.name = "用药参考";
		drugRef.icon = getResources().getDrawable(R.mipmap.icon_app_drugref);
		drugRef.link = "com.ky.medical.reference";
		drugRef.type = LinkType.MARKET;
		ProductInfo dorvebex = new ProductInfo();
		dorvebex.name = "健康坊";
		dorvebex.icon = getResources().getDrawable(R.mipmap.icon_app_dorvebex);
		dorvebex.link = "cn.dorvebex.android";
		dorvebex.type = LinkType.MARKET;
		ProductInfo medCalc = new ProductInfo();
		medCalc.name = "医学计算公式";
		medCalc.icon = getResources().getDrawable(R.mipmap.icon_app_medcal);
		medCalc.link = "com.kingyee.medcalcs";
		medCalc.type = LinkType.MARKET;
		ProductInfo inspectHelper = new ProductInfo();
		inspectHelper.name = "检验助手";
		inspectHelper.icon = getResources().getDrawable(R.mipmap.icon_app_inspecthelper);
		inspectHelper.link = "com.kingyee.inspecthelper";
		inspectHelper.type = LinkType.MARKET;
		ProductInfo palmHeart = new ProductInfo();
		palmHeart.name = "健康坊之掌心控";
		palmHeart.icon = getResources().getDrawable(R.mipmap.icon_app_palm_heart);
		palmHeart.link = "http://apps.example/download/";
		palmHeart.type = LinkType.URL;
		ProductInfo palmNeuro = new ProductInfo();
		palmNeuro.name = "健康坊之神彩EE";
		palmNeuro.icon = getResources().getDrawable(R.mipmap.icon_app_palm_neuro);
		palmNeuro.link = "http://apps.example/download/";
		palmNeuro.type = LinkType.URL;
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		products.add(meddic);
		products.add(drugRef);
		products.add(dorvebex);
		products.add(medCalc);
		products.add(inspectHelper);
		products.add(palmHeart);
		products.add(palmNeuro);
		return products;
	}
	
	/**
	 * Tells the click handler how to read link: MARKET means a package name, URL means a full web
	 * address.
	 */
	enum LinkType {
		MARKET,
		URL
	}
	
	private class ProductInfo {
		public String name;
		public Drawable icon;
		public String link;
		public LinkType type;
	}
	
	private class ProductAdapter extends ArrayAdapter<ProductInfo> {
		private Context context;
		private List<ProductInfo> items;
		private LayoutInflater inflater;
		private int layoutRes;
		
		public ProductAdapter(Context context, int layoutRes,
				int textViewResourceId, List<ProductInfo> items) {
			super(context, layoutRes, textViewResourceId, items);
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.layoutRes = layoutRes;
			this.items = items;
		}
				
		/**
		 * Caches the two child views of each row so recycled rows skip findViewById.
		 */
		class ViewHolder {
			private ImageView icon;
			private TextView title;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so a new one is inflated and
			// its holder stored as its tag. Otherwise the holder saved by the earlier inflation is
			// reused.
			if (convertView==null) {
				convertView = inflater.inflate(layoutRes, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				// The item layout reuses the app_header_title id for the product name.
				holder.title = (TextView) convertView.findViewById(R.id.app_header_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProductInfo info = items.get(position);
			holder.icon.setImageDrawable(info.icon);
			holder.title.setText(info.name);
			return convertView;
		}
	}
	// Opens the market app page, falling back to the web market page
	private void openMarket(String packageName) {
		String url = "market://details?id="+packageName;
		String oldUrl = "http://market.android.com/details?id="+packageName;
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(oldUrl)));
			} catch (Exception e2) {
				// A second failure is only logged; the user sees nothing.
				Log.e(TAG, e2.getMessage());
			}
		}
	}
}
