/*
 * Fills a ListView of QaItem messages from one conversation. getView compares each item's senderId
 * with the userId given at construction. The user's own messages are placed at the end of the row
 * with no avatar. Other messages are placed at the start and show the avatar of the AccountInfo
 * passed to setRecord, loaded through the ImageLoader passed to setConfig.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cn.dorvebex.emrandroid.R;
import model.AccountInfo;
import model.QaItem;

/** A Q&A with an MR: the MR's messages on the left with the account's avatar, the user's own on the right. */
public class QaAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<QaItem> data;
    private final long userId;
    private ImageLoader imageLoader;
    /**
     * One account supplies the avatar for every message not sent by the user.
     */
    private AccountInfo record;

    public QaAdapter(Context context, ArrayList<QaItem> data, long userId) {
        this.context = context;
        this.data = data;
        this.userId = userId;
    }

    public void setConfig(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setRecord(AccountInfo record) {
        this.record = record;
    }

    public void setData(ArrayList<QaItem> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // getCount treats a null list as empty. getItem, however, expects a list to be present.
        return data == null ? 0 : data.size();
    }

    @Override
    public QaItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mr_qa_item, parent, false);
        }
        QaItem item = getItem(position);
        // The sender id decides the side of each row, so a message whose senderId equals userId is
        // treated as the user's own.
        boolean mine = item.senderId == userId;
        LinearLayout row = (LinearLayout) convertView.findViewById(R.id.layout_content);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView time = (TextView) convertView.findViewById(R.id.tv_time);
        // Gravity is set on every bind because recycled rows may have held a message from the
        // other side.
        row.setGravity(mine ? Gravity.END : Gravity.START);
        content.setText(item.content);
        time.setText(item.time);
        avatar.setVisibility(mine ? View.GONE : View.VISIBLE);
        // If no loader or account avatar is available, the avatar view stays visible but no new
        // image is requested.
        if (!mine && imageLoader != null && record != null && record.avatar != null && !record.avatar.isEmpty()) {
            imageLoader.displayImage(record.avatar, avatar);
        }
        return convertView;
    }
}
