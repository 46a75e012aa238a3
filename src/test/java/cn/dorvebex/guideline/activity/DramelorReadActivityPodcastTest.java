package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.dorvebex.guideline.ServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quick.core.ui.widget.AudioPlaybackService;
import com.quick.core.ui.widget.NorlaLioGuide;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.dorvebex.guideline.fragment.GuidePodcastDialogFragment;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.ServerRule;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Job 11: the guideline's podcast, opened by the content-SDK reader's own call, plays with its transcript through the
 * playback service and the float player. The reader wires its listen button only when the SDK's article has loaded,
 * which the SDK's licence refusal prevents here (DramelorReadActivityTest), so the tests start at that call.
 */
@RunWith(RobolectricTestRunner.class)
public class DramelorReadActivityPodcastTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private static final String AUDIO = "https://assistant.example/api/podcast/audio/6002.wav";

    /** The host's part: the episode's audio is known to the media player, and binding the playback service gives its binder. */
    @Before
    public void host() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AUDIO)), new ShadowMediaPlayer.MediaInfo(20000, 0));
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlaybackService.class),
                new ComponentName(app, AudioPlaybackService.class), service.onBind(null));
    }

    @After
    public void closePlayer() {
        NorlaLioGuide.getInstance().close();
    }

    @Test
    public void theReaderOpensThePodcastWhichPlaysWithItsTranscript() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DramelorReadActivity reader = listenInTheReader();

        GuidePodcastDialogFragment sheet = (GuidePodcastDialogFragment) reader.getSupportFragmentManager().findFragmentByTag("GuidePodcastDialogFragment");
        String transcript = ((TextView) sheet.requireView().findViewById(R.id.tvPodcastContent)).getText().toString();
        assertEquals("儿童重症肺炎诊治专家共识（2025）\n全文由期刊内容平台提供，在应用内阅读。", transcript);
        // the playback service's notification shows the episode playing (its middle action pauses); the sheet plays
        // from the start at once and starts the service when the saved position has answered
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(1001) != null);
        Notification playing = shadowOf(notifications).getNotification(1001);
        assertEquals("儿童重症肺炎诊治专家共识（2025）", playing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("暂停", playing.actions[1].title.toString());

        // the history lists the episodes listened to and marks the one playing (the sheet saves its
        // position as it opens; another guideline's position is saved after it)
        // (saved before the history is fetched: the request runs in place)
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        sheet.savePodcastPositionData(1001L, 1, 30f);
        RxJavaPlugins.setIoSchedulerHandler(null);
        sheet.requireView().findViewById(R.id.ivHistory).performClick();
        waitFor(() -> history(sheet) != null);
        RecyclerView rows = history(sheet).requireView().findViewById(R.id.recyclerView);
        View playingRow = ServerRule.rowShowing(rows, R.id.tvTitle, "儿童重症肺炎诊治专家共识（2025）");
        View earlierRow = ServerRule.rowShowing(rows, R.id.tvTitle, "成人高血压基层诊疗指南（2023年）");
        assertEquals(View.VISIBLE, playingRow.findViewById(R.id.ivPlaying).getVisibility());
        assertEquals(View.GONE, earlierRow.findViewById(R.id.ivPlaying).getVisibility());
        assertEquals("儿科学分会急救学组", ((TextView) playingRow.findViewById(R.id.tvAuthor)).getText().toString());
        String today = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date());
        assertTrue(((TextView) playingRow.findViewById(R.id.tvMeta)).getText().toString().matches(today + "  时长: \\d\\d:\\d\\d"));

        sheet.dismiss();
        waitFor(Duration.ofMillis(100), () -> NorlaLioGuide.getInstance().isShowing());
        assertTrue(NorlaLioGuide.getInstance().isShowing());
        assertTrue(NorlaLioGuide.getInstance().isPlaying());
    }

    private static Fragment history(GuidePodcastDialogFragment sheet) {
        Fragment history = sheet.getChildFragmentManager().findFragmentByTag("GuidePodcastHistoryDialogFragment");
        return history == null || history.getView() == null ? null : history;
    }

    private static View floatPlayerView(Activity activity, int id) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v.findViewById(id) != null) return v.findViewById(id);
        }
        return null;
    }

    /** With an episode playing, the main screen shows the float player; tapping its cover opens that episode's transcript. */
    @Test
    public void theMainScreensFloatPlayerOpensTheTranscriptOfTheEpisodePlaying() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        NorlaLioGuide.getInstance().activatePlayer(main, AUDIO, 6002L, 1, 0f, "儿童重症肺炎诊治专家共识（2025）");
        controller.pause().resume();
        floatPlayerView(main, R.id.sivPlayerCover).performClick();
        waitFor(() -> NorlaLioGuide.getInstance().isPlaying());

        GuidePodcastDialogFragment sheet = (GuidePodcastDialogFragment) main.getSupportFragmentManager().findFragmentByTag("GuidePodcastDialogFragment");
        TextView transcript = sheet.requireView().findViewById(R.id.tvPodcastContent);
        waitFor(() -> transcript.getText().toString().startsWith("儿童"));
        assertEquals("儿童重症肺炎诊治专家共识（2025）\n全文由期刊内容平台提供，在应用内阅读。", transcript.getText().toString());
    }

    /** The float player's episode, played to its end, closes the float player. */
    @Test
    public void anEpisodePlayedToItsEndClosesTheFloatPlayer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        NorlaLioGuide.getInstance().activatePlayer(main, AUDIO, 6002L, 1, 0f, "儿童重症肺炎诊治专家共识（2025）");
        controller.pause().resume();
        waitFor(() -> NorlaLioGuide.getInstance().isShowing());
        floatPlayerView(main, R.id.ivPlayerControl).performClick();
        assertTrue(NorlaLioGuide.getInstance().isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(NorlaLioGuide.getInstance().isShowing());
        assertNull(floatPlayerView(main, R.id.ivPlayerControl));
    }

    /** A logged-in user opens guideline 6002 in the content-SDK reader, which shows its listen button; the reader opens the podcast. */
    private static DramelorReadActivity listenInTheReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerRule.signIn();

        Intent read = DramelorReadActivityWeWorkTest.readIntent();
        DramelorReadActivity reader = Robolectric.buildActivity(DramelorReadActivity.class, read).setup().get();
        View listen = reader.findViewById(R.id.btnPodcast);
        waitFor(() -> listen.getVisibility() == View.VISIBLE);
        DramelorReadActivity.callShowPodcastDialog(reader, "guide");
        waitFor(() -> NorlaLioGuide.getInstance().isPlaying());
        return reader;
    }

}
