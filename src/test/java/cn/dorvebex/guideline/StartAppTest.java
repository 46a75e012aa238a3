package cn.dorvebex.guideline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import cn.dorvebex.guideline.activity.MainActivity;

/** The start as the README runs it: launcher Intent, consent, then the main screen with its tabs and home feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartAppTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void launcherReachesMainActivityWithItsTabs() {
        Activity shown = StartApp.launch(null, null);
        assertEquals(MainActivity.class, shown.getClass());
        List<String> texts = StartApp.visibleTexts(shown.getWindow().getDecorView());
        for (String tab : new String[] {"首页", "AI", "指南", "用药", "知识库", "我的", "推荐", "热榜"}) {
            assertTrue(tab + " in " + texts, texts.contains(tab));
        }
        // the home feed's first guideline, from the replacement server
        assertTrue(texts.toString(), texts.contains("支气管哮喘防治指南（2024年版）"));
    }
}
