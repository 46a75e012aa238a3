package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.vip.bean.GiftVipCoupon;

import java.util.List;

/**
 * The VIP benefit codes of GiftVipCouponActivity: one row per kind of card still in stock (name, how many, until when).
 * It holds the activity's own list, which the activity refills before notifyDataSetChanged.
 */
public class GiftVipCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<GiftVipCoupon> coupons;

    public GiftVipCouponAdapter(List<GiftVipCoupon> coupons) {
        this.coupons = coupons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_vip_coupon, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftVipCoupon coupon = coupons.get(position);
        ((TextView) holder.itemView.findViewById(R.id.textGoodName)).setText(coupon.getGoodName());
        ((TextView) holder.itemView.findViewById(R.id.textNum)).setText("x" + coupon.getNum());
        ((TextView) holder.itemView.findViewById(R.id.textExpiredDate)).setText(coupon.getExpiredDate());
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }
}
