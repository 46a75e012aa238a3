package cn.dorvebex.guideline.my.activity.wxbind;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.android.R;

/** #22: binding the WeChat official account, opened as the My tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class WxOfficialBindActivityTest {

    @Test
    public void showsTheFirstStepOfTheBinding() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxOfficialBindActivity.class);
        WxOfficialBindActivity activity = Robolectric.buildActivity(WxOfficialBindActivity.class, intent).setup().get();

        assertEquals("微信绑定", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
    }
}
