/*
 * Tests the guideline-VIP buy page inside the VIP centre. openPage starts the centre with the
 * extras a guideline detail sends, finds the page among its fragments, and waits until the package
 * list has rows. The tests then cover ordering only after the agreement dialog is accepted, the
 * discount-details popup and its arithmetic, and the limited-offer dialog that appears once per
 * stored day. Orders are checked in StubServer's store under the signed-in user's id.
 */
package cn.dorvebex.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** Jobs 87/88: the guideline-VIP buy page, as the VIP centre opens it from a guideline (launchWithExtras). */
@RunWith(RobolectricTestRunner.class)
public class GuidelineVipFragmentTest {

    /**
     * One server instance is shared, so state saved in one test, such as orders, can still be
     * present in a later one.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Opens the VIP centre on the guideline-VIP page and waits for its packages. */
    private static GuidelineVipFragment openPage() {
        // These extras make the centre open on the guideline-VIP page for guideline 1001.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class)
                .putExtra("guideId", 1001L).putExtra("guideType", 1).putExtra("from", "guide")
                .putExtra("place", "下载指南").putExtra("page", "指南详情");
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
        GuidelineVipFragment page = null;
        // The fragment manager holds every page of the centre, so the loop keeps the one that is a
        // GuidelineVipFragment.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GuidelineVipFragment) page = (GuidelineVipFragment) fragment;
        }
        ViewGroup packages = page.getView().findViewById(R.id.vipPackage);
        // The packages come from the server, so the method returns only after the first package
        // row exists.
        ServerRule.waitFor(() -> packages.getChildCount() > 0);
        return page;
    }

    @Test
    public void ordersOnlyOnceTheAgreementIsAccepted() throws Exception {
        // The user id is needed to look up this user's saved orders.
        String userId = ServerRule.signIn().userid;
        GuidelineVipFragment page = openPage();
        // the package list keeps the yearly prices the upgrade dialogs read
        assertEquals("238", ConfigPreferences.userConfig.getString("price_guide_pack_year", null));
        assertEquals("218", ConfigPreferences.userConfig.getString("price_guide_annually_pack_year", null));

        // With the agreement not yet accepted, confirming shows the policy dialog instead of
        // placing an order.
        page.getView().findViewById(R.id.textConfirm).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing() && policy.findViewById(R.id.tv_confirm) != null);
        // No order may exist before the dialog is accepted.
        assertTrue(StubServer.store().savedOf(userId, "orders").isEmpty());

        // Accepting the dialog ticks the agreement box and goes on to place the order.
        policy.findViewById(R.id.tv_confirm).performClick();
        ServerRule.waitFor(() -> !StubServer.store().savedOf(userId, "orders").isEmpty());
        assertTrue(((CheckBox) page.getView().findViewById(R.id.cb_agreement)).isChecked());
        // Exactly one order, so a repeated submit would fail the test.
        assertEquals(1, StubServer.store().savedOf(userId, "orders").size());
    }

    @Test
    public void discountDetailsOpenFromTheirRow() throws Exception {
        ServerRule.signIn();
        GuidelineVipFragment page = openPage();
        // Tapping the discount row opens a DiscountDetailsPopup.
        page.getView().findViewById(R.id.rlDiscountDetails).performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof DiscountDetailsPopup && popup.isShowing());
        // the month card: 45 before, 30 now, no coupons or points to add
        assertEquals("优惠￥15元 收起明细", ((TextView) popup.getContentView().findViewById(R.id.tvDiscountDetails)).getText().toString());
        assertEquals("￥30 立即开通", ((TextView) popup.getContentView().findViewById(R.id.textConfirm)).getText().toString());
        // its 收起明细 closes it
        ServerRule.tap(popup.getContentView().findViewById(R.id.tvDiscountDetails));
        assertFalse(popup.isShowing());
    }

    @Test
    public void limitedOfferPopsUpOnceADay() throws Exception {
        ServerRule.signIn();
        openPage();
        // The first opening on a given day shows the countdown dialog.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DiscountCountdownDialog);
        offer.findViewById(R.id.ivClose).performClick();

        openPage();
        // The latest dialog is still the old one, which means reopening on the same day showed
        // nothing new.
        assertTrue(ShadowDialog.getLatestDialog() == offer);

        // Storing an earlier day as the last showing makes the offer due again.
        ConfigPreferences.userConfig.edit().putString("discount_countdown_dialog_day", "2000-01-01").commit();
        openPage();
        // A new DiscountCountdownDialog, distinct from the first, proves the offer appeared again.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DiscountCountdownDialog && ShadowDialog.getLatestDialog() != offer);
    }
}
