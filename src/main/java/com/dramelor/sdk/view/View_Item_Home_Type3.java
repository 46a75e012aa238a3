/*
 * Lays out a 96 by 64 dp center-cropped image beside a column holding a title of at most two lines
 * and a site name. The three views carry the R ids imageurl, tv_title and tv_site_name, which are
 * how other code finds them to fill them.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;

/** A recommended article of the home feed: its picture beside its title and journal. */
public class View_Item_Home_Type3 extends LinearLayout {

    public View_Item_Home_Type3(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        setPadding(padding, padding / 2, padding, padding / 2);
        ImageView image = new ImageView(context);
        // Whoever fills the row finds these views by id, so the ids must stay as they are.
        image.setId(R.id.imageurl);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 96 by 64 dp, e.g. 288 by 192 px at density 3.0.
        addView(image, new LayoutParams((int) (96 * density), (int) (64 * density)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView title = new TextView(context);
        title.setId(R.id.tv_title);
        title.setMaxLines(2);
        TextView site = new TextView(context);
        site.setId(R.id.tv_site_name);
        texts.addView(title);
        texts.addView(site);
        // Width 0 with weight 1 gives the text column all the width left after the image and the
        // padding.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
