/*
 * Builds a dialog that sits at the bottom of the window at full width and shows a
 * caller-configured RecyclerView from the zh_popwindow_xilie layout. Only the buttons are wired
 * during construction. The list gets its layout manager and adapter later through setAdapter and
 * is empty until then. Cancel just dismisses, while confirm dismisses and calls the parameterless
 * OnClickSure, so the caller keeps any selected state in its own adapter.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;

public class ZhPopWindow_Html_menu extends Dialog {
    public RecyclerView listview;
    public TextView zh_sure, zh_cannal;
    public Context mContext;
    public Window window;
    public OnClickSure onClickSure;
    public RecyclerView.Adapter adapter;

    public ZhPopWindow_Html_menu(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.zh_popwindow_xilie, null);
        listview = contentView.findViewById(R.id.listview);
        //取消
        zh_cannal = contentView.findViewById(R.id.zh_cannal);
        zh_cannal.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Cancel closes the dialog without notifying any listener.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        zh_sure = contentView.findViewById(R.id.zh_sure);
        zh_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // If setOnClickSure was never called, confirm neither closes the dialog nor calls
                // back, and only the Sensors Data tracking call still runs.
                if (onClickSure != null) {
                    dismiss();
                    onClickSure.onClickSure();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(contentView);
        this.setContentView(contentView);
        // The window is full width and its height wraps the list, with no cap.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

    }

    /**
     * This must run before items can appear, and a later call replaces both the layout manager and
     * the stored adapter.
     */
    public void setAdapter(LinearLayoutManager layoutManager, RecyclerView.Adapter adapter) {
        listview.setLayoutManager(layoutManager);
        this.adapter = adapter;
        listview.setAdapter(adapter);
    }

    public void setOnClickSure(OnClickSure onClickSure) {
        this.onClickSure = onClickSure;
    }

    public interface OnClickSure {
        void onClickSure();
    }
}
