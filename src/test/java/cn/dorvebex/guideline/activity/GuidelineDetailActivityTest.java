package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mob.onekeyshare.customizeshare.CustomizedShareDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.my.memorycard.activity.MemoryCardDetailActivity;
import cn.dorvebex.guideline.model.UserInfo;
import cn.dorvebex.guideline.android.R;

/** Job 29: the guideline detail opens from a department's list and shows the guideline the server gives; job 37 shares it; #22.12 its memory cards; #23.6 its interpretation. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineDetailActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Opens the detail with the extras GuidelineListFragment puts for a tapped guideline; waits for its title. */
    private static GuidelineDetailActivity openFromADepartmentList(long guidelineId) throws InterruptedException {
        return openFromADepartmentList(guidelineId, 1);
    }

    private static GuidelineDetailActivity openFromADepartmentList(long guidelineId, int subType) throws InterruptedException {
        Bundle data = new Bundle();
        data.putLong("guideline_id", guidelineId);
        data.putLong("guideline_sub_id", 0L);
        data.putInt("sub_type", subType);
        data.putString("from", "departments");
        data.putInt("location", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineDetailActivity.class).putExtras(data);
        GuidelineDetailActivity activity = Robolectric.buildActivity(GuidelineDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_artical_title);
        ServerRule.waitFor(() -> title.length() > 0);
        return activity;
    }

    @Test
    public void opensFromADepartmentListWithTheGuidelinesTitle() throws Exception {
        GuidelineDetailActivity activity = openFromADepartmentList(1001L);

        assertEquals("成人高血压基层诊疗指南（2023年）", ((TextView) activity.findViewById(R.id.tv_artical_title)).getText().toString());
    }

    @Test
    public void aGuidelineTheServerNoLongerHasShowsItsMessageInPlaceOfTheContent() throws Exception {
        GuidelineDetailActivity activity = openFromADepartmentList(9999L);

        assertEquals("指南不存在或已下线", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());
    }

    /** #23.18: a VIP guideline carries its price, so its detail offers 请好友免费看 (free ones don't). */
    @Test
    public void aVipGuidelineOffersToInviteAFriendToReadIt() throws Exception {
        assertEquals(View.VISIBLE, openFromADepartmentList(1002L).findViewById(R.id.give_friend).getVisibility());
        assertEquals(View.GONE, openFromADepartmentList(1001L).findViewById(R.id.give_friend).getVisibility());
    }

    /** A translation's header names its translator, as the server answers for the translated guideline. */
    @Test
    public void aTranslationShowsItsTranslator() throws Exception {
        GuidelineDetailActivity activity = openFromADepartmentList(1004L, 3);
        TextView master = activity.findViewById(R.id.tv_master_name);
        ServerRule.waitFor(() -> master.length() > 0);

        assertEquals("译者：心内科翻译组", master.getText().toString().trim());
    }

    /** Job 37: the share button offers WeChat and Moments with the guideline's link, the signed-in sharer as inviter, and the share-button ad's text. */
    @Test
    public void sharesTheGuidelinesLinkWithTheSharerAsInviter() throws Exception {
        UserInfo user = ServerRule.signIn();
        GuidelineDetailActivity activity = openFromADepartmentList(1001L);
        // the loads the detail's answer starts (the share-button ad, then the drugs) have answered
        ServerRule.waitFor(activity.findViewById(R.id.rlRelativeDrug)::isShown);

        activity.findViewById(R.id.tv_share).performClick();
        CustomizedShareDialog dialog = (CustomizedShareDialog) ShadowDialog.getLatestDialog();
        // the sharer's user id, never the session token, goes into the public link
        assertEquals("https://guide.example/guideline/1001?inviter=" + user.userid + "&openinstall=1", dialog.getP().getUrl());
        assertFalse(dialog.getP().getUrl().contains(user.token));
        assertEquals("成人高血压基层诊疗指南（2023年）", dialog.getP().getTitle());
        // the share-button ad the loaded detail asks for gives the text
        assertEquals("我在临床指南读到这篇指南，推荐给你", dialog.getP().getText());
        assertEquals(2, ((GridView) dialog.findViewById(R.id.grid)).getAdapter().getCount());
    }

    /** A guideline naming two drugs lists a row for each of them. */
    @Test
    public void aGuidelineListsEachDrugItNames() throws Exception {
        GuidelineDetailActivity activity = openFromADepartmentList(1001L);
        ServerRule.waitFor(activity.findViewById(R.id.rlRelativeDrug)::isShown);

        ViewGroup drugs = activity.findViewById(R.id.llRelativeDrugContainer);
        assertEquals(2, drugs.getChildCount());
        assertNotNull(ServerRule.viewWithText(drugs, "络活喜 (氨氯地平片)"));
        assertNotNull(ServerRule.viewWithText(drugs, "代文 (缬沙坦胶囊)"));
    }

    /** #22.12: signed in, a guideline with memory cards shows the row, which opens its cards. */
    @Test
    public void aGuidelineWithMemoryCardsOpensThem() throws Exception {
        ServerRule.signIn();
        GuidelineDetailActivity activity = openFromADepartmentList(1001L);
        View row = activity.findViewById(R.id.rlMemoryCard);
        ServerRule.waitFor(row::isShown);
        assertTrue(row.isShown() && ServerRule.viewWithText(row, "记忆卡") != null);

        row.performClick();
        Intent cards = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemoryCardDetailActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("1001", cards.getStringExtra("guide_id"));
    }

    /** #27.6: signed in as the demo user, whose profile the server's login calls complete, on a 360x640 screen a free guideline offers the read button, not 完善信息. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void signedInWithACompleteProfileAFreeGuidelineOffersTheReadButton() throws Exception {
        ServerRule.signIn();
        GuidelineDetailActivity activity = openFromADepartmentList(1001L);

        TextView read = activity.findViewById(R.id.tv_download);
        assertTrue(read.isShown() && read.getWidth() > 0 && read.length() > 0);
        assertFalse(activity.findViewById(R.id.tv_complete_info).isShown());
    }

    /** #23.6: a guideline with an expert interpretation shows the row, which opens that interpretation. */
    @Test
    public void aGuidelineWithAnInterpretationOpensIt() throws Exception {
        GuidelineDetailActivity activity = openFromADepartmentList(1001L);
        View row = activity.findViewById(R.id.rlGuideInterSpecial);
        ServerRule.waitFor(row::isShown);
        assertEquals("诊室血压与家庭血压", ((TextView) activity.findViewById(R.id.tvGuideInterSpecialTitle)).getText().toString());

        row.performClick();
        Intent interpretation = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineUnscrambleWordDetailsActivity.class.getName(), interpretation.getComponent().getClassName());
        assertEquals(801, interpretation.getIntExtra("unscrambleId", -1));
    }

    /** #21/#22: signed out, on a 360x640 screen, an interpretation shows its header, author, 复制, its translator's 团队详情 (which opens the team) and the guidelines on its disease, and offers AI问答 and the read button. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anInterpretationShowsItsHeaderAuthorTeamAndRelatedGuidelinesSignedOut() throws Exception {
        GuidelineDetailActivity activity = openFromADepartmentList(1005L, 2);
        View related = activity.findViewById(R.id.rlRelativeGuideline);
        ServerRule.waitFor(() -> related.isShown() && activity.findViewById(R.id.ll_trans).isShown());

        assertEquals("指南解读", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        assertEquals("心血管病学专业委员会", ((TextView) activity.findViewById(R.id.tv_author)).getText().toString());
        assertNotNull(ServerRule.viewWithText(related, "成人高血压基层诊疗指南（2019年）"));
        for (int id : new int[]{R.id.tv_title_copy, R.id.tv_team_details, R.id.tvAISearch, R.id.tv_download}) {
            TextView view = activity.findViewById(id);
            assertTrue(view.isShown() && view.getWidth() > 0 && view.length() > 0);
        }
        activity.findViewById(R.id.tv_team_details).performClick();
        assertEquals(GuideTeamDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
