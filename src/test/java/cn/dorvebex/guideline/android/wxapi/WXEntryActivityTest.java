package cn.dorvebex.guideline.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.activity.GuidelineTaskCenterActivity;

/** #13: WeChat's callback activity; an open-tag message for the check-in page opens the task centre. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void checkinMessageOpensTheTaskCentre() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();

        WXMediaMessage message = new WXMediaMessage();
        message.messageExt = "{\"type\":\"checkin\"}";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = message;
        activity.onReq(req);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineTaskCenterActivity.class.getName(), next.getComponent().getClassName());
    }
}
