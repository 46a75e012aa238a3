/*
 * Backs a RecyclerView of the user's selected channels. It reads and reorders a list the caller
 * passes to setChannels. Drag callbacks from ItemMoveListener swap entries in that list. Taps are
 * forwarded to an OnItemClickListener. setEditMode switches rows between select and delete
 * behaviour and rebinds them all. In both modes the first three positions are core channels: a
 * drag involving them changes nothing, and they cannot be deleted.
 */
package app.channel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util4.ToastUtils;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.subscribe.model.AddSubscribeBean;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;

public class ChannelSelectAdapter extends RecyclerView.Adapter<ChannelSelectAdapter.ChannelViewHolder> implements ItemMoveListener {

    /**
     * Kept by reference from setChannels. onItemMove swaps entries in place, and getChannels
     * returns this same list, so the caller sees the dragged order.
     */
    private ArrayList<AddSubscribeBean> channels;
    private Context context;
    private OnItemClickListener itemClickListener;
    //默认不开启编辑模式
    private boolean editMode = false;

    public ChannelSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder) {
        // Enlarges the dragged row by 20% as feedback; onItemClear sets the scale back to 1.0.
        holder.itemView.setScaleX(1.2f);
        holder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder holder) {
        holder.itemView.setScaleX(1.0f);
        holder.itemView.setScaleY(1.0f);
    }

    @Override
    public int getItemCount() {
        // setChannels must run before the RecyclerView first asks for the count, because this
        // dereferences the list directly.
        return channels.size();
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // Adapter positions include moves already notified, so repeated swaps during one drag use
        // current indexes.
        int srcPosition = srcHolder.getAdapterPosition();
        int targetPosition = targetHolder.getAdapterPosition();
        //不能和前三个核心频道交换位置
        if (srcPosition == 0 || targetPosition == 0) {
        } else if (srcPosition == 1 || targetPosition == 1) {
        } else if (srcPosition == 2 || targetPosition == 2) {
        } else {
            // Guards against a position past the list end, such as NO_POSITION, which is -1, or a
            // stale index; it keeps Collections.swap from throwing.
            if (srcPosition < channels.size() && targetPosition < channels.size()) {
                Collections.swap(channels, srcPosition, targetPosition);
                notifyItemMoved(srcPosition, targetPosition);
            }
            // Runs only for a move allowed by the core-channel rule, resetting the dragged row's
            // scale even when the bounds check skipped the swap.
            onItemClear(srcHolder);
        }
    }

    public ArrayList<AddSubscribeBean> getChannels() {
        return channels;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        // Restores the layout's own text colour first, because a recycled holder may still carry
        // the grey set for a core channel.
        holder.getContentView().setTextColor(holder.defaultTextColors);
        if (editMode) {//处于编辑模式下
            holder.getDeleteView().setVisibility(View.VISIBLE);
            //前三个核心频道不能删除
            if (position == 0 || position == 1 || position == 2) {
                holder.getDeleteView().setVisibility(View.GONE);
                holder.getItemLayout().setBackgroundResource(R.drawable.channel_text_background);
                holder.getContentView().setTextColor(Color.parseColor("#999999"));
            } else {
                holder.getItemLayout().setBackgroundResource(R.drawable.subscribe_text_background);
            }
        } else {
            holder.getDeleteView().setVisibility(View.GONE);
        }
        holder.getContentView().setText(channels.get(position).name);//频道名称
        // A new listener replaces the old one on each bind. It passes the holder, not position, so
        // the index is read when the tap happens.
        holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                handleItemClick(holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.item_select_channel_layout, parent, false);
        ChannelViewHolder viewHolder = new ChannelViewHolder(rootView);
        return viewHolder;
    }

    public void handleItemClick(RecyclerView.ViewHolder holder) {
        // Layout position is read at tap time. After a drag swaps rows, it gives the row's new
        // index rather than the one it was bound with.
        int position = holder.getLayoutPosition();//相应ItemView的位置
        //编辑模式下删除已选频道，不能删除前三个核心频道
        if (editMode) {//编辑模式下
            if (position == 0 || position == 1 || position == 2) {
                // Tapping a core channel in edit mode only shows this toast, and the listener is
                // not called.
                ToastUtils.showShort("此频道为核心频道不支持删除");
            } else {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        } else {//非编辑模式下选择频道
            // Outside edit mode every position, core ones included, goes to the listener. The same
            // callback also serves deletes, so the listener must know which mode it set.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder{

        private final TextView contentView;
        private final ImageView deleteView;
        private final RelativeLayout itemLayout;
        /**
         * Captured right after inflation, before any bind recolours the text, so it holds the
         * colours defined in item_select_channel_layout.
         */
        private final ColorStateList defaultTextColors;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            this.contentView = (TextView) itemView.findViewById(R.id.tv_content);
            this.defaultTextColors = contentView.getTextColors();
            this.deleteView = (ImageView) itemView.findViewById(R.id.img_delete);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }

        public TextView getContentView() {
            return contentView;
        }

        public RelativeLayout getItemLayout() {
            return itemLayout;
        }

        public ImageView getDeleteView() {
            return deleteView;
        }

    }


    public void setChannels(ArrayList<AddSubscribeBean> channels) {
        // Only stores the reference and triggers no redraw; rows refresh on the next notify call.
        this.channels = channels;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        // Rebinds every row so delete icons, backgrounds and text colours match the new mode.
        notifyDataSetChanged();
    }

    /**
     * ItemClick事件接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the holder's layout position at tap time.
         */
        public void onItemClick(int position);
    }

}
