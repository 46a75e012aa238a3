package cards;

import android.content.Context;

import java.util.ArrayList;

import app.adapter3.NewsAdapter;
import cn.dorvebex.news.model.News;

/**
 * The news list adapter for the card style of the news list.
 */
public class NewsCardAdapter extends NewsAdapter {
    public NewsCardAdapter(Context context, ArrayList<News> news) {
        super(context, news);
    }
}
