package app.channel;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by ChannelSelectAdapter, which enlarges the dragged item on select and restores its
 * scale on clear.
 */
public interface ItemMoveListener {

    /**
     * 选中
     *
     * @param holder
     */
    void onItemSelected(RecyclerView.ViewHolder holder);

    /**
     * 取消选中
     *
     * @param holder
     */
    void onItemClear(RecyclerView.ViewHolder holder);

    /**
     * Item移动后交换数据位置，并调用Adapter的notifyItemMoved(int,int)方法
     *
     * @param srcHolder  拖动的item
     * @param targetHolder 目标位置的item
     */
    void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

}
