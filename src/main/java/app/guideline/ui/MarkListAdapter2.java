/*
 * Lists Notice items as rows with a title and a creation time, reusing row views through a holder
 * kept in each view's tag. setItems swaps the backing list without redrawing.
 */
package app.guideline.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import model2.Notice;

import java.util.ArrayList;

public class MarkListAdapter2 extends BaseAdapter {
    private Context context; // 上下文
    private ArrayList<Notice> items; // 数据的数组
    private LayoutInflater inflater;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public MarkListAdapter2(Context context, ArrayList<Notice> items) {
        this.context = context;
        // 初始化LayoutInflate
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * ListView刷新时，传入新的数据
     *
     * @param items 更新后的数据
     */
    public void setItems(ArrayList<Notice> items) {
        // Does not call notifyDataSetChanged itself, so the list shows the new items only after a
        // redraw is triggered.
        this.items = items;
    }

    /**
     * 获取数据
     */
    @Override
    public int getCount() {
        // A null list gives zero rows, so getView never runs against it.
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * 获取数据
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 获取数据ID
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    private boolean isSelectable = false;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        MarkViewHolder vh = null;
        if (view != null) {
            // 复用view时取出缓存的viewHolder
            vh = (MarkViewHolder) view.getTag();
        }

        // viewHolder为空，则用inflate方法加载view
        if (vh == null) {
            // Inflates a new row only when the recycled view is missing or carries no holder;
            // otherwise the cached text views are reused.
            view = inflater.inflate(R.layout.mark_list_item, viewGroup, false);
            vh = new MarkViewHolder();
            vh.titleView = (TextView) view.findViewById(R.id.app_header_title);
            vh.authorView = (TextView) view.findViewById(R.id.tv_author);
            // 将完成初始化后的viewHolder放置在view中
            view.setTag(vh);
        }

        // position is always below getCount, so the list is non-null here. The second line of the row
        // shows createdAt, not an author.
        final Notice item = this.items.get(position);

        // 设置标题
        vh.titleView.setText(item.title);
        // 设置创建时间
        vh.authorView.setText(item.createdAt);

        return view;
    }

    /**
     * Caches the two text views so a recycled row skips findViewById on each bind.
     */
    static class MarkViewHolder {
        private TextView titleView;
        private TextView authorView;
    }
}
