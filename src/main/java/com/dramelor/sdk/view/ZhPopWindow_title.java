/*
 * Slides in a left-side chapter list as a popup, built from the given Chapters list in a vertical
 * RecyclerView on a caller-chosen background color. The constructor shows the popup right away
 * over the activity's root view, so the context must be an Activity. Tapping a chapter reports
 * that chapter's getSecId() value through OnClickIdListen and then closes the popup.
 */
package com.dramelor.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileUtils;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Chapters;

import adapter.ChapterAdapter;

import java.util.List;

public class ZhPopWindow_title extends PopupWindow {
    public Context mContext;
    public RecyclerView listview;
    public List<Chapters> list;
    public View parent;
    public int color;
    public OnClickIdListen onClickIdListen;

    public ZhPopWindow_title(Context context, List<Chapters> list, int color) {
        this.list = list;
        this.mContext = context;
        this.color = color;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.zh_popwindow_title, null);
        listview = (RecyclerView) view.findViewById(R.id.list_popwin_title);
        final ChapterAdapter adapter = new ChapterAdapter(list, mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        listview.setLayoutManager(linearLayoutManager);
        listview.setAdapter(adapter);
        adapter.listener = new ChapterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener is read at tap time, so setOnclickListen can be called after the
                // popup is already showing. With no listener, a tap does nothing and the popup
                // stays open.
                if (onClickIdListen != null) {
                    onClickIdListen.onClickId(list.get(position).getSecId());
                    dismiss();
                }
            }
        };
        view.setBackgroundColor(color);
        setContentView(view);
        this.setWidth(FileUtils.dpToPx(mContext, 320.0F));
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // 设置弹出动画
        this.setAnimationStyle(R.style.zh_left_to_right);

        // The popup is anchored at the left edge with zero offsets, and the root view used as the
        // anchor is kept in parent.
        this.showAtLocation(parent = ((Activity) mContext).getWindow().getDecorView()
                        .getRootView(),
                Gravity.LEFT, 0, 0);

    }

    public void setOnclickListen(OnClickIdListen onClickIdListen) {
        this.onClickIdListen = onClickIdListen;
    }

    public interface OnClickIdListen {
        void onClickId(String secId);
    }
}
