package cn.dorvebex.mytree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.DbManager;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineOffline;

/** Job 32: a text guideline kept on the device opens in the reader with its title and sections. */
@RunWith(RobolectricTestRunner.class)
public class TextGuideInfoActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void keptEbookOpensWithItsSections() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the download step stores: the e-book reply under the guideline and its sub type.
        GuidelineOffline kept = new GuidelineOffline();
        kept.guideline_id = 1001;
        kept.sub_type = 1;
        kept.title = "成人高血压基层诊疗指南";
        kept.ebook_content = "{\"data\":{\"title\":\"成人高血压基层诊疗指南\",\"catalogs\":[{\"id\":\"c1\",\"parent_id\":\"0\","
                + "\"level\":1,\"title\":\"诊断标准\"}],\"contents\":[{\"id\":\"c1\",\"content\":\"<p>诊室血压≥140/90 mmHg。</p>\"}]}}";
        DbManager.getUserGuidelineDatabase(app).insertEbook(kept);

        TextGuideInfoActivity activity = Robolectric.buildActivity(TextGuideInfoActivity.class,
                TextGuideInfoActivity.createIntent(app, 1001, 0, 1, 0, 0, "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("成人高血压基层诊疗指南", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
        String page = shadowOf((WebView) activity.findViewById(R.id.wv_text_guide_info)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("诊断标准") && page.contains("诊室血压≥140/90 mmHg。"));
    }
}
