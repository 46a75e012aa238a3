/*
 * Shows the sort options for a search and tracks which one is selected by index, with -1 meaning
 * none. When the supplied criteria object asks to remember the last order, the selection is
 * restored from PrefsStore under the key "search_order". On each tap, SearchOrderClickListener
 * updates both that stored code and selectedPosition, then redraws the list. Binding only changes
 * the title text and color, so every visible change of selection comes from a full rebind.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.view.Zh_subject_Seies_Time_View;

import app.core.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class SearchOrderAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<SearchFiled> searchFields = new ArrayList<>();
    public OrderClickListener itemListener;
    /**
     * -1 means no order is selected; any other value is an index into searchFields.
     */
    public int selectedPosition = -1;
    /**
     * May be null, which turns off both saving and restoring the order.
     */
    public Zh_subject_Seies_Time_View.IsRememberLastSearchCriteria rememberCriteria;

    public SearchOrderAdapter(Context context, List<SearchFiled> searchFields, Zh_subject_Seies_Time_View.IsRememberLastSearchCriteria rememberCriteria) {
        this.context = context;
        this.searchFields = searchFields;
        this.rememberCriteria = rememberCriteria;
        // 恢复上次保存的排序项
        if (rememberCriteria != null && rememberCriteria.isRememberLastSearchCriteriaOrder()) {
            // The loop does not break, so if several fields share the saved code the last one
            // wins; with no match, selectedPosition stays -1.
            String filedcode = PrefsStore.instance.getString("search_order", "");
            for (int i = 0; i < searchFields.size(); i++) {
                if (searchFields.get(i).getFiledcode().equals(filedcode)) {
                    selectedPosition = i;
                }
            }
        }
    }

    public interface OrderClickListener {
        void onClick(int position, SearchFiled searchFiled);
    }


    @Override
    public int getItemCount() {
        return searchFields.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SearchOrderHolder fieldHolder = (SearchOrderHolder) holder;
        SearchFiled searchFiled = searchFields.get(position);
        fieldHolder.titleView.setText(searchFiled.getFiledname());
        Drawable drawable = context.getResources().getDrawable(R.drawable.zh_up_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Clears any compound drawables a recycled row may carry, so the title shows text only.
        fieldHolder.titleView.setCompoundDrawables(null, null, null, null);
        Drawable checkedDrawable = context.getResources().getDrawable(R.drawable.zh_advancesearch_zhishiqi);
        checkedDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The selected row is marked by blue text and other rows use the normal text color;
        // selectedView is set invisible in both cases.
        if (position == selectedPosition) {
            fieldHolder.titleView.setTextColor(context.getResources().getColor(R.color.zh_blue));
            fieldHolder.selectedView.setVisibility(View.INVISIBLE);
        } else {
            fieldHolder.titleView.setTextColor(context.getResources().getColor(R.color.textcolor));
            fieldHolder.selectedView.setVisibility(View.INVISIBLE);
        }
        // The listener captures the position and field as bound, and a tap is handled against
        // those values.
        fieldHolder.itemView.setOnClickListener(new SearchOrderClickListener(this, position, searchFiled));


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.zh_item_searchorder, parent, false);
        SearchOrderHolder viewHolder = new SearchOrderHolder(itemView);
        return viewHolder;
    }

    /**
     * Static accessors used by SearchOrderClickListener; the setter returns the value it just
     * stored.
     */
    public static int getSelectedPosition(SearchOrderAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static int setSelectedPosition(SearchOrderAdapter adapter, int position) {
        adapter.selectedPosition = position;
        return adapter.selectedPosition;
    }

    public static class SearchOrderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View selectedView;

        public SearchOrderHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            selectedView = view.findViewById(R.id.selected);
        }
    }


}
