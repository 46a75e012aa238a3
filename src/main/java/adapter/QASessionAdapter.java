package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cn.dorvebex.emrandroid.R;
import model.MrRecord;

/** The user's Q&A sessions with MR accounts: avatar, title, last message, time and unread count. */
public class QASessionAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<MrRecord> data;
    private ImageLoader imageLoader;

    public QASessionAdapter(Context context, ArrayList<MrRecord> data) {
        this.context = context;
        this.data = data;
    }

    public void setConfig(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setData(ArrayList<MrRecord> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public MrRecord getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mr_qa_session_item, parent, false);
        }
        MrRecord record = getItem(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView time = (TextView) convertView.findViewById(R.id.tv_time);
        TextView unread = (TextView) convertView.findViewById(R.id.tv_unread);
        title.setText(record.mr != null ? record.mr.title : "");
        content.setText(record.lastContent);
        time.setText(record.time);
        unread.setText(String.valueOf(record.unreadCount));
        unread.setVisibility(record.unreadCount > 0 ? View.VISIBLE : View.GONE);
        if (imageLoader != null && record.mr != null && record.mr.avatar != null && !record.mr.avatar.isEmpty()) {
            imageLoader.displayImage(record.mr.avatar, avatar);
        }
        return convertView;
    }
}
