/*
 * Binds VipAutoRenewMgmtBean rows into a RecyclerView. Each row shows the item's category,
 * subject, next time, next amount and pay channel. Its cancel view passes that row's bean to an
 * OnItemClickListener. The list passed to the constructor is read directly on each count and bind.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.vip.bean.VipAutoRenewMgmtBean;

/**
 * Rows of the auto-renew agreements: what renews, when, for how much, through which channel, and a
 * cancel action that hands the row's agreement to the listener.
 */
public class VipAutoRenewMgmtAdapter extends RecyclerView.Adapter<VipAutoRenewMgmtAdapter.ViewHolder> {

    /**
     * The adapter keeps the caller's list rather than a copy. Changes to it show up only after the
     * caller notifies the adapter.
     */
    private final List<VipAutoRenewMgmtBean> items;
    private OnItemClickListener listener;

    public VipAutoRenewMgmtAdapter(List<VipAutoRenewMgmtBean> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_auto_renew_mgmt, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VipAutoRenewMgmtBean item = items.get(position);
        holder.category.setText(item.getCategory());
        holder.subject.setText(item.getSubject());
        holder.nextTime.setText(item.getNextTime());
        holder.nextMoney.setText(item.getNextMoney());
        holder.payChannel.setText(item.getPayChannel());
        // The lambda captures the bean bound at this moment. It reads the listener only when
        // tapped, so a listener set after binding still receives the tap, and without a listener
        // the tap does nothing.
        holder.cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(VipAutoRenewMgmtBean item);
    }

    /**
     * Looks up the six views once per inflated row, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView category;
        final TextView subject;
        final TextView nextTime;
        final TextView nextMoney;
        final TextView payChannel;
        final TextView cancel;

        ViewHolder(View itemView) {
            super(itemView);
            category = itemView.findViewById(R.id.tvCategory);
            subject = itemView.findViewById(R.id.tvSubject);
            nextTime = itemView.findViewById(R.id.tvNextTime);
            nextMoney = itemView.findViewById(R.id.tvNextMoney);
            payChannel = itemView.findViewById(R.id.tvPayChannel);
            cancel = itemView.findViewById(R.id.tvCancelAutoRenew);
        }
    }
}
