/*
 * Shows a grid of emoticon images, one square ImageView per entry in the resource id list. getView
 * asks getItem for each cell's bitmap. getItem first checks a soft-reference cache keyed by
 * resource id and decodes the resource through BitmapUtils only when no live bitmap is cached.
 * Bitmaps dropped under memory pressure are decoded again on the next request.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util2.BitmapUtils;
import app.util2.NetworkUtils;

import app.emoticon.EmoticonMap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BitmapGridAdapter extends BaseAdapter {

	private Context context = null;

	private final HashMap<String, Integer> nameToResId = EmoticonMap.getNameToResIdMap();

	private final ArrayList<Integer> resIds = EmoticonMap.getResIds();

	/**
	 * Soft references let the garbage collector clear bitmaps when memory runs low, so a cache hit
	 * can still give a null bitmap.
	 */
	private final HashMap<Integer, SoftReference<Bitmap>> bitmapCache = new HashMap<Integer, SoftReference<Bitmap>>();

	public BitmapGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return resIds == null ? 0 : resIds.size();
	}

	@Override
	public Object getItem(int position) {
		int resId = resIds.get(position);

		Bitmap bitmap;
		SoftReference<Bitmap> ref = bitmapCache.get(resId);
		if (ref != null) {
			bitmap = ref.get();
		} else {
			bitmap = null;
		}

		// This covers both an id never cached and one whose bitmap was collected; both are decoded
		// again.
		if (bitmap == null) {
			bitmap = BitmapUtils.decodeResourceRgb565(context, resId);
		}

		// Make a soft reference.
		if (bitmap != null) {
			ref = new SoftReference<Bitmap>(bitmap);
			// This also runs on a cache hit, replacing the entry with a new reference to the same
			// bitmap.
			bitmapCache.put(resId, ref);
		}

		return bitmap;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		// Only new views get the scale type and size; a recycled view keeps what it was given when
		// it was created.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// 50 dp converted to pixels serves as both width and height, so each cell is square.
			int pad = NetworkUtils.dipToPx(context, 50.0F);
			imageView.setLayoutParams(new AbsListView.LayoutParams(pad, pad));
		} else {
			imageView = (ImageView) convertView;
		}

		imageView.setFocusable(false);
		imageView.setImageBitmap((Bitmap) getItem(position));

		return imageView;
	}
}
