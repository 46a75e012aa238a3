package cn.dorvebex.guideline.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.find.model.ApiGuidelineSource;
import app.network.gson.GsonConverterFactory;
import app.pay.SignUtil;
import app.storage.DbManager;
import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.activity.AdWebView2;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.activity.GuidelineUnscrambleWordDetailsActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.activity.PriviTroDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.guideline.knowledge_base.ui.search.SearchKnowledgeBaseFragment;
import cn.dorvebex.guideline.search.all.SearchAllFragment;
import cn.dorvebex.guideline.search.drug.MedDrugSearchFragment;
import cn.dorvebex.news.activity.NewsDetailActivity;
import com.quick.jsbridge.bean.QuickBean;
import repository.GuidelineRepository;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import com.quick.jsbridge.view.QuickWebLoader;

/**
 * #27 search all content by keyword, with its tabs: the search box of the drug tab opens the search on its drug
 * tabs, a keyword lists the server's drugs and is kept in the history; the knowledge tab's box opens it on the
 * knowledge tab, where a prompt picked from the typed text is searched.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidelineSearchHostTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The search screen that the main screen's tab {@code tabId} (fragment {@code tag}) opens from its search box {@code boxId}. */
    private static GuidelineSearchActivity openFrom(int tabId, String tag, int boxId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(boxId).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        GuidelineSearchActivity search = Robolectric.buildActivity(GuidelineSearchActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    private static TabLayout tabs(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void drugSearchOpensOnTheDrugTabsAndListsDrugs() throws Exception {
        ServerRule.signIn();
        GuidelineSearchActivity search = openFrom(R.id.drug, "TAG_DRUG", R.id.llSearch);

        View defaultPage = search.getSupportFragmentManager().findFragmentByTag("log").requireView();
        assertTrue(defaultPage.isShown());
        assertEquals("用药", selected(tabs(defaultPage, R.id.tabLayout)));
        // the signed-in user's browse-history pages stand under the default page's own tabs
        assertNotNull(defaultPage.findViewById(R.id.rv_view_histroy));
        assertEquals("说明书", selected(tabs(search.getWindow().getDecorView(), R.id.tabs)));

        ((EditText) search.findViewById(R.id.etSearch)).setText("缬沙坦");
        search.findViewById(R.id.btnSearch).performClick();
        // the typed keyword reaches the tabs after the input pause (100 ms) the screen waits for
        View drugPage = page(search, MedDrugSearchFragment.class);
        ServerRule.waitFor(Duration.ofMillis(100), () -> StartApp.visibleTexts(drugPage).toString().contains("沙库巴曲缬沙坦钠片"));
        List<String> texts = StartApp.visibleTexts(drugPage);
        assertTrue(texts.toString(), texts.toString().contains("缬沙坦胶囊"));
        assertFalse(defaultPage.isShown());
        assertEquals("缬沙坦", DbManager.getGuidelineDatabase(RuntimeEnvironment.getApplication()).getSearchLogs(AppApplication.getUserId()).get(0).q);
    }

    @Test
    public void knowledgeSearchOpensOnTheKnowledgeTab() {
        GuidelineSearchActivity search = openFrom(R.id.knowledgeBase, "TAG_KNOWLEDGE_BASE", R.id.ll_search);

        View defaultPage = search.getSupportFragmentManager().findFragmentByTag("log").requireView();
        assertEquals("诊疗知识库", selected(tabs(defaultPage, R.id.tabLayout)));
        assertEquals("诊疗知识库", selected(tabs(search.getWindow().getDecorView(), R.id.tabs)));
        // its title shows once (bold), not once more under it
        assertEquals(1, Collections.frequency(StartApp.visibleTexts(tabs(search.getWindow().getDecorView(), R.id.tabs)), "诊疗知识库"));

        // typed text brings the server's prompts; a prompt picked is searched, here on the knowledge tab
        ((EditText) search.findViewById(R.id.etSearch)).setText("心力");
        ServerRule.waitFor(Duration.ofMillis(100), () -> search.getSupportFragmentManager().findFragmentByTag("prompt") != null);
        RecyclerView prompts = search.getSupportFragmentManager().findFragmentByTag("prompt").requireView().findViewById(R.id.recyclerView);
        ServerRule.rowShowing(prompts, R.id.app_header_title, "心力衰竭").performClick();
        View knowledgePage = page(search, SearchKnowledgeBaseFragment.class);
        ServerRule.waitFor(Duration.ofMillis(100), () -> List.of("心力衰竭").equals(StartApp.visibleTexts(knowledgePage)));
        assertEquals(List.of("心力衰竭"), StartApp.visibleTexts(knowledgePage));
        assertFalse(defaultPage.isShown());
    }

    /** The default page's browse history: a touch on a row the user viewed opens it again. */
    @Test
    public void browseHistoryRowOpensTheGuideline() throws Exception {
        UserInfo user = ServerRule.signIn();
        GuidelineApi api = new Retrofit.Builder().baseUrl(AppApplication.DEFAULT_BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(GuidelineApi.class);
        new GuidelineRepository(new ApiGuidelineSource(api, api), new SignUtil()).addViewHistory("2025-01-01 08:00:00", user.userid,
                "成人高血压基层诊疗指南（2019年）", "guideline", "read", "1006", 1, 0, 0.0, "", "", "", "").blockingFirst();
        GuidelineSearchActivity search = openFrom(R.id.main_tab_radio_guideline_recommend, "TAG_HOME", R.id.image_search);

        RecyclerView history = search.getSupportFragmentManager().findFragmentByTag("log").requireView().findViewById(R.id.rv_view_histroy);
        View title = ServerRule.rowShowing(history, R.id.tv_title, "成人高血压基层诊疗指南（2019年）").findViewById(R.id.tv_title);
        int x = title.getWidth() / 2, y = title.getHeight() / 2;
        for (View v = title; v != history; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long now = SystemClock.uptimeMillis();
        history.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GuidelineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1006L, detail.getLongExtra("guideline_id", 0));
    }

    /** The 全部 tab's rows: a guideline opens its detail; a section's title row shows that section's tab. */
    @Test
    public void allTabRowsOpenTheGuidelineAndTheirSectionsTab() {
        GuidelineSearchActivity search = openFrom(R.id.main_tab_radio_guideline_recommend, "TAG_HOME", R.id.image_search);
        ((EditText) search.findViewById(R.id.etSearch)).setText("高血压");
        search.findViewById(R.id.btnSearch).performClick();
        View allPage = page(search, SearchAllFragment.class);
        ServerRule.waitFor(Duration.ofMillis(100), () -> StartApp.visibleTexts(allPage).toString().contains("指南解读"));
        RecyclerView rows = allPage.findViewById(R.id.recyclerView);

        ServerRule.rowShowing(rows, R.id.textTitle, "成人高血压基层诊疗指南（2019年）").performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GuidelineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1006L, detail.getLongExtra("guideline_id", 0));

        ServerRule.rowShowing(rows, R.id.textTitle, "指南解读").performClick();
        assertEquals("解读", selected(tabs(search.getWindow().getDecorView(), R.id.tabs)));
    }

    /** The 指南 tab: tapping a row's title opens its guideline (the third row, on the screen the layouts are made for). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void guidelineTabRowOpensItsGuideline() {
        GuidelineSearchActivity search = openFrom(R.id.main_tab_radio_guideline_recommend, "TAG_HOME", R.id.image_search);
        ((EditText) search.findViewById(R.id.etSearch)).setText("高血压");
        search.findViewById(R.id.btnSearch).performClick();
        TabLayout tabs = tabs(search.getWindow().getDecorView(), R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // the pager's slide to the tab runs on draw, which this host does not do: the page is shown at once
            if ("指南".contentEquals(tabs.getTabAt(i).getText())) ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(i, false);
        }
        RecyclerView rows = page(search, SearchGuidelineFragment.class).findViewById(R.id.recyclerView);
        TextView[] title = new TextView[1];
        ServerRule.waitFor(Duration.ofMillis(100), () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView t = rows.getChildAt(i).findViewById(R.id.textTitle);
                if (t != null && t.getText().toString().contains("成人高血压基层诊疗指南（2019年）")) title[0] = t;
            }
            return title[0] != null;
        });

        ServerRule.tap(title[0]);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GuidelineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1006L, detail.getLongExtra("guideline_id", 0));
    }

    /** The 全部 tab's other rows open what their own tabs open (an ad: what the 指南 tab's ads open). */
    @Test
    public void allTabRowsOpenWhatTheirTabsOpen() throws Exception {
        ServerRule.signIn();
        GuidelineSearchActivity search = openFrom(R.id.main_tab_radio_guideline_recommend, "TAG_HOME", R.id.image_search);
        Intent shared = tap(search, searchAll(search, "卒中", "临床指南"), R.id.tvTitle, "醒后卒中", NewsDetailActivity.class);
        assertEquals(505L, shared.getLongExtra("contentid", 0));
        assertEquals("classical", shared.getStringExtra("cat"));

        RecyclerView rows = searchAll(search, "高血压", "指南解读");
        Intent ad = tap(search, rows, R.id.searchAdTitle, "指南VIP", AdWebView2.class);
        assertEquals("https://m.app.example/vip/center", ad.getStringExtra("url"));
        assertEquals(501L, tap(search, rows, R.id.title, "强化降压目标", NewsDetailActivity.class).getLongExtra("contentid", 0));
        assertEquals(801, tap(search, rows, R.id.title, "诊室血压与家庭血压", GuidelineUnscrambleWordDetailsActivity.class).getIntExtra("unscrambleId", 0));
        QuickBean wiki = (QuickBean) tap(search, rows, R.id.textName, "高血压", QuickWebLoader.class).getSerializableExtra("bean");
        assertTrue(wiki.pageUrl, wiki.pageUrl.contains("wiki_id=901"));
        assertEquals(701L, tap(search, rows, R.id.item_tv, "原发性高血压临床路径", PriviTroDetailActivity.class).getLongExtra("id", 0));
    }

    /** The search screen turned with a keyword searched: the rebuilt screen keeps one default page. */
    @Test
    public void turnedSearchKeepsOneDefaultPage() {
        ActivityController<GuidelineSearchActivity> screen = Robolectric.buildActivity(GuidelineSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelineSearchActivity.class).putExtra("search_text", "高血压")).setup();
        ServerRule.waitFor(Duration.ofMillis(100), () -> screen.get().findViewById(R.id.container).getVisibility() == View.GONE);

        screen.recreate();
        GuidelineSearchActivity search = screen.get();
        ServerRule.waitFor(Duration.ofMillis(100), () -> search.findViewById(R.id.container).getVisibility() == View.GONE);
        assertEquals(1, search.getSupportFragmentManager().getFragments().stream().filter(f -> "log".equals(f.getTag())).count());
    }

    /** The 全部 tab's list once {@code keyword}'s results show {@code shown}. */
    private static RecyclerView searchAll(GuidelineSearchActivity search, String keyword, String shown) {
        ((EditText) search.findViewById(R.id.etSearch)).setText(keyword);
        search.findViewById(R.id.btnSearch).performClick();
        View allPage = page(search, SearchAllFragment.class);
        ServerRule.waitFor(Duration.ofMillis(100), () -> StartApp.visibleTexts(allPage).contains(shown));
        return allPage.findViewById(R.id.recyclerView);
    }

    /** Taps the row of {@code rows} showing {@code text} in its view {@code textId}; returns the Intent it starts, which must open {@code screen}. */
    private static Intent tap(GuidelineSearchActivity search, RecyclerView rows, int textId, String text, Class<?> screen) {
        ServerRule.rowShowing(rows, textId, text).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The view of the search screen's result tab {@code type}. */
    private static View page(GuidelineSearchActivity search, Class<?> type) {
        return search.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().requireView();
    }

    private static String selected(TabLayout tabs) {
        return String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }
}
