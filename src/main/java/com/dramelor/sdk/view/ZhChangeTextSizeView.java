/*
 * A seek bar ranging from 0 to 255 that passes only user drags to its OnchangeListener. setBright
 * moves it from code without notifying the listener.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A slider of the screen brightness (0 to 255). */
public class ZhChangeTextSizeView extends AppCompatSeekBar {

    public interface OnchangeListener {
        void onChange(int level);
    }

    private OnchangeListener listener;

    public ZhChangeTextSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has read the XML attributes, so it replaces any max given there.
        setMax(255);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is false for setBright's setProgress, so setting the value in code does
                // not fire the listener back.
                if (fromUser && listener != null) {
                    listener.onChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setBright(int bright) {
        setProgress(bright);
    }

    public void setOnchangeListener(OnchangeListener listener) {
        this.listener = listener;
    }
}
