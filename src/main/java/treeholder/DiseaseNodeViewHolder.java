/*
 * Makes the row view of one disease-tree node: each createNodeView call builds a new TextView with
 * the bean's species name in dark grey at 15 sp.
 */
package treeholder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.treeview.model.TreeNode;

import cn.dorvebex.guideline.model.DiseaseTreeBean;

/**
 * 疾病树节点视图：显示病种名称，按层级缩进
 */
public class DiseaseNodeViewHolder extends TreeNode.BaseNodeViewHolder<DiseaseNodeViewHolder.NodeItem> {

    /** 节点携带的疾病数据 */
    public static class NodeItem {
        public final DiseaseTreeBean bean;

        public NodeItem(DiseaseTreeBean bean) {
            this.bean = bean;
        }
    }

    public DiseaseNodeViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, NodeItem value) {
        TextView nameView = new TextView(context);
        // 12 dp in pixels, truncated to int; at density 2.0 this is 24 px.
        int unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        // Left padding is one unit per level plus one, so level 0 gets 12 dp and level 2 gets 36
        // dp.
        nameView.setPadding(unit * (node.getLevel() + 1), unit, unit, unit);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setText(value.bean.getSpeciesName());
        return nameView;
    }
}
