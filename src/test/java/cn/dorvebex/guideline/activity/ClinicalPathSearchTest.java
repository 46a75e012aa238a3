/*
 * Drives two screen flows against the server held by ServerRule. In the first, a keyword search
 * lists pathways, the tapped row's launch intent is captured, and the detail is built from it. In
 * the second, a detail opened while signed out starts quick login; the test finishes that login
 * with the code the stub server stored, then hands the login's result back to the detail page.
 * Robolectric only records started activities, so each captured intent is turned into the next
 * activity by hand. Every network answer is awaited through ServerRule's wait helpers before
 * asserting.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.dorvebex.android.account.activity.UserInfoCompleteActivity;
import cn.dorvebex.android.account.activity.UserQuickLoginActivity;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.PolicyView;
import stubserver.StubServer;

/** #48 clinical pathways: a keyword search lists the pathways, and a tapped one opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ClinicalPathSearchTest {

    /**
     * As a JUnit class rule, one instance serves both tests rather than one per test.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void searchListsPathwaysAndOpensTheDetail() throws Exception {
        // Sign-in comes before the search screen is built; the second test never signs in, and
        // that is how its detail page ends up at login.
        ServerRule.signIn();
        // setup() drives create, start and resume, so the views exist for the lookups that follow.
        SearchClinicActivity search = Robolectric.buildActivity(SearchClinicActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchView)).setText("高血压");
        // The click only starts the search; results arrive later, hence the wait on the next line.
        search.findViewById(R.id.btnSearch).performClick();
        // The returned on-screen texts serve as the assertion message, so a failure shows what was
        // listed instead.
        List<String> texts = ServerRule.waitForText(search, "原发性高血压临床路径");
        assertTrue(texts.toString(), texts.toString().contains("原发性高血压临床路径"));

        RecyclerView list = search.findViewById(R.id.recyclerView);
        // getChildCount covers only the rows laid out in the RecyclerView, not the whole adapter,
        // so the wanted pathway must be among the visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_tv);
            // Rows without an item_tv view are skipped by the null check; every matching row is
            // clicked, but only the first recorded launch is read below.
            if (title != null && title.getText().toString().contains("原发性高血压临床路径")) {
                list.getChildAt(i).performClick();
            }
        }
        // The application's shadow pops the recorded intent; with no matching row nothing is
        // recorded, and the next line fails on a null intent.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PriviTroDetailActivity.class.getName(), detail.getComponent().getClassName());

        // Building from the recorded intent hands the detail page the extras the search list put
        // on it.
        PriviTroDetailActivity page = Robolectric.buildActivity(PriviTroDetailActivity.class, detail).setup().get();
        // The wait only shows the text somewhere on screen; the assertion then checks that it is
        // in the title view specifically.
        texts = ServerRule.waitForText(page, "县级医院版");
        assertTrue(texts.toString(), ((TextView) page.findViewById(R.id.tv_artical_title)).getText().toString().contains("县级医院版"));
    }

    /** #27.5: a new user, whose profile the login leaves incomplete, sees the prompt in place of the read button; a tap opens the profile. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSignedOutUserSignsInAndSeesThePathway() {
        PriviTroDetailActivity page = Robolectric.buildActivity(PriviTroDetailActivity.class,
                PriviTroDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 701)).setup().get();
        // peekNextStartedActivity looks without consuming, so the getNextStartedActivity call
        // below still returns the same login intent.
        ServerRule.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent started = shadowOf(page).getNextStartedActivity();
        UserQuickLoginActivity login = Robolectric.buildActivity(UserQuickLoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.et_userid)).setText("13900000027");
        login.findViewById(R.id.btn_auth_code).performClick();
        // The login screen cannot continue until the stub server has stored a code for this
        // number; that code is then typed in, as a user would.
        ServerRule.waitFor(() -> StubServer.store().lastCode("13900000027") != null);
        ((EditText) login.findViewById(R.id.et_auth_code)).setText(StubServer.store().lastCode("13900000027"));
        ((PolicyView) login.findViewById(R.id.policyView)).agree();
        login.findViewById(R.id.btn_login).performClick();
        // The login activity finishing marks the end of its server round trip, so its result code
        // and intent are set by now.
        ServerRule.waitFor(login::isFinishing);

        ShadowActivity shadowLogin = shadowOf(login);
        // Passing the original login intent lets the shadow match the request and deliver the
        // result to the page's onActivityResult.
        shadowOf(page).receiveResult(started, shadowLogin.getResultCode(), shadowLogin.getResultIntent());
        List<String> texts = ServerRule.waitForText(page, "县级医院版");
        assertTrue(texts.toString(), ((TextView) page.findViewById(R.id.tv_artical_title)).getText().toString().contains("县级医院版"));
        // The prompt must be listed among the texts while the download button is not shown; both
        // together prove the prompt replaced it.
        assertTrue(texts.toString(), texts.contains("完善信息") && !page.findViewById(R.id.tv_clinic_download).isShown());
        View prompt = page.findViewById(R.id.tv_clinic_complete_info);
        // With immediate set to true, scrolling parents bring the whole prompt on screen at once;
        // on the small screen fixed by the qualifier it may otherwise lie below the visible area.
        prompt.requestRectangleOnScreen(new Rect(0, 0, prompt.getWidth(), prompt.getHeight()), true);
        ServerRule.tap(prompt);
        assertEquals(UserInfoCompleteActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
