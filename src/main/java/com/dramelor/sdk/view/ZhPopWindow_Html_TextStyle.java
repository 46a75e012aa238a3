/*
 * Presents a full-width dialog at the bottom of the screen containing a RecyclerView that is
 * filled by whatever layout manager and adapter the caller passes to setAdapter. Construction
 * inflates the zh_popwindow_xilie layout and attaches the cancel and confirm handlers but adds no
 * data, so setAdapter must run before the list shows anything. Confirm dismisses the dialog and
 * invokes OnClickSure with no arguments, so any selection has to be read from the caller's
 * adapter.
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

public class ZhPopWindow_Html_TextStyle extends Dialog {
    public RecyclerView listview;
    public TextView zh_sure, zh_cannal;
    public Context mContext;
    public Window window;
    public OnClickSure onClickSure;
    public RecyclerView.Adapter adapter;

    public ZhPopWindow_Html_TextStyle(Context context, int theme) {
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
                // The dismissal sits inside the null check, so with no listener registered confirm
                // does nothing visible, although tracking still records the tap.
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
        // The width matches the screen and the height follows the content, and nothing here limits
        // how tall the dialog may grow.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

    }

    /**
     * Each call swaps in the new layout manager and adapter and stores the adapter for later
     * access.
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
