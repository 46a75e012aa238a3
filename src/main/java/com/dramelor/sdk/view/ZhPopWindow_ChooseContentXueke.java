/*
 * Shows a bottom-anchored, full-width dialog in which the user picks subjects from a three-column
 * grid, then confirms or cancels. The constructor hands the full subject list and the current
 * selection to a SubjectAdapter and builds the whole view, so the dialog can be shown as soon as
 * construction returns. A height check posted to the content view runs after layout and caps the
 * window at 1000 pixels. Confirm closes the dialog and passes the adapter's selection to the
 * OnClickSure listener, and cancel only closes it. Both taps are then reported to Sensors Data
 * click tracking.
 */
package com.dramelor.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SubjectAdapter;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Buy_Subject_Data;

import java.util.List;

public class ZhPopWindow_ChooseContentXueke extends Dialog {
    public TextView zh_sure, zh_cannal;
    public Context mContext;
    public List<Buy_Subject_Data> list_site_subject, listselect;
    public Window window;
    public RecyclerView listview;
    public SubjectAdapter adapter_subject;
    public OnClickSure onClickSure;

    public ZhPopWindow_ChooseContentXueke(Context context, int theme, List<Buy_Subject_Data> list1, List<Buy_Subject_Data> listselect) {
        super(context, theme);
        this.mContext = context;
        this.list_site_subject = list1;
        this.listselect = listselect;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.zh_popwindow_xueke, null);
        //内容过高时限制窗口高度
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable waits until the view is attached, and by then window has
                // been assigned further down in initView. Content measuring 1400 pixels shrinks
                // the window to 1000. Content measuring 800 leaves the WRAP_CONTENT height set
                // below untouched.
                if (contentView.getHeight() >= 1000) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = 1000;
                    window.setAttributes(params);
                }
            }
        });
        listview = contentView.findViewById(R.id.listview);
        listview.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter_subject = new SubjectAdapter(ZhPopWindow_ChooseContentXueke.this.getContext());
        listview.setAdapter(adapter_subject);
        // These are plain reference assignments, so the adapter works on the caller's own
        // listselect object, and any in-place changes it makes to that list are visible to the
        // caller. The lists arrive after setAdapter, so notifyDataSetChanged is needed for the
        // grid to draw them.
        adapter_subject.selectedSubjects = listselect;
        adapter_subject.subjects = list_site_subject;
        adapter_subject.notifyDataSetChanged();
        //取消
        zh_cannal = contentView.findViewById(R.id.zh_cannal);
        zh_cannal.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        zh_sure = contentView.findViewById(R.id.zh_sure);
        zh_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                // Requires setOnClickSure to have been called first. The dialog closes before the
                // listener receives adapter_subject.selectedSubjects as it stands at tap time.
                onClickSure.onClickSure(adapter_subject.selectedSubjects);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(contentView);
        this.setContentView(contentView);
        // The starting size is full width with a content-wrapping height, and the posted check
        // above may later replace that height with 1000.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

    }


    public void setOnClickSure(OnClickSure onClickSure) {
        this.onClickSure = onClickSure;
    }

    public interface OnClickSure {
        void onClickSure(List<Buy_Subject_Data> chooseSubjects);
    }
}
