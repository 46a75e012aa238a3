/*
 * Header view for pull-to-refresh loading: when loading stops, it halts its frame animation and
 * resets its labels to the pull prompt and to an updating label followed by the current time as
 * yyyy-MM-dd HH:mm.
 */
package cn.dorvebex.emrandroid.widget;

import android.graphics.drawable.AnimationDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.emrandroid.R;

import java.util.Date;

import app.util2.DateUtils;

public class CustomAnimView extends LinearLayout {

	private AnimationDrawable animationDrawable;
    private TextView statusText;
    private TextView timeText;//更新的时间
	
    public void stopLoading() {
        // Does nothing unless an animation exists and is running, so repeated calls leave the
        // labels untouched.
        if (null != animationDrawable && animationDrawable.isRunning()) {
            animationDrawable.stop();
            String title = getResources().getString(R.string.pull_to_refresh);
            statusText.setText(title);
            String lastUpdateTime = getResources().getString(R.string.updating)
                    + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm");
            timeText.setText(lastUpdateTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    protected CustomAnimView() {
        super(null);
    }
}
