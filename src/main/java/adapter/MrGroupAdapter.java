/*
 * Feeds an ExpandableListView with groups of AccountInfo rows taken from setGroupList.
 * getChildrenCount gives an empty group one placeholder child, but only after setLoaded(true).
 * getChild returns null for that placeholder, and getChildView draws either the account or, for
 * null, an empty-group message chosen by the group's groupType. Avatars load through the
 * ImageLoader passed to setConfig; until one is set, rows show no image.
 */
package adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cn.dorvebex.emrandroid.R;
import model.AccountInfo;

/**
 * The MR accounts in groups: those the user follows ("mr_group_focus") and those recommended ("mr_group_recommend").
 * Once loaded, a group without accounts shows one row that says so; its child is null.
 */
public class MrGroupAdapter extends BaseExpandableListAdapter {

    /** A group of accounts. */
    public static class MrGroup {

        /**
         * getChildView compares this with "mr_group_focus" to pick the text of the empty-group
         * row.
         */
        public String groupType;

        public String title;

        /**
         * Starts as an empty list, so a group built without accounts never makes getChildrenCount
         * fail.
         */
        public ArrayList<AccountInfo> accounts = new ArrayList<>();
    }

    private final Activity activity;
    private final Dialog dialog;
    private ArrayList<MrGroup> groups = new ArrayList<>();
    private ImageLoader imageLoader;
    /**
     * While false, empty groups report zero children, so no empty-group row is shown while data is
     * still loading.
     */
    private boolean loaded;

    public MrGroupAdapter(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void setConfig(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setGroupList(ArrayList<MrGroup> groups) {
        // A null list is replaced with an empty one, so getGroupCount returns 0 instead of
        // failing.
        this.groups = groups != null ? groups : new ArrayList<MrGroup>();
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = groups.get(groupPosition).accounts.size();
        // Example: an empty group reports 0 children before loading and 1 after. A group with 3
        // accounts reports 3 in both cases.
        return count == 0 && loaded ? 1 : count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<AccountInfo> accounts = groups.get(groupPosition).accounts;
        // The placeholder index of an empty group is past the end of accounts, so the result is
        // null.
        return childPosition < accounts.size() ? accounts.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds returns false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.mr_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(groups.get(groupPosition).title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.mr_account_item, parent, false);
        }
        AccountInfo account = (AccountInfo) getChild(groupPosition, childPosition);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        TextView nick = (TextView) convertView.findViewById(R.id.tv_title);
        TextView company = (TextView) convertView.findViewById(R.id.tv_content);
        if (account == null) {
            avatar.setVisibility(View.GONE);
            // Followed groups get a no-followed-representatives message; every other group type
            // gets a no-recommendations message. The company line is cleared so a recycled row
            // shows no leftover text.
            nick.setText("mr_group_focus".equals(groups.get(groupPosition).groupType) ? "还没有关注的医药代表" : "暂无推荐");
            company.setText("");
            return convertView;
        }
        avatar.setVisibility(View.VISIBLE);
        nick.setText(account.nick);
        company.setText(account.company);
        // Avatar URLs are loaded only when a loader is set and the URL is not empty.
        if (imageLoader != null && !TextUtils.isEmpty(account.avatar)) {
            imageLoader.displayImage(account.avatar, avatar);
        } else {
            if (imageLoader != null) {
                // Cancelling stops an earlier load for this recycled view from arriving after the
                // image has been cleared.
                imageLoader.cancelDisplayTask(avatar);
            }
            avatar.setImageDrawable(null);
        }
        return convertView;
    }
}
