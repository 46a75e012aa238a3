// Stand-in for SignSeekBar: a SeekBar (range from android:max) that reports its progress to an OnProgressChangedListener.
package com.signseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SignSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        /** The progress changed, by the user or by setProgress. */
        void onProgressChanged(SignSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        /** The progress has settled after the user let go. */
        void onProgressSettled(SignSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        /** The user lifted the finger. */
        void onActionUp(SignSeekBar seekBar, int progress, float progressFloat);
    }

    public SignSeekBar(Context context) {
        super(context);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SignSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = getProgress();
                listener.onActionUp(SignSeekBar.this, progress, progress);
                listener.onProgressSettled(SignSeekBar.this, progress, progress, true);
            }
        });
    }
}
