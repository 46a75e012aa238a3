/*
 * Shows a bottom-anchored, full-width dialog holding a RecyclerView whose layout manager and
 * adapter the caller supplies through setAdapter. The constructor only inflates the view and wires
 * the cancel and confirm buttons, so the list stays empty until setAdapter is called. Confirm
 * closes the dialog and fires the argument-less OnClickSure callback, leaving the caller to read
 * any choice from its own adapter.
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

public class ZhPopWindow_ChooseXilie extends Dialog {
    public RecyclerView listview;
    public TextView zh_sure, zh_cannal;
    public Context mContext;
    public Window window;
    public OnClickSure onClickSure;
    public RecyclerView.Adapter adapter;

    public ZhPopWindow_ChooseXilie(Context context, int theme) {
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
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        zh_sure = contentView.findViewById(R.id.zh_sure);
        zh_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a listener, tapping confirm leaves the dialog open, though Sensors Data
                // tracking below still records the click.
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
        // The window spans the full width and wraps the list's height, and this class sets no
        // upper limit on that height.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

    }

    /**
     * Each call replaces any earlier layout manager and adapter. The adapter is also kept in the
     * adapter field so callers can reach it after the dialog is built.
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
