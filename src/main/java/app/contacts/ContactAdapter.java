/*
 * Feeds a list of ContactSortModel rows to a list widget and answers section lookups by the first
 * sort character. getCount, getItem and getView all read the same contacts list. updateContacts
 * swaps that list and then tells the widget to redraw. Section indexes here are character codes:
 * getSectionForPosition returns a row's first sort character, and getPositionForSection searches
 * for it.
 */
package app.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<ContactSortModel> contacts;

    public ContactAdapter(Context context, List<ContactSortModel> contacts){
        this.context = context;
        this.contacts = contacts;
    }

    /**
     * Stores the passed list reference as is, so later edits to that list show in the adapter once
     * the widget is notified again.
     */
    public void updateContacts(List<ContactSortModel> contacts){
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan from the top, so the first matching row wins. For example, section 65
        // matches the first row whose sort letters start with 'a' or 'A', since the character is
        // upper-cased before comparing. Returns -1 when no row matches.
        for (int i =0; i < getCount();i++){
            String sortStr = this.contacts.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if(firstChar == sectionIndex){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int pos) {
        return this.contacts.get(pos).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        ContactSortModel contact = this.contacts.get(position);
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // text views are looked up once. A recycled row reuses the holder kept in its tag, and
        // only the name is rewritten.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.letter_item_disease, null);
            holder.cityName = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
            holder.category = (TextView) convertView.findViewById(R.id.tv_catagory);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cityName.setText(contacts.get(position).getName());
        return convertView;
    }

    final static class ViewHolder{
        TextView category, cityName;
    }
}
