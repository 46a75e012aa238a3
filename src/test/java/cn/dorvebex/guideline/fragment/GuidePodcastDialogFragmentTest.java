package cn.dorvebex.guideline.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.dorvebex.guideline.ServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Content;
import com.quick.core.ui.widget.AudioPlaybackService;
import com.quick.core.ui.widget.NorlaLioGuide;

import org.json.JSONObject;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.activity.DramelorReadActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.ServerRule;

/** Job 11: the reader's listen button plays the guideline's podcast with its transcript; closing it leaves the float player. */
@RunWith(RobolectricTestRunner.class)
public class GuidePodcastDialogFragmentTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private static final String AUDIO = "https://assistant.example/api/podcast/audio/6002.wav";
    private AudioPlaybackService service;

    /** The host's part: the episode's audio is known to the media player, and binding the playback service gives its binder. */
    @Before
    public void host() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AUDIO)), new ShadowMediaPlayer.MediaInfo(20000, 0));
        service = Robolectric.buildService(AudioPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlaybackService.class),
                new ComponentName(app, AudioPlaybackService.class), service.onBind(null));
    }

    @After
    public void closePlayer() {
        NorlaLioGuide.getInstance().close();
    }

    @Test
    public void theReadersListenButtonPlaysTheEpisodeAndShowsItsTranscript() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject user = new JSONObject(DorvebexApi.checkOpenMobileByPass("13800000000", "guide123", "", "guide_android", "1.0", "guide_aphone", "")).getJSONObject("data");
        ConfigPreferences.userConfig.edit().putString("user_token", user.getString("token")).putString("user_id", user.getString("userid")).commit();

        List<Content> found = new ArrayList<>();
        DramelorSDK.getDramelorApiInstance().getContentById(new OnLoadListener<Content>() {
            @Override
            public void onLoadSucceed(List<Content> list, int count) {
                found.addAll(list);
            }

            @Override
            public void onLoadError(String msg) {
            }
        }, "880001");
        waitFor(() -> !found.isEmpty());
        // the intent the detail page's read button builds for guideline 6002 (content 880001)
        Intent read = new Intent(app, DramelorReadActivity.class).putExtra("content", found.get(0)).putExtra("guideline_id", 6002L)
                .putExtra("sub_type", 1).putExtra("title", found.get(0).getTitle()).putExtra("publisher", "儿科学分会急救学组").putExtra("file_id", "");
        DramelorReadActivity reader = Robolectric.buildActivity(DramelorReadActivity.class, read).setup().get();
        // the web engine's part: the article page finishes loading and its outline script answers
        WebView page = reader.findViewById(R.id.dramelor_html_view);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"[]\"");
        View listen = reader.findViewById(R.id.btnPodcast);
        waitFor(() -> listen.getVisibility() == View.VISIBLE);
        listen.performClick();
        waitFor(() -> NorlaLioGuide.getInstance().isPlaying());

        GuidePodcastDialogFragment sheet = (GuidePodcastDialogFragment) reader.getSupportFragmentManager().findFragmentByTag("GuidePodcastDialogFragment");
        String transcript = ((TextView) sheet.requireView().findViewById(R.id.tvPodcastContent)).getText().toString();
        assertTrue(transcript, transcript.contains("氧疗目标为经皮血氧饱和度不低于92%。"));
        // the playback service's notification shows the episode playing (its middle action pauses)
        Notification playing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
        assertEquals("儿童重症肺炎诊治专家共识（2025）", playing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("暂停", playing.actions[1].title.toString());

        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(NorlaLioGuide.getInstance().isShowing());
        assertTrue(NorlaLioGuide.getInstance().isPlaying());
    }

    /** With an episode playing, the main screen shows the float player; tapping its cover opens that episode's transcript. */
    @Test
    public void theMainScreensFloatPlayerOpensTheTranscriptOfTheEpisodePlaying() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        NorlaLioGuide.getInstance().activatePlayer(main, AUDIO, 6002L, 1, 0f, "儿童重症肺炎诊治专家共识（2025）");
        controller.pause().resume();
        View cover = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            if (v.findViewById(R.id.sivPlayerCover) != null) cover = v.findViewById(R.id.sivPlayerCover);
        }
        cover.performClick();
        waitFor(() -> NorlaLioGuide.getInstance().isPlaying());

        GuidePodcastDialogFragment sheet = (GuidePodcastDialogFragment) main.getSupportFragmentManager().findFragmentByTag("GuidePodcastDialogFragment");
        String transcript = ((TextView) sheet.requireView().findViewById(R.id.tvPodcastContent)).getText().toString();
        assertTrue(transcript, transcript.startsWith("儿童重症肺炎诊治专家共识（2025）\n儿童重症肺炎诊治专家共识\n识别"));
    }
}
