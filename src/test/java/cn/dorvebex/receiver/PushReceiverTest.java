/*
 * Sends the broadcasts each push SDK would deliver through the Robolectric application, idles the
 * main looper so the app's receivers run, then inspects the next activity the application started.
 * Clicks from JPush, Baidu, Meizu and vivo are expected to start an intent whose data URI carries
 * the payload's fields as query parameters and resolves to PushBridgeActivity. Xiaomi clicks are
 * expected to start LoadingActivity with the article in extras, or alone when the content is
 * empty. The last test calls the JPush receiver's onCommandResult directly and reads the stored
 * token from ConfigPreferences. No server rule is used.
 */
package cn.dorvebex.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.common.prefs.ConfigPreferences;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushInterface;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/** Job 7: push payloads handed to the app's receivers reach the push bridge screen; vendor tokens are kept. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * Broadcasts are sent and started activities read through this one application object, so each
     * check sees what the receivers started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedJPushNotificationOpensThePushBridgeWithItsFields() {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // The extra holds JSON whose custom_content is itself a JSON string, hence the double
        // escaping; the inner object carries type, id, task_id and title.
        opened.putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"custom_content\":\"{\\\"type\\\":\\\"info\\\",\\\"id\\\":42,\\\"task_id\\\":\\\"7\\\",\\\"title\\\":\\\"t\\\"}\"}");
        app.sendBroadcast(opened);
        // sendBroadcast only queues delivery on the main looper; idling it runs the receiver, and
        // without it no activity would have been started yet.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        Uri link = started.getData();
        // The JSON id is the number 42, but query parameters are strings, so the checks compare
        // against "42".
        assertEquals("info", link.getQueryParameter("type"));
        assertEquals("42", link.getQueryParameter("id"));
        assertEquals("7", link.getQueryParameter("task_id"));
        // Resolving through the package manager shows which activity the manifest routes the
        // intent to, whether the intent names a component or only carries a data URI.
        ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
        assertEquals("cn.dorvebex.guideline.activity.PushBridgeActivity", target.activityInfo.name);
    }

    /** #34: a pushed url with its own query and a title with an ampersand reach the bridge whole. */
    @Test
    public void openedJPushNotificationKeepsAUrlWithItsOwnQuery() {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"custom_content\":\"{\\\"type\\\":\\\"web\\\",\\\"id\\\":42,\\\"title\\\":\\\"A&B\\\","
                        + "\\\"url\\\":\\\"https://guide.example/page?a=1&b=2\\\"}\"}");
        app.sendBroadcast(opened);
        ShadowLooper.idleMainLooper();

        Uri link = shadowOf(app).getNextStartedActivity().getData();
        // getQueryParameter decodes the value, so getting back the whole url and A&B shows the
        // ampersands and the question mark were encoded rather than split into separate
        // parameters.
        assertEquals("https://guide.example/page?a=1&b=2", link.getQueryParameter("url"));
        assertEquals("A&B", link.getQueryParameter("title"));
    }

    @Test
    public void clickedXiaomiNewsPushStartsTheAppOnThatArticle() {
        MiPushMessage message = new MiPushMessage();
        // The Xiaomi message content is the plain JSON object, with no wrapping custom_content
        // layer.
        message.setContent("{\"type\":\"info\",\"id\":42,\"task_id\":\"7\"}");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        ShadowLooper.idleMainLooper();

        // The app is not running, so the push starts it at the launcher with the article to open.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.dorvebex.guideline.activity.LoadingActivity", started.getComponent().getClassName());
        // getLongExtra defaults to 0, so a missing contentid fails this check instead of matching.
        assertEquals(42L, started.getLongExtra("contentid", 0));
        assertEquals("news", started.getStringExtra("cat"));
        assertEquals("app_push", started.getStringExtra("from"));
    }

    @Test
    public void clickedXiaomiPushWithoutContentStartsTheApp() {
        MiPushMessage message = new MiPushMessage();
        // With empty content there is no article to open, yet the click is still expected to
        // launch LoadingActivity.
        message.setContent("");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        ShadowLooper.idleMainLooper();

        assertEquals("cn.dorvebex.guideline.activity.LoadingActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** #21: a clicked Baidu, Meizu or vivo notification opens the push bridge from the receiver's context. */
    @Test
    public void clickedBaiduMeizuAndVivoPushesOpenThePushBridge() {
        String content = "{\"type\":\"info\",\"id\":42,\"task_id\":\"7\"}";
        MzPushMessage meizu = new MzPushMessage();
        meizu.setSelfDefineContentString(content);
        UPSNotificationMessage vivo = new UPSNotificationMessage();
        vivo.setContent(content);
        // One payload is sent in turn through each of the three vendor click intents; the
        // assertion message is the action, so a failure names which receiver broke.
        for (Intent click : new Intent[] {
                new Intent(com.baidu.android.pushservice.PushMessageReceiver.ACTION_NOTIFICATION_CLICKED)
                        .putExtra(com.baidu.android.pushservice.PushMessageReceiver.EXTRA_CUSTOM_CONTENT, content),
                new Intent(MzPushMessageReceiver.ACTION_NOTIFICATION_CLICKED).putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, meizu),
                new Intent(OpenClientPushMessageReceiver.ACTION_NOTIFICATION_CLICKED).putExtra(OpenClientPushMessageReceiver.EXTRA_MESSAGE, vivo)}) {
            app.sendBroadcast(click);
            // Each broadcast is idled and its started activity taken before the next is sent, so
            // every check reads only that receiver's result.
            ShadowLooper.idleMainLooper();

            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(click.getAction(), "42", started.getData().getQueryParameter("id"));
            assertEquals("cn.dorvebex.guideline.activity.PushBridgeActivity",
                    app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        }
    }

    @Test
    public void vendorTokenIsStoredUnderItsPlatformKey() {
        CmdMessage cmd = new CmdMessage();
        // Command code 10000 and platform 2 are the values for which the receiver is expected to
        // file the token under hw_token.
        cmd.cmd = 10000;
        cmd.extra = new Bundle();
        cmd.extra.putString("token", "hw-token");
        cmd.extra.putInt("platform", 2);
        // Called directly rather than broadcast, so the preference is written before the assertion
        // with no looper idling.
        new MyJPushMessageReceiver().onCommandResult(app, cmd);

        // The null default makes a missing key fail the check rather than match.
        assertEquals("hw-token", ConfigPreferences.appConfig.getString("hw_token", null));
    }
}
