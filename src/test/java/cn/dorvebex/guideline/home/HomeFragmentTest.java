/*
 * Drives HomeFragment and its child tab fragments inside a bare FragmentActivity, against the
 * server behind ServerRule. Tests attach either HomeFragment or a single tab fragment with
 * commitNow. They find the child they need by scanning the child FragmentManager's fragments by
 * type. They then wait through ServerRule helpers for server-loaded rows before asserting on
 * adapters, on laid-out view positions, or on the intent the host recorded. Subscriptions saved
 * through ApiClient before the fragment is added decide which extra tabs the strip shows. One test
 * swaps the recommend tab's repository for a proxy that answers every call with a refusal.
 */
package cn.dorvebex.guideline.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.find.model.ApiGuidelineSource;
import app.pay.SignUtil;
import cn.dorvebex.android.api.GuidelineApi;
import io.reactivex.Observable;
import repository.GuidelineRepository;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.StartApp;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.activity.GuidelineSpecificBranchActivity;
import cn.dorvebex.guideline.activity.GuidelinePublisherListActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.HomeGuidelineAllFragment;
import cn.dorvebex.guideline.fragment.HomeGuidelineRecommendFragment;
import cn.dorvebex.guideline.fragment.HomeHotRankFragment;

/** Job 25: the home tab opens on the recommended guidelines, loaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * A ClassRule, so one server wraps every test in the class.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void opensOnTheRecommendedGuidelines() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "TAG_HOME").commitNow();
        // Idling lets the ViewPager create its child tab fragments before the scan below.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment recommend = null;
        // The loop keeps the last match and leaves null when the pager made no recommend fragment,
        // which assertNotNull reports.
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (tab instanceof HomeGuidelineRecommendFragment) recommend = tab;
        }
        assertNotNull(recommend);
        RecyclerView.Adapter<?> list = ((RecyclerView) recommend.getView().findViewById(R.id.alv_data_list)).getAdapter();
        // A count above zero means rows from the server have reached the adapter.
        ServerRule.waitFor(() -> list.getItemCount() > 0);
        assertTrue(list.getItemCount() > 0);
        // the e信使 push (an answer taken as text) joins the list as its second row, of the ad type (8)
        ServerRule.waitFor(() -> list.getItemCount() > 1 && list.getItemViewType(1) == 8);
        assertEquals(8, list.getItemViewType(1));
    }

    /** The strip's 全部 tab (as HomeFragment makes it) lists the server's guidelines in its rows. */
    @Test
    public void theAllTabListsTheGuidelines() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The 全部 tab is attached on its own, without HomeFragment, so only its own loading is
        // exercised.
        Fragment all = new HomeGuidelineAllFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, all).commitNow();

        RecyclerView list = all.getView().findViewById(R.id.recyclerView);
        // A one-element array lets the lambda store the title it finds, since a lambda may only
        // capture effectively final locals.
        String[] first = new String[1];
        ServerRule.waitFor(Duration.ofMillis(100), () -> {
            // the first guideline row follows the list's header row
            for (int i = 0; i < list.getChildCount() && first[0] == null; i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
                // Rows whose tv_title is missing or empty, such as the header, are skipped; the
                // first non-empty title wins.
                if (title != null && title.length() > 0) first[0] = title.getText().toString();
            }
            return first[0] != null;
        });
        // The failure message reports how many rows were attached when the title did not match.
        assertEquals("rows shown: " + list.getChildCount(), "儿童重症肺炎诊治专家共识（2025）", first[0]);

        // the header's entry to the departments shows and opens them
        View byBranch = null;
        // The scan stops at the first attached row that contains ll_branch, which is the header.
        for (int i = 0; i < list.getChildCount() && byBranch == null; i++) byBranch = list.getChildAt(i).findViewById(R.id.ll_branch);
        // A positive height shows it was laid out, not just inflated, and a non-empty text list
        // shows it carries a label.
        assertTrue(byBranch.getHeight() > 0 && !StartApp.visibleTexts(byBranch).isEmpty());
        byBranch.performClick();
        assertEquals(GuidelineSpecificBranchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** A signed-in user's 热榜 tab still lists the hot guidelines once the subscribed tabs have joined the strip. */
    @Test
    public void theHotTabListsGuidelinesForASignedInUser() throws Exception {
        // A one-entry subscription for department 1 at list_order 1 is saved under a fresh sign-in
        // token before the home is built.
        ApiClient.updateSubscribe(new JSONArray("[{\"content_id\":1,\"content_type\":\"category\",\"content_name\":\"心血管内科\",\"list_order\":1}]"),
                ServerRule.signIn().token);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        TabLayout tabs = host.findViewById(R.id.tabLayout);
        // Eight tabs means the subscribed department has joined the fixed tabs; only then is page
        // 1, the 热榜, selected.
        ServerRule.waitFor(() -> tabs.getTabCount() == 8);
        ((ViewPager) host.findViewById(R.id.fragmentViewPager)).setCurrentItem(1);

        Fragment hot = null;
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (tab instanceof HomeHotRankFragment) hot = tab;
        }
        RecyclerView list = hot.getView().findViewById(R.id.recyclerView);
        // The hot list loads asynchronously, so the test waits for its first rows before
        // asserting.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    /** #22.13: the home header's 按制定者 entry shows above the tabs and opens the publisher list. */
    @Test
    public void publisherEntryOpensThePublisherList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment(), "TAG_HOME").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Looks up the view whose text is 按制定者 anywhere in the window's decor view.
        View entry = ServerRule.viewWithText(host.getWindow().getDecorView(), "按制定者");
        // isShown needs the view and all its ancestors to be visible, and a height above zero
        // needs it laid out.
        assertTrue(entry.isShown() && entry.getHeight() > 0);
        entry.performClick();
        assertEquals(GuidelinePublisherListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home banner shows the server's banner ads (its place guide_app_banner_v7); a tap on the guideline's ad opens it. */
    @Test
    public void bannerShowsTheAdsAndATapOpensTheGuideline() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment(), "TAG_HOME").commitNow();

        com.youth.banner.Banner<?, ?> banner = host.findViewById(R.id.banner);
        // The banner must be shown, laid out and holding at least one ad before a tap can reach
        // it.
        ServerRule.waitFor(Duration.ofMillis(20), () -> banner.isShown() && banner.getHeight() > 0 && banner.getRealCount() > 0);
        ServerRule.tap(banner);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(GuidelineDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing guideline_id extra fail, instead of matching by chance.
        assertEquals(2001L, detail.getLongExtra("guideline_id", 0));
    }

    /** The 热榜 rows: each guideline's rank (the first one's medal) stands left of its title, on the title's line. */
    @Test
    public void hotTabRowsShowTheRankBesideTheTitle() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ((ViewPager) host.findViewById(R.id.fragmentViewPager)).setCurrentItem(1);
        // After switching to page 1, idling lets the pager create the hot fragment and bind its
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment hot = null;
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (tab instanceof HomeHotRankFragment) hot = tab;
        }

        View row = ServerRule.rowShowing(hot.getView().findViewById(R.id.recyclerView), R.id.textGuideTitle, "2型糖尿病防治指南（2020年版）");
        View medal = row.findViewById(R.id.icRank), title = row.findViewById(R.id.textGuideTitle);
        // getLocationInWindow fills {x, y}, the top-left corner of each view in window
        // coordinates.
        int[] m = new int[2], t = new int[2];
        medal.getLocationInWindow(m);
        title.getLocationInWindow(t);
        // Example: a medal at x=40 and 60 wide ends at 100, so the title must start at x≥100; tops
        // closer than the medal's height keep both views on one line.
        assertTrue(medal.isShown() && m[0] + medal.getWidth() <= t[0] && Math.abs(m[1] - t[1]) < medal.getHeight());
    }

    /** At the foot of the 热榜 the next page is asked for, and it shows no row a second time. */
    @Test
    public void hotTabNextPageRepeatsNoRow() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ((ViewPager) host.findViewById(R.id.fragmentViewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment hot = null;
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (tab instanceof HomeHotRankFragment) hot = tab;
        }
        RecyclerView list = hot.getView().findViewById(R.id.recyclerView);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Row count before paging, compared against the count after the next page has loaded.
        int shown = list.getAdapter().getItemCount();

        list.scrollToPosition(shown);
        // Robolectric does not lay views out on its own, so an explicit 1080×4000 measure and
        // layout make the scroll take effect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Reporting the scroll as settled is what sets off the next-page request, and the loading
        // row shows at once.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertNotNull(ServerRule.viewWithText(list, "正在加载…"));
        ServerRule.waitFor(() -> ServerRule.viewWithText(list, "正在加载…") == null);
        // An unchanged count means the fetched page appended no row at all.
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    /** #44.81: a refresh that the server refuses says why and leaves the recommended list as it was. */
    @Test
    public void refusedRefreshKeepsTheRecommendedList() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragment home = new HomeFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        HomeGuidelineRecommendFragment recommend = null;
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (tab instanceof HomeGuidelineRecommendFragment) recommend = (HomeGuidelineRecommendFragment) tab;
        }
        RecyclerView list = recommend.getView().findViewById(R.id.alv_data_list);
        // Before the swap, the recommended list already shows this guideline from a normal load.
        assertNotNull(ServerRule.rowShowing(list, R.id.tv_title, "儿童重症肺炎诊治专家共识（2025）"));

        // The dynamic proxy implements every GuidelineApi method. Whatever the arguments, each
        // call returns an Observable of one JSON error body carrying err_msg and result_code 500.
        GuidelineApi refusing = (GuidelineApi) Proxy.newProxyInstance(GuidelineApi.class.getClassLoader(), new Class<?>[] {GuidelineApi.class},
                (p, method, args) -> Observable.just("{\"err_msg\":\"系统繁忙\",\"result_code\":\"500\"}"));
        // The same refusing proxy fills both ApiGuidelineSource slots, so no call can reach the
        // real server.
        recommend.setGuidelineRepo(new GuidelineRepository(new ApiGuidelineSource(refusing, refusing), new SignUtil()));
        // Pausing and resuming the host triggers the refresh that now goes through the refusing
        // repository.
        host.pause().resume();
        ServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The row from the earlier load must survive the failed refresh.
        assertNotNull(ServerRule.rowShowing(list, R.id.tv_title, "儿童重症肺炎诊治专家共识（2025）"));
        // The toast uses a custom layout, so its text is read from tv_toast_msg and must equal the
        // err_msg sent back.
        assertEquals("系统繁忙", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
    }
}
