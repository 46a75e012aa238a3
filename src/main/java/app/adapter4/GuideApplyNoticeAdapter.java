/*
 * Shows a list of notices, one row each, and puts each notice's title in the row's title view.
 * Rows are reused through a holder stored as the view's tag.
 */
package app.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuideApplyNoticeList;

import java.util.List;

public class GuideApplyNoticeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<GuideApplyNoticeList> noticeList;

    public GuideApplyNoticeAdapter(List<GuideApplyNoticeList> noticeList, Context context) {
        this.noticeList = noticeList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the notice object itself, so callers can cast it to GuideApplyNoticeList.
        return noticeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are unique only within the current list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder viewHolder;
        if (convertView != null) {
            // A reused row already carries its holder from the inflate branch below.
            viewHolder = (NoticeViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.apply_list_item_layout, parent, false);
            viewHolder = new NoticeViewHolder();
            viewHolder.setTitleView((TextView) convertView.findViewById(R.id.tv_notice_guide_title));
            convertView.setTag(viewHolder);
        }
        GuideApplyNoticeList guideApplyNoticeList = noticeList.get(position);
        // A null entry skips the update and leaves whatever text the row already holds.
        if (guideApplyNoticeList != null) {
            viewHolder.getTitleView().setText(guideApplyNoticeList.title);
        }
        return convertView;
    }

    /**
     * Caches the title view so findViewById runs only once per inflated row.
     */
    static class NoticeViewHolder {
        private TextView titleView;

        public TextView getTitleView() {
            return titleView;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }
    }
}
