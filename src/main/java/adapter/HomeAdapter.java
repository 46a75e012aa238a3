/*
 * Feeds the home-screen RecyclerView from one mixed list of Itemtype entries, where each entry's
 * getItemType number picks its row: 1, 2 and 4 are plain views, 3 is a recommendation card, 5 is
 * one shared pager view, 6 is an article row and 7 is an empty placeholder. The owner fills items,
 * topRecommends and latestRecommends. When the pager changes page, the type 6 and 7 entries in
 * items are swapped for the chosen page's list or for a placeholder. A recommendation click opens
 * the download screen directly when the card already holds a Content; otherwise it resolves a
 * numeric id from the card's URL. Each recommendation click is reported as an event.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;
import com.dramelor.sdk.activity.ZhContentDownLoadActivity;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.entry.Itemtype;
import com.dramelor.sdk.entry.Recommend;
import com.dramelor.sdk.view.View_Item_Home_Type1;
import com.dramelor.sdk.view.View_Item_Home_Type2;
import com.dramelor.sdk.view.View_Item_Home_Type3;
import com.dramelor.sdk.view.View_Item_Home_Type4;
import com.dramelor.sdk.view.View_Item_Home_Type5;
import com.dramelor.sdk.view.View_Item_Home_Type6;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import util.StringUtils;
import app.util.FileUtils;
import app.util.ToastUtils;

public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * Created once in the constructor and returned for every type 5 row, so its page state and
     * change listener persist across binds.
     */
    public View_Item_Home_Type5 bannerView;
    public Context context;
    /**
     * Not assigned in this class: the owner must set it before the RecyclerView asks for a count.
     * Entries must be Recommend for type 3 and Content for type 6, because onBindViewHolder casts
     * them by holder kind.
     */
    public List<Itemtype> items;
    /**
     * Appended below the pager when page 0 is selected; a null or empty list shows one type 7
     * placeholder instead.
     */
    public List<Content> topRecommends;
    /**
     * Same role as topRecommends, but for page 1.
     */
    public List<Content> latestRecommends;
    /**
     * Rounded-corner options with a 5 dp radius, applied only to recommendation thumbnails.
     */
    public DisplayImageOptions imageOptions;

    public HomeAdapter(Context context) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.displayer(new RoundedBitmapDisplayer(FileUtils.dpToPx(DramelorManager.getContext(), 5.0F)));
        imageOptions = builder.build();
        this.context = context;
        bannerView = new View_Item_Home_Type5(context);
        // First every type 6 and 7 entry is removed, so the section under the pager never holds
        // rows from two pages. Then the new page's entries are appended at the end of items, which
        // relies on that section coming after all other rows. Example: items of types [5, 3, 6,
        // 6], position 1 and an empty latestRecommends become [5, 3, 7]. Any position other than 0
        // or 1 only clears the section.
        bannerView.setOnChangePager(new View_Item_Home_Type5.OnChangePager() {
            @Override
            public void onChange(int position) {
                // Replace the list section below the pager with the selected page's entries
                Iterator<Itemtype> iterator = items.iterator();
                // Iterator.remove is used so entries can be dropped while the list is being
                // walked.
                while (iterator.hasNext()) {
                    Itemtype next = iterator.next();
                    if (next.getItemType() == 6
                            || next.getItemType() == 7) {
                        iterator.remove();
                    }
                }
                if (position == 0) {
                    if (topRecommends != null && topRecommends.size() > 0) {
                        for (Itemtype itemtype : topRecommends) {
                            items.add(itemtype);
                        }
                    } else {
                        // An anonymous Itemtype that only reports type 7; it is bound to an
                        // EmptyHolder and carries no data.
                        items.add(new Itemtype() {
                            @Override
                            public int getItemType() {
                                return 7;
                            }
                        });
                    }
                } else if (position == 1) {
                    if (latestRecommends != null && latestRecommends.size() > 0) {
                        for (Itemtype itemtype : latestRecommends) {
                            items.add(itemtype);
                        }
                    } else {
                        items.add(new Itemtype() {
                            @Override
                            public int getItemType() {
                                return 7;
                            }
                        });
                    }
                }
                // A full refresh is used because both the removed and the added counts vary.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    /**
     * Used when a card has no Content yet. It takes the last path segment of the URL, strips
     * ".html" or ".htm", and parses the rest as an id; if the id is positive it fetches the
     * content and opens the download screen. Example: a URL ending "/items/1234.html" gives
     * segment "1234.html", id "1234" and temp 1234.
     */
    public final void openContentByUrl(Recommend recommend) {
        if (TextUtils.isEmpty(recommend.getUrl())) {
            return;
        }
        String urls[] = recommend.getUrl().split("/");
        String url = urls[urls.length - 1];
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // ".html" is stripped first, because stripping ".htm" first would leave a stray "l"
        // behind.
        String id = url.replace(".html", "").replace(".htm", "");
        int temp = 0;
        // A non-numeric id leaves temp at 0, which the check below treats the same as a zero or
        // negative id: nothing is opened.
        try {
            temp = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (temp <= 0) {
            return;
        }
        // The id is sent as a decimal string. On success only the first returned Content is used,
        // and it is stored on the recommend, so a later click on the same card opens the screen
        // without another fetch. An empty result and an error both show the same missing-resource
        // toast.
        DramelorSDK.getDramelorApiInstance().getContentById(new OnLoadListener<Content>() {
            @Override
            public void onLoadSucceed(List<Content> data, int dataState) {
                if (data != null && data.size() > 0) {
                    recommend.setContent(data.get(0));
                    Intent intent = new Intent(context, ZhContentDownLoadActivity.class);
                    intent.putExtra("intent_content", recommend.getContent());
                    context.startActivity(intent);
                } else {
                    ToastUtils.showToast(context, "缺少该资源！");
                }
            }

            @Override
            public void onLoadError(String descript) {
                ToastUtils.showToast(context, "缺少该资源！");
            }
        }, temp + "");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only recommendation and article rows carry data; holders for types 1, 2, 4, 5 and 7 get
        // nothing bound here.
        if (holder instanceof RecommendHolder) {
            final RecommendHolder recommendHolder = (RecommendHolder) holder;
            final Recommend recommend = (Recommend) items.get(position);
            recommendHolder.titleView.setText(recommend.getTitle());
            recommendHolder.journalView.setText(StringUtils.newBuilder("《").append(recommend.getJournal_cn()).append("》").toString());
            ImageLoader.getInstance().displayImage(recommend.getImageurl(), recommendHolder.imageView, imageOptions);
            // The listener is replaced on every bind so it captures the recommend now shown at
            // this position.
            recommendHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (recommend.getContent() != null) {
                        Intent intent = new Intent(context, ZhContentDownLoadActivity.class);
                        intent.putExtra("intent_content", recommend.getContent());
                        context.startActivity(intent);
                    } else {
                        openContentByUrl(recommend);
                    }
                    // An event of type 3, carrying the article id and the current time, is
                    // reported on every recommendation click, whether the content opened directly
                    // or through the URL lookup.
                    Event event = new Event();
                    event.setType(3);
                    event.setThirdId(recommend.getArticleId() + "");
                    event.setCreateTime(new Date(System.currentTimeMillis()));
                    FileUtils.reportStatistics(event);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (holder instanceof ArticleHolder) {
            ArticleHolder atrticleHolder = (ArticleHolder) holder;
            final Content content = (Content) items.get(position);
            atrticleHolder.titleView.setText(content.getTitle());
            StringBuffer date = new StringBuffer();
            // Builds "《journal》   year,vol(issue)    start--end", for example 《J》   2020,12(3)
            // 45--52.
            date.append("《").append(content.getJournal_cn()).append("》").append("   ")
                    .append(content.getYear() + "," + content.getVol() + "(" + content.getIssue() + ")" + "    " + content.getArt_start_page() + "--" + content.getArt_end_page());
            atrticleHolder.journalView.setText(date.toString());
            atrticleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(context, ZhContentDownLoadActivity.class);
                    intent.putExtra("intent_content", content);
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type number maps to one holder kind; type 5 always reuses bannerView instead
        // of creating a new view.
        if (viewType == 1) {
            return new Type1Holder(new View_Item_Home_Type1(context));
        }
        if (viewType == 2) {
            return new Type2Holder(new View_Item_Home_Type2(context));
        }
        if (viewType == 3) {
            return new RecommendHolder(new View_Item_Home_Type3(context));
        }
        if (viewType == 4) {
            return new Type4Holder(new View_Item_Home_Type4(context));
        }
        if (viewType == 5) {
            return new BannerHolder(bannerView);
        }
        if (viewType == 6) {
            return new ArticleHolder(new View_Item_Home_Type6(context));
        }
        if (viewType == 7) {
            // Only the placeholder is inflated from XML. The parent is passed so its layout params
            // apply, with attachToRoot false because RecyclerView adds the view itself.
            return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_home_type7, parent, false));
        }
        return null;
    }

    static class Type1Holder extends RecyclerView.ViewHolder {
        public Type1Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class Type2Holder extends RecyclerView.ViewHolder {

        public Type2Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 3 cards; its views are looked up once here, so binding only sets their
     * content.
     */
    static class RecommendHolder extends RecyclerView.ViewHolder {
        public TextView journalView;
        public TextView titleView;
        public ImageView imageView;

        public RecommendHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            journalView = itemView.findViewById(R.id.tv_site_name);
            imageView = itemView.findViewById(R.id.imageurl);
        }
    }

    static class Type4Holder extends RecyclerView.ViewHolder {

        public Type4Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class BannerHolder extends RecyclerView.ViewHolder {

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for type 6 rows; the journal and issue line goes into the tv_site_time view.
     */
    static class ArticleHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView journalView;

        public ArticleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            journalView = itemView.findViewById(R.id.tv_site_time);
        }
    }


}
