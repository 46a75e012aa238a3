/*
 * Binds cart rows to recycled row views and keeps the chosen state of each row in a map keyed by
 * position. getView fills a row from its CartItem, falling back to an empty GiftInfo when the gift
 * is missing. It then tags the clickable views so that a single shared click listener can work out
 * the row and the views it needs. setAllChecked and the state getters and setters let the screen
 * read, change or swap out the chosen set.
 */
package app.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.gift.model.CartItem;
import app.gift.model.GiftInfo;
import app.glide2.Glides;
import cn.dorvebex.guideline.android.R;

/**
 * Rows of the gift shopping cart. Each row's choice box, thumb, name and count buttons report to the
 * screen's click listener, which reads the row position (and, for the count buttons, the count view
 * and the choice box) from the tags set here; which rows are chosen is kept by position.
 */
public class GiftCartAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    private List<CartItem> items;
    /**
     * Keys are row positions written as strings, so row 2 is stored as "2". setItems does not
     * clear them, which means chosen states stay tied to positions and not to particular items.
     */
    private Map<String, Boolean> checkedStates = new HashMap<String, Boolean>();

    public GiftCartAdapter(Context context, List<CartItem> items, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = clickListener;
    }

    public void setItems(List<CartItem> items) {
        this.items = items;
    }

    public boolean isChecked(int position) {
        // A position that was never set counts as not chosen.
        Boolean checked = checkedStates.get(String.valueOf(position));
        return checked != null && checked;
    }

    public void setChecked(int position, boolean checked) {
        checkedStates.put(String.valueOf(position), checked);
    }

    /**
     * Covers only positions 0 to getCount() - 1. Entries for higher positions left over from a
     * longer list stay in the map.
     */
    public void setAllChecked(boolean checked) {
        for (int i = 0; i < getCount(); i++) {
            setChecked(i, checked);
        }
    }

    /**
     * Returns the live map, so changes the caller makes to it show up in isChecked.
     */
    public Map<String, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Uses the given map itself from now on, sharing it with the caller.
     */
    public void setCheckedStates(Map<String, Boolean> states) {
        checkedStates = states;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so every view in the row gets set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_shopping_cart_list_item, parent, false);
        }
        RadioButton choice = convertView.findViewById(R.id.rb_gift_shopping_cart_item_choice);
        ImageView thumb = convertView.findViewById(R.id.iv_gift_shopping_cart_item_thumb);
        TextView name = convertView.findViewById(R.id.tv_gift_shopping_cart_item_name);
        TextView goldCoin = convertView.findViewById(R.id.tv_gift_shopping_cart_item_goin_coin);
        TextView subtract = convertView.findViewById(R.id.tv_gift_shopping_cart_item_subtract);
        TextView count = convertView.findViewById(R.id.tv_gift_shopping_cart_item_count);
        TextView plus = convertView.findViewById(R.id.tv_gift_shopping_cart_item_plus);

        CartItem item = items.get(position);
        // A row with no gift shows the defaults of a fresh GiftInfo instead of failing.
        GiftInfo gift = item.gift != null ? item.gift : new GiftInfo();
        name.setText(gift.giftName);
        goldCoin.setText(String.valueOf(gift.goldCoin));
        count.setText(String.valueOf(item.count));
        // Without a thumb address, the default image is set directly, which also replaces any
        // image left over from a recycled row.
        if (!TextUtils.isEmpty(gift.thumbIndex)) {
            Glides.withContext(context).load(gift.thumbIndex).placeholder(R.mipmap.app_default_thumb).into(thumb);
        } else {
            thumb.setImageResource(R.mipmap.app_default_thumb);
        }
        // Reset on every bind so a recycled row does not show the chosen state of another row.
        choice.setChecked(isChecked(position));

        // These three views carry the position as their plain tag, so the listener can read it
        // back with getTag().
        for (View v : new View[]{choice, thumb, name}) {
            v.setTag(position);
            v.setOnClickListener(clickListener);
        }
        // The choice box also tags itself under the rb key, so the listener can reach a
        // RadioButton from the choice box the same way it does from the count buttons.
        choice.setTag(R.id.gift_shopping_cart_item_tag_rb, choice);
        // The count buttons use keyed tags rather than the plain tag, because each one carries
        // three things: the position, the count view to update and the row's choice box.
        for (View v : new View[]{subtract, plus}) {
            v.setTag(R.id.gift_shopping_cart_item_tag_position, position);
            v.setTag(R.id.gift_shopping_cart_item_tag_tv, count);
            v.setTag(R.id.gift_shopping_cart_item_tag_rb, choice);
            v.setOnClickListener(clickListener);
        }
        return convertView;
    }
}
