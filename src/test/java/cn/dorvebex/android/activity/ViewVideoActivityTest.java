/*
 * Checks the video player given a URL and a close delay in seconds. The test checks that the URL
 * is loaded and playback started, that preparing hides the progress view, and that after the delay
 * the activity finishes with its result code set.
 */
package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import cn.dorvebex.guideline.android.R;

/** #12: the video player, opened as the MR message screen opens it ("url", "time_video_delay_close" in seconds). */
@RunWith(RobolectricTestRunner.class)
public class ViewVideoActivityTest {

    @Test
    public void playsTheVideoAndClosesAfterTheGivenDelay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewVideoActivity.class);
        intent.putExtra("url", "https://static.example/video/mr1.mp4");
        // The delay is given in seconds; 5 here matches the 5 seconds the looper is advanced
        // below.
        intent.putExtra("time_video_delay_close", 5);
        ViewVideoActivity activity = Robolectric.buildActivity(ViewVideoActivity.class, intent).setup().get();

        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.vv_content));
        assertEquals("https://static.example/video/mr1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Robolectric never prepares media by itself, so the test calls the registered prepared
        // listener directly, and that call hides the progress view.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // idleFor advances the main looper's clock by five seconds, which runs the delayed close.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 101 is the result code the activity sets when it closes after the delay.
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
