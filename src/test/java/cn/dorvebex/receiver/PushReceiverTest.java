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
import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushInterface;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/** Job 7: push payloads handed to the app's receivers reach the push bridge screen; vendor tokens are kept. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedJPushNotificationOpensThePushBridgeWithItsFields() {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"custom_content\":\"{\\\"type\\\":\\\"info\\\",\\\"id\\\":42,\\\"task_id\\\":\\\"7\\\",\\\"title\\\":\\\"t\\\"}\"}");
        app.sendBroadcast(opened);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        Uri link = started.getData();
        assertEquals("info", link.getQueryParameter("type"));
        assertEquals("42", link.getQueryParameter("id"));
        assertEquals("7", link.getQueryParameter("task_id"));
        ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
        assertEquals("cn.dorvebex.guideline.activity.PushBridgeActivity", target.activityInfo.name);
    }

    @Test
    public void clickedXiaomiNewsPushStartsTheAppOnThatArticle() {
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"type\":\"info\",\"id\":42,\"task_id\":\"7\"}");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        ShadowLooper.idleMainLooper();

        // The app is not running, so the push starts it at the launcher with the article to open.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.dorvebex.guideline.activity.LoadingActivity", started.getComponent().getClassName());
        assertEquals(42L, started.getLongExtra("contentid", 0));
        assertEquals("news", started.getStringExtra("cat"));
        assertEquals("app_push", started.getStringExtra("from"));
    }

    @Test
    public void vendorTokenIsStoredUnderItsPlatformKey() {
        CmdMessage cmd = new CmdMessage();
        cmd.cmd = 10000;
        cmd.extra = new Bundle();
        cmd.extra.putString("token", "hw-token");
        cmd.extra.putInt("platform", 2);
        new MyJPushMessageReceiver().onCommandResult(app, cmd);

        assertEquals("hw-token", ConfigPreferences.appConfig.getString("hw_token", null));
    }
}
