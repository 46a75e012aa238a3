/*
 * Slides in a left-anchored side panel that shows an author's items in a six-column grid, using
 * the Author object's item list and a background color given by the caller. The constructor builds
 * the content and immediately shows the popup over the activity's root view. The context must
 * therefore be an Activity, and no separate show call is needed.
 */
package com.dramelor.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileUtils;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Author;
import com.dramelor.sdk.entry.AuthorBean;

import adapter.AuthorAdapter;

import java.util.List;

public class ZhPopWindow_author extends PopupWindow {
    public Context mContext;
    public RecyclerView listview;
    public List<AuthorBean> list;
    public Author author;
    public View parent;
    public int color;

    public ZhPopWindow_author(Context context, Author author, int color) {
        this.author = author;
        this.list = author.getListObject();
        this.mContext = context;
        this.color = color;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.zh_popwindow_title, null);
        view.setBackgroundColor(color);
        listview = (RecyclerView) view.findViewById(R.id.list_popwin_title);
        final AuthorAdapter adapter = new AuthorAdapter(author, mContext, list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 6, RecyclerView.VERTICAL, false);
        // 按条目类型决定占用的列数
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item type 0 fills a whole row of six columns, types 1 and 5 take two columns so
                // three fit side by side, and any other type takes the full row. The lookup reads
                // the same list the adapter received, so it relies on adapter positions matching
                // list indices.
                if (list.get(position).getItemType() == 0) {
                    return 6;
                } else if (list.get(position).getItemType() == 1) {
                    return 2;
                } else if (list.get(position).getItemType() == 5) {
                    return 2;
                }
                return 6;
            }
        });
        listview.setLayoutManager(gridLayoutManager);
        listview.setAdapter(adapter);

        setContentView(view);
        this.setWidth(FileUtils.dpToPx(mContext, 320.0F));
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // 设置弹出动画
        setAnimationStyle(R.style.zh_left_to_right);
        // The cast requires mContext to be an Activity. The decor root view used as the anchor is
        // also kept in parent.
        this.showAtLocation(parent = ((Activity) mContext).getWindow().getDecorView()
                        .getRootView(),
                Gravity.LEFT, 0, 0);
    }
}
