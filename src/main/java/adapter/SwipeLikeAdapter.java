/*
 * Shows liked Site items in a SelectableAdapter as rows with a cover image and journal name. A row
 * click goes to SiteItemClickListener, which opens the site's detail screen or toggles the row's
 * selection depending on the adapter's selectionMode. onItemRemoved, overridden from
 * SelectableAdapter, removes the like through DramelorSdkImpl.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Site;

import java.util.List;

import app.download.DramelorSdkImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SwipeLikeAdapter extends SelectableAdapter {

    public LayoutInflater inflater;
    public SwipeLikeAdapter(Context context, List items) {
        super(context,items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindItem(@NonNull SelectViewHolder holder, Object data, int position) {
        SwipeLikeHolder adapterHolder = (SwipeLikeHolder) holder;
        Site site = (Site) data;
        // The row is read from items by position with no range check here, so position must lie
        // within items.
        Site item = (Site) items.get(position);

        SwipeLikeHolder.getTitleView(adapterHolder).setText(item.getJournal_cn());
        String imgString = item.getImage_url();
        ImageLoader.getInstance().displayImage(imgString, SwipeLikeHolder.getCoverImage(adapterHolder));

        // The bound position is handed to the listener, which uses it for toggleSelection in
        // selection mode.
        adapterHolder.itemView.setOnClickListener(new SiteItemClickListener(this, item,position));

    }

    @Override
    public void onItemRemoved(Object data) {
        Site site = (Site) data;
        DramelorSdkImpl.getInstance().delectLike(site);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View inflaterView = inflater.inflate(R.layout.zh_item_swipelike, parent, false);
        SwipeLikeHolder viewHolder = new SwipeLikeHolder(inflaterView);

        return viewHolder;

    }

    public class SwipeLikeHolder extends SelectViewHolder {
        public ImageView coverImage;
        public TextView titleView;

        public SwipeLikeHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img_url);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public static TextView getTitleView(SwipeLikeHolder swipeLikeHolder) {
            return swipeLikeHolder.titleView;
        }

        public static ImageView getCoverImage(SwipeLikeHolder swipeLikeHolder) {
            return swipeLikeHolder.coverImage;
        }
    }
}
