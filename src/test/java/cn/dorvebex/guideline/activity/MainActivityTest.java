/*
 * Checks MainActivity on its own, without the server rule: which tab fragment shows after launch
 * and after tab clicks, how the shared app bar's offset is kept per tab, what the selectIndex
 * extra selects, and how a QR scan result given to onActivityResult is routed. Every test builds a
 * fresh activity with start(intent) and idles the main looper after each click, because fragment
 * transactions and offset changes don't take effect at once.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;

import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.home.HomeFragment;

/** Jobs 4 and 5: the main tabs and the QR scan result. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The intent is handed to the activity at build time, so extras such as selectIndex are there
     * when it is created.
     */
    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensOnHomeAndSwitchesTabsKeepingEachFragment() {
        MainActivity activity = start(new Intent());
        FragmentManager fm = activity.getSupportFragmentManager();
        // Fragments are found by tag, and the same tags are looked up again after switching; this
        // shows that fragments are hidden and shown rather than replaced.
        Fragment home = fm.findFragmentByTag("TAG_HOME");
        assertTrue(home instanceof HomeFragment);
        assertFalse(home.isHidden());
        // The selected state is on the tab's first child, not on the tab view itself.
        assertTrue(((ViewGroup) activity.findViewById(R.id.main_tab_radio_guideline_recommend)).getChildAt(0).isSelected());

        activity.findViewById(R.id.drug).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isHidden());
        assertFalse(fm.findFragmentByTag("TAG_DRUG").isHidden());
        assertFalse(((ViewGroup) activity.findViewById(R.id.main_tab_radio_guideline_recommend)).getChildAt(0).isSelected());

        activity.findViewById(R.id.main_tab_radio_guideline_recommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame proves the home fragment instance survives the round trip instead of being
        // recreated.
        assertSame(home, fm.findFragmentByTag("TAG_HOME"));
        assertFalse(home.isHidden());
    }

    /** The header scrolled away on the drug tab stays scrolled away when the user comes back to that tab. */
    @Test
    public void theDrugTabKeepsItsHeaderOffset() {
        MainActivity activity = start(new Intent());
        AppBarLayout bar = activity.findViewById(R.id.appBarLayout);
        activity.findViewById(R.id.drug).performClick();
        // Collapses the header without animation, so the offset is final after one looper idle.
        bar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The app bar's top is its offset: negative once collapsed, 0 when fully expanded.
        int scrolled = bar.getTop();
        assertTrue(scrolled < 0);

        activity.findViewById(R.id.main_tab_radio_guideline_recommend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the home tab the header is expanded again.
        assertEquals(0, bar.getTop());
        activity.findViewById(R.id.drug).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to the drug tab must restore exactly the offset saved when the user left it.
        assertEquals(scrolled, bar.getTop());
    }

    /** The knowledge tab keeps its own header offset, whatever the drug tab's header was left at. */
    @Test
    public void theKnowledgeTabKeepsItsOwnHeaderOffset() {
        MainActivity activity = start(new Intent());
        AppBarLayout bar = activity.findViewById(R.id.appBarLayout);
        activity.findViewById(R.id.drug).performClick();
        bar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getTop() < 0);

        activity.findViewById(R.id.knowledgeBase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The knowledge tab starts expanded although the drug tab was left collapsed, which shows
        // that offsets are kept per tab.
        assertEquals(0, bar.getTop());
    }

    /** The header scrolled away on the knowledge tab is shown again on the My tab, which keeps the home tab's offset. */
    @Test
    public void theMyTabDoesNotTakeTheKnowledgeTabsHeaderOffset() {
        MainActivity activity = start(new Intent());
        AppBarLayout bar = activity.findViewById(R.id.appBarLayout);
        activity.findViewById(R.id.knowledgeBase).performClick();
        bar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getTop() < 0);

        activity.findViewById(R.id.main_tab_radio_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Home's offset was never changed, so the My tab shows the header expanded.
        assertEquals(0, bar.getTop());
    }

    @Test
    public void selectIndexOpensTheDrugTab() {
        // selectIndex 3 selects the drug tab at launch, with no click.
        MainActivity activity = start(new Intent().putExtra("selectIndex", 3));
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("TAG_DRUG").isHidden());
    }

    @Test
    public void scannedGuideAddressOpensDetailOtherTextOpensWebPage() {
        MainActivity activity = start(new Intent());
        // The last two path parts are numbers, so the address is parsed: 2 becomes sub_type and
        // 10086 the guideline id, and the from=qr query is not carried over, because from is set
        // to "scan".
        Intent result = new Intent().putExtra(Intents.Scan.RESULT, "https://m.app.example/guide/2/10086?from=qr");
        // The scan result is delivered by calling onActivityResult directly with request code 99
        // and RESULT_OK, with no scanner involved.
        activity.onActivityResult(99, Activity.RESULT_OK, result);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("sub_type", 0));
        // The id is read as a long; getLongExtra returns its default when the extra is missing or
        // has another type, so either case fails the test.
        assertEquals(10086L, detail.getLongExtra("guideline_id", 0));
        assertEquals("scan", detail.getStringExtra("from"));

        // Text that is not an address at all goes to the web viewer as its content.
        activity.onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "hello"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("hello", web.getStringExtra("content"));
    }

    /** A guide address whose two last parts are no ids (a list page, not a detail) opens as a web page. */
    @Test
    public void scannedGuidePageWithoutIdsOpensWebPage() {
        MainActivity activity = start(new Intent());
        // "list" and "hot" are not ids, so the address is not treated as a detail page.
        String page = "https://m.app.example/guide/list/hot";
        activity.onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, page));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("content"));
    }
}
