/*
 * Backs a list of gift exchange records, where each row shows the gift's name, thumbnail and gold
 * coin value, plus a radio button for selecting rows in edit mode. getView inflates a row once,
 * caches its child views in a GiftCollectHolder stored as the row's tag, and rebinds them on every
 * call. Selection lives in checkedStates, which getView, setChecked, isChecked and clearSelection
 * all share. Its keys are row positions, so a selection follows the position and not the record.
 * Each radio button carries its position as a tag for the shared click listener.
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

import app.glide2.Glides;
import app.gift.model.GiftInfo;
import app.gift.model.GiftExchangeRecord;

import cn.dorvebex.guideline.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftCollectAdapter extends BaseAdapter {

    //记录每个选择框的选中状态，键为位置
        private Map<String,Boolean> checkedStates = new HashMap<>();

    // adapter持有数据源
    private ArrayList<GiftExchangeRecord> items;
    private final Context context;
    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    /**
     * When false, getView hides the choice buttons with GONE, but it still applies their checked
     * state.
     */
    private boolean editMode;



    /**
     * Recreates the map if it is null, so later get and put calls in getView and setChecked
     * cannot throw.
     */
    public void clearSelection() {
        if (checkedStates != null) {
            checkedStates.clear();
        } else {
            checkedStates = new HashMap<String, Boolean>();
        }
    }

    public boolean isChecked(int position){
        // containsKey is checked first, so a position that was never bound or set returns false
        // instead of unboxing a null.
        return checkedStates.containsKey(String.valueOf(position))&& checkedStates.get(String.valueOf(position));
    }
    public Map<String, Boolean> getCheckedStates() {
        // Returns the field itself, so changes the caller makes to this map change what getView
        // draws.
        return checkedStates;
    }

    public void setItems(ArrayList<GiftExchangeRecord> giftExchangeRecords){
        // Replaces the list without touching checkedStates, so selections stay at their old
        // positions until clearSelection is called. Nothing is redrawn here; notifyDataSetChanged
        // is needed for that.
        this.items=giftExchangeRecords;
    }

    public void setChecked(int position, boolean isChecked) {
        checkedStates.put(String.valueOf(position),isChecked);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public GiftCollectAdapter(Context context, ArrayList<GiftExchangeRecord> items, View.OnClickListener clickListener){
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.items=items;
        this.clickListener=clickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no record for any position; rows are identified by the position tag set on their
        // choice box.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        GiftCollectHolder viewHolder;

        //判断view需要初始化
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_collect_list_item,viewGroup,false);
            viewHolder=new GiftCollectHolder();
            GiftCollectHolder.setChoiceBox(viewHolder, (RadioButton) convertView.findViewById(R.id.rb_item_choice));
            GiftCollectHolder.setNameView(viewHolder, (TextView) convertView.findViewById(R.id.tv_name));
            GiftCollectHolder.setThumbView(viewHolder, (ImageView) convertView.findViewById(R.id.iv_thumb));
            GiftCollectHolder.setGoldCoinView(viewHolder, (TextView) convertView.findViewById(R.id.tv_goin_coin));
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (GiftCollectHolder) convertView.getTag();
        }

        //填充数据
        GiftInfo gift = items.get(position).gift;
        // A record with no gift is drawn from an empty GiftInfo, so the row still binds.
        if(gift == null){
            gift = new GiftInfo();
        }
        GiftCollectHolder.getNameView(viewHolder).setText(gift.giftName);
        if (!TextUtils.isEmpty(gift.thumbIndex)) {
            // The image view's tag holds the thumb index last loaded into it. When a recycled row
            // shows the same index, the load is skipped and the current image is kept.
            String _tag = (String)GiftCollectHolder.getThumbView(viewHolder).getTag();
            if (!gift.thumbIndex.equals(_tag)) {
                // The image is reset to the default before loading, so a recycled row does not
                // show the previous gift's image while the load runs.
                GiftCollectHolder.getThumbView(viewHolder).setImageResource(R.mipmap.app_default_thumb);
                Glides.withContext(context).load(gift.thumbIndex).placeholder(R.mipmap.app_default_thumb).into(GiftCollectHolder.getThumbView(viewHolder));
                GiftCollectHolder.getThumbView(viewHolder).setTag(gift.thumbIndex);
            }
        } else {
            GiftCollectHolder.getThumbView(viewHolder).setImageResource(R.mipmap.app_default_thumb);
            // Clearing the tag makes the next non-empty index count as new, so it loads.
            GiftCollectHolder.getThumbView(viewHolder).setTag(null);
        }
        GiftCollectHolder.getGoldCoinView(viewHolder).setText(gift.goldCoin + "");
        boolean chk;
        // Only a stored true checks the row. Any other case writes false for this position.
        if(checkedStates.get(String.valueOf(position)) != null&&checkedStates.get(String.valueOf(position))){
            chk = true;
        }else{
            checkedStates.put(String.valueOf(position),false);
            chk = false;
        }
        if(editMode){
            GiftCollectHolder.getChoiceBox(viewHolder).setVisibility(View.VISIBLE);
        }else{
            GiftCollectHolder.getChoiceBox(viewHolder).setVisibility(View.GONE);
        }
        GiftCollectHolder.getChoiceBox(viewHolder).setChecked(chk);
        GiftCollectHolder.getChoiceBox(viewHolder).setOnClickListener(clickListener);
        // The position tag tells the shared clickListener which row was tapped, and the keyed tag
        // holds the button itself.
        GiftCollectHolder.getChoiceBox(viewHolder).setTag(position);
        GiftCollectHolder.getChoiceBox(viewHolder).setTag(R.id.gift_my_collect_item_tag_rb,GiftCollectHolder.getChoiceBox(viewHolder));
        return convertView;
    }
    /**
     * Caches a row's child views after inflation, so findViewById runs only once per row view.
     * Only the static accessors below read or write its fields.
     */
    static class GiftCollectHolder {
        private RadioButton choiceBox;
        private TextView nameView;
        private ImageView thumbView;
        private TextView goldCoinView;


        static ImageView getThumbView(GiftCollectHolder viewHolder) {
            return viewHolder.thumbView;
        }

        static RadioButton getChoiceBox(GiftCollectHolder viewHolder) {
            return viewHolder.choiceBox;
        }

        static TextView getGoldCoinView(GiftCollectHolder viewHolder) {
            return viewHolder.goldCoinView;
        }

        static TextView getNameView(GiftCollectHolder viewHolder) {
            return viewHolder.nameView;
        }
        static void setThumbView(GiftCollectHolder viewHolder,ImageView i){
            viewHolder.thumbView = i;
        }
        static void setChoiceBox(GiftCollectHolder viewHolder,RadioButton r){
            viewHolder.choiceBox = r;
        }
        static void setGoldCoinView(GiftCollectHolder viewHolder,TextView t){
            viewHolder.goldCoinView = t;
        }
        static void setNameView(GiftCollectHolder viewHolder,TextView t){
            viewHolder.nameView = t;
        }
    }
}
