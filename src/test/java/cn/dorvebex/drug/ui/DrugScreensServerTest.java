/*
 * Opens each drug screen directly with the Intent its callers build, against the stub server
 * behind ServerRule, and checks the text the screen eventually shows. A signed-in session is set
 * up before every test. The open helper resolves the activity class from the Intent's component,
 * so Intents built by factories can be launched without naming the class twice. Several tests put
 * a screen through lifecycle changes (detach and attach, recreate, newIntent) and check that the
 * data comes back. The quiz tests also check the answer recorded on the server.
 */
package cn.dorvebex.drug.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.dorvebex.drug.ui.faq.FaqActivity;
import cn.dorvebex.drug.ui.faq.FaqListActivity;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/**
 * The drug screens against the replacement server, opened with the extras their callers pass:
 * #73 category tree, #74 drug search, #76 safety notices, #77 Q&A list and answer, #78 hot drugs.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugScreensServerTest {

    /**
     * Started once for the class, and every test here reads from this server.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The session a password login of the server's account leaves behind. */
    @Before
    public void signIn() throws Exception {
        // Runs before each test, so each screen's requests carry a session.
        ServerRule.signIn();
    }

    /**
     * Fully starts the activity that the Intent names, through setup(), and returns it. A
     * component class that cannot be loaded fails the test through activityClass.
     */
    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapping the exception in an AssertionError makes a misnamed component fail the
            // test, and callers do not have to declare the checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void categoryTreeListsTheTopLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With an empty code and false, the tree shows the top-level categories. The second screen
        // below passes a code and true, and it lists drugs instead.
        Activity tree = open(DrugCategoryTreeActivity.Companion.createIntent(app, "", "药品分类", false));
        List<String> texts = ServerRule.waitForText(tree, "心血管系统用药");
        assertTrue(texts.toString(), texts.contains("心血管系统用药"));
        // a leaf lists its drugs, each with its trade name
        Activity drugs = open(DrugCategoryTreeActivity.Companion.createIntent(app, "01.01", "钙通道阻滞剂", true));
        texts = ServerRule.waitForText(drugs, "络活喜");
        // Each drug row shows the generic name followed by the trade name in parentheses, so the
        // check is for the whole row text.
        assertTrue(texts.toString(), texts.contains("氨氯地平片 (络活喜)"));
    }

    @Test
    public void aDrugListWhoseViewGoesWhileItLoadsShowsItsDrugsAgain() throws Exception {
        FragmentActivity drugs = (FragmentActivity) open(DrugCategoryTreeActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "01.01", "钙通道阻滞剂", true));
        FragmentManager fm = drugs.getSupportFragmentManager();
        // The drug list fragment is picked only once it exists with a view, so the detach below
        // removes a view that was really created.
        ServerRule.waitFor(() -> fm.getFragments().stream().anyMatch(f -> f instanceof DrugsFromCategoryFragment && f.getView() != null));
        Fragment list = fm.getFragments().stream().filter(f -> f instanceof DrugsFromCategoryFragment).findFirst().get();
        // its view goes, as a pager's page does, while the first page is still on its way
        fm.beginTransaction().detach(list).commitNow();
        // Keeps the view detached for 1.5 seconds, polled through waitFor, so the stub server's
        // response can arrive while there is no view to show it in.
        long until = System.currentTimeMillis() + 1500;
        ServerRule.waitFor(() -> System.currentTimeMillis() > until);
        // Reattaching builds a fresh view. The check below passes only if that view shows the
        // drugs, whether they arrived during the detach or are loaded again.
        fm.beginTransaction().attach(list).commitNow();
        List<String> texts = ServerRule.waitForText(drugs, "络活喜");
        assertTrue(texts.toString(), texts.contains("氨氯地平片 (络活喜)"));
    }

    @Test
    public void drugSearchShowsTheMatchingDrug() throws Exception {
        // The search screen takes its query from the keyword extra, so results appear without any
        // typing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugSearchActivity.class).putExtra("keyword", "氨氯地平");
        Activity search = open(intent);
        List<String> texts = ServerRule.waitForText(search, "氨氯地平片");
        assertTrue(texts.toString(), texts.toString().contains("氨氯地平片"));
    }

    @Test
    public void noticesListTheCategories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same factory arguments as the category tree: an empty code and false give the top-level
        // categories.
        Activity notices = open(DrugNoticeActivity.Companion.createIntent(app, "", "用药须知", false));
        List<String> texts = ServerRule.waitForText(notices, "心血管系统用药");
        assertTrue(texts.toString(), texts.contains("心血管系统用药"));
    }

    /** A notices screen that is brought back with another category shows that category, not the first again. */
    @Test
    public void noticesReusedWithAnotherCategoryShowIt() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DrugNoticeActivity> notices = Robolectric.buildActivity(DrugNoticeActivity.class,
                DrugNoticeActivity.Companion.createIntent(app, "", "用药须知", false)).setup();
        // newIntent hands a second Intent to the live activity instead of creating a new one. The
        // header must switch to the title of the new category.
        notices.newIntent(DrugNoticeActivity.Companion.createIntent(app, "01", "心血管系统用药", false));
        assertEquals("心血管系统用药", ((TextView) notices.get().findViewById(R.id.app_header_title)).getText().toString());
    }

    @Test
    public void questionListShowsTheQuestions() throws Exception {
        Activity faq = open(new Intent(RuntimeEnvironment.getApplication(), FaqListActivity.class));
        List<String> texts = ServerRule.waitForText(faq, "氨氯地平与");
        assertTrue(texts.toString(), texts.contains("氨氯地平与下列哪种饮品同服可能升高其血药浓度？"));

        // the right option (the second) is judged right on the screen and by the server
        FaqActivity answer = (FaqActivity) open(new Intent(RuntimeEnvironment.getApplication(), FaqActivity.class).putExtra("id", "1"));
        ServerRule.waitForText(answer, "西柚汁");
        assertFalse(answer.findViewById(R.id.textAnalysis).isShown());
        LinearLayout options = answer.findViewById(R.id.llOptions);
        options.getChildAt(1).performClick();
        answer.findViewById(R.id.btnSubmit).performClick();
        // The submit button is hidden once the server has answered, which signals that the verdict
        // is in.
        ServerRule.waitFor(() -> answer.findViewById(R.id.btnSubmit).getVisibility() == View.GONE);
        assertTrue(answer.findViewById(R.id.textAnalysis).isShown());
        // The verdict appears in a custom toast layout, so its text is read from the toast's view
        // by the tv_toast_msg id.
        assertEquals("回答正确", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        // The stub server records each quiz answer under the question id with a right flag, and
        // index 0 is this test's answer.
        assertTrue(StubServer.store().savedOf("quiz", "1").get(0).get("right").getAsBoolean());
    }

    /** The share item does nothing while the question is still loading, and shares it once it shows. */
    @Test
    public void shareWaitsForTheQuestion() {
        // Built step by step without visible() and checked straight away, so the share item is
        // clicked while the question is still loading.
        ActivityController<FaqActivity> opening = Robolectric.buildActivity(FaqActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaqActivity.class).putExtra("id", "1")).create().start().postCreate(null).resume();
        assertTrue(shadowOf(opening.get()).clickMenuItem(R.id.share));
        // A null latest dialog shows that the early click opened no share dialog.
        assertNull(ShadowDialog.getLatestDialog());

        FaqActivity answer = opening.visible().get();
        ServerRule.waitForText(answer, "西柚汁");
        shadowOf(answer).clickMenuItem(R.id.share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A question screen that is turned, while its question shows, shows the question again. */
    @Test
    public void turnedQuestionShowsAgain() {
        ActivityController<FaqActivity> faq = Robolectric.buildActivity(FaqActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaqActivity.class).putExtra("id", "1")).setup();
        ServerRule.waitForText(faq.get(), "西柚汁");
        // recreate tears the activity down and builds a new instance from its saved state. From
        // here on, faq.get() returns the new instance.
        faq.recreate();
        List<String> texts = ServerRule.waitForText(faq.get(), "西柚汁");
        assertTrue(texts.toString(), texts.toString().contains("西柚汁"));
    }

    /** A question screen that is brought back from a push goes back to the home screen on Up. */
    @Test
    public void questionReusedFromAPushGoesHome() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<FaqActivity> faq = Robolectric.buildActivity(FaqActivity.class,
                new Intent(app, FaqActivity.class).putExtra("id", "1")).setup();
        // The from extra set to app_push marks this launch as coming from a push. That is what
        // makes Up start the main screen below.
        faq.newIntent(new Intent(app, FaqActivity.class).putExtra("id", "1").putExtra("from", "app_push"));
        shadowOf(faq.get()).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A question screen that is brought back with another question shows that question. */
    @Test
    public void questionReusedWithAnotherQuestionShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<FaqActivity> faq = Robolectric.buildActivity(FaqActivity.class,
                new Intent(app, FaqActivity.class).putExtra("id", "1")).setup();
        ServerRule.waitForText(faq.get(), "西柚汁");
        // Question 2's text differs from question 1's, so waiting for it proves the new id was
        // loaded.
        faq.newIntent(new Intent(app, FaqActivity.class).putExtra("id", "2"));
        List<String> texts = ServerRule.waitForText(faq.get(), "二甲双胍");
        assertTrue(texts.toString(), texts.toString().contains("二甲双胍"));
    }

    /** A question answered wrong and then turned, once it loads again, still marks the wrong choice. */
    @Test
    public void turnedAnsweredQuestionStillMarksTheWrongChoice() {
        ActivityController<FaqActivity> faq = Robolectric.buildActivity(FaqActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaqActivity.class).putExtra("id", "4")).setup();
        ServerRule.waitForText(faq.get(), "皮试阴性仍可能发生过敏");
        ((LinearLayout) faq.get().findViewById(R.id.llOptions)).getChildAt(0).performClick();
        faq.get().findViewById(R.id.btnSubmit).performClick();
        ServerRule.waitFor(() -> faq.get().findViewById(R.id.btnSubmit).getVisibility() == View.GONE);
        faq.recreate();
        // The first option view is kept from before the reload. When the question loads again, the
        // options are rebuilt, and the wait below can then tell the new rows from the old ones.
        View shown = ((LinearLayout) faq.get().findViewById(R.id.llOptions)).getChildAt(0);
        ServerRule.waitFor(() -> ((LinearLayout) faq.get().findViewById(R.id.llOptions)).getChildAt(0) != shown);
        View wrong = ((LinearLayout) faq.get().findViewById(R.id.llOptions)).getChildAt(0);
        // The status icon shows on the first option, the wrong one that was chosen, so the
        // answered state survived the recreate.
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.icStatus).getVisibility());
    }

    /** A question answered on its screen closes with an answered result. */
    @Test
    public void answeredQuestionClosesAnswered() {
        FaqActivity answer = (FaqActivity) open(new Intent(RuntimeEnvironment.getApplication(), FaqActivity.class).putExtra("id", "3"));
        ServerRule.waitForText(answer, "利伐沙班");
        ((LinearLayout) answer.findViewById(R.id.llOptions)).getChildAt(1).performClick();
        answer.findViewById(R.id.btnSubmit).performClick();
        ServerRule.waitFor(() -> answer.findViewById(R.id.btnSubmit).getVisibility() == View.GONE);
        // Back goes through the dispatcher, so the screen's back handling runs and sets the result
        // before it finishes.
        answer.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
    }

    @Test
    public void hotDrugsShowTheirNames() throws Exception {
        Activity hot = open(new Intent(RuntimeEnvironment.getApplication(), DrugHotActivity.class));
        List<String> texts = ServerRule.waitForText(hot, "氨氯地平片");
        assertTrue(texts.toString(), texts.contains("氨氯地平片"));
    }
}
