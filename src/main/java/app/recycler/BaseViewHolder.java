/*
 * RecyclerView holder that inflates its own layout and offers typed setters that find a child view
 * by id and change it. getView checks a SparseArray cache first and falls back to findViewById.
 * setItemMargins sets horizontal margins for the first, middle or last item from the list size and
 * the holder's adapter position.
 */
package app.recycler;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util2.NetworkUtils;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray();

    public BaseViewHolder(int layoutId, ViewGroup parent) {
        // Inflating with attachToRoot false gives the view the parent's layout params while
        // leaving RecyclerView to add the view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public <T extends View> T getView(int viewId) {
        if (this.views.get(viewId) != null) {
            return (T) this.views.get(viewId);
        }
        // Returns null for an id that is not in the layout, so the setters below throw
        // NullPointerException for such an id.
        return this.itemView.findViewById(viewId);
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setChecked(int id, boolean checked) {
        ((CheckBox) getView(id)).setChecked(checked);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    public void setImageResource(int id, int res) {
        ((ImageView) getView(id)).setImageResource(res);
    }

    public void setTextResource(int id, int res) {
        ((TextView) getView(id)).setText(res);
    }

    public void setVisible(int id, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes up no space.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImageDrawable(int id, Drawable d) {
        ((ImageView) getView(id)).setImageDrawable(d);
    }

    public void setItemMargins(List<?> itemList, int startMarginDp, int normalMarginDp, int endMarginDp) {
        // The item's params must be RecyclerView.LayoutParams, or the cast throws; top and bottom
        // margins are left unchanged.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        int startMarginPx = NetworkUtils.dpToPx(this.itemView.getContext(), startMarginDp);
        int endMarginPx = NetworkUtils.dpToPx(this.itemView.getContext(), endMarginDp);
        int normalMarginPx = NetworkUtils.dpToPx(this.itemView.getContext(), normalMarginDp);
        // The first-item check comes first, so a one-item list gets start and normal margins, and
        // the end margin is never applied.
        if (getAdapterPosition() == 0) {
            layoutParams.setMargins(startMarginPx, layoutParams.topMargin, normalMarginPx, layoutParams.bottomMargin);
        } else if (getAdapterPosition() == itemList.size() - 1) {
            // For example, in a 5-item list, position 4 gets normal margin on the left and the end
            // margin on the right.
            layoutParams.setMargins(normalMarginPx, layoutParams.topMargin, endMarginPx, layoutParams.bottomMargin);
        } else {
            layoutParams.setMargins(normalMarginPx, layoutParams.topMargin, normalMarginPx, layoutParams.bottomMargin);
        }
    }

    public void setBackgroundColor(int id, int color) {
        getView(id).setBackgroundColor(color);
    }

    public void setSelected(int id, boolean selected) {
        getView(id).setSelected(selected);
    }

    public void setImageTintList(int id, ColorStateList list) {
        ((ImageView) getView(id)).setImageTintList(list);
    }
}
