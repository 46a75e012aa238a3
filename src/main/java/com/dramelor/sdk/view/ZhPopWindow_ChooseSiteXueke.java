/*
 * Shows a bottom-anchored, full-width dialog for choosing site subjects from a three-column grid
 * backed by a SubjectAdapter2. Everything is built in the constructor from the given Site_Subject
 * list, so the dialog is ready once it is created and setOnClickSure has been called. After
 * layout, a posted check limits the window to 1000 pixels high when the content is at least that
 * tall. Confirm closes the dialog and hands the adapter's selectedSubjects to the listener, and
 * cancel only closes it. Each tap is then sent to Sensors Data click tracking.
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

import adapter.SubjectAdapter2;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Site_Subject;

import java.util.List;

public class ZhPopWindow_ChooseSiteXueke extends Dialog {
    public TextView zh_sure, zh_cannal;
    public Context mContext;
    public List<Site_Subject> list_site_subject;
    public Window window;
    public RecyclerView listview;
    public SubjectAdapter2 adapter_subject;
    public OnClickSure onClickSure;

    public ZhPopWindow_ChooseSiteXueke(Context context, int theme, List<Site_Subject> list_site_subject) {
        super(context, theme);
        this.mContext = context;
        this.list_site_subject = list_site_subject;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.zh_popwindow_xueke, null);
        //内容过高时限制窗口高度
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // window is assigned later in initView, but this runnable runs only once the view
                // is attached, so window is available here. A 1200-pixel content height becomes
                // 1000, and a 600-pixel one keeps the WRAP_CONTENT height.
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
        adapter_subject = new SubjectAdapter2(ZhPopWindow_ChooseSiteXueke.this.getContext());
        listview.setAdapter(adapter_subject);
        // Only the subject list is supplied. selectedSubjects is never set here, so confirm reports
        // whatever SubjectAdapter2 itself holds in that field.
        adapter_subject.subjects = list_site_subject;
        // The list reaches the adapter after setAdapter, so the grid shows it only after this
        // refresh.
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
                // The dialog is dismissed before the listener runs, so anything the callback does
                // happens after the dialog has closed.
                dismiss();
                onClickSure.onClickSure(adapter_subject.selectedSubjects);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(contentView);
        this.setContentView(contentView);
        // The window fills the width and wraps the content's height until the posted check may cap
        // it.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

    }


    public void setOnClickSure(OnClickSure onClickSure) {
        this.onClickSure = onClickSure;
    }

    public interface OnClickSure {
        void onClickSure(List<Site_Subject> chooseSubjects);
    }
}
