package cn.dorvebex.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import androidx.fragment.app.Fragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.collect.UserRepo;
import app.common.prefs.ConfigPreferences;
import app.di.AppComponentHolder;
import app.di2.AppComponent;
import app.pay.SignUtil;
import cn.dorvebex.android.api.GuideApi;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.network.Result;
import cn.dorvebex.vip.bean.SuperVip;
import cn.dorvebex.vip.PlusExchangeActivity;
import cn.dorvebex.vip.VipInterestsActivity;
import io.reactivex.Observable;

/** Job 87: the VIP centre opens on the super VIP with the server's joint-VIP offers, or on the page a caller names. */
@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private static <T extends Fragment> T page(VipCenterActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** Waits until the view {@code id} stands in {@code view} (a container: with its first child). */
    private static void waitFor(View view, int id) {
        ServerRule.waitFor(() -> {
            View found = view.findViewById(id);
            return found instanceof ViewGroup ? ((ViewGroup) found).getChildCount() > 0 : found != null;
        });
    }

    /** As the promotion bubble opens it (VipCenterActivity.launch). */
    @Test
    public void opensOnTheSuperVipWithItsOffers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class)
                .putExtra("guideId", 0L).putExtra("guideType", 0);
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
        View superVip = page(activity, SuperVipFragment.class).getView();
        waitFor(superVip, R.id.superVipPackage);

        assertTrue(((TextView) superVip.findViewById(R.id.textPrice)).getText().toString().contains("458"));
        assertEquals(2, ((ViewGroup) superVip.findViewById(R.id.superVipPackage)).getChildCount());
    }

    /** #22.13: the super VIP's benefits name each year's VIP it holds beside the price the page reads for it. */
    @Test
    public void superVipBenefitsNameEachVipWithItsPrice() throws Exception {
        ServerRule.signIn();
        ConfigPreferences.userConfig.edit().putString("price_drug_pack_year", "148").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class);
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
        ServerRule.tap(ServerRule.viewWithText(activity.getWindow().getDecorView(), "指南PLUS会员"));

        View drug = ServerRule.viewWithText(page(activity, SuperVipFragment.class).getView(), "1年用药VIP");
        assertTrue(drug.getHeight() > 0);
        assertEquals("148", ((TextView) ((View) drug.getParent()).findViewById(R.id.tvPriceDrugPackYear)).getText().toString());
    }

    /** As the knowledge tab's "去开通" opens it: on the knowledge-base VIP page with its packages. */
    @Test
    public void opensOnTheKnowledgeVipPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class)
                .putExtra("current", 2).putExtra("place", "开通知识库VIP").putExtra("page", "诊疗知识首页");
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
        GuidelineKnowledgeVipFragment knowledge = page(activity, GuidelineKnowledgeVipFragment.class);
        assertNotNull(knowledge);
        waitFor(knowledge.getView(), R.id.vipPackage);

        assertEquals("知识库VIP月卡", ((TextView) knowledge.getView().findViewById(R.id.textPackageTitle)).getText().toString());
    }

    /** #22.13: the knowledge-VIP page names its benefits; a benefit opens its own page of the benefits. */
    @Test
    public void knowledgeVipBenefitOpensItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class).putExtra("current", 2);
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();

        View benefit = ServerRule.viewWithText(page(activity, GuidelineKnowledgeVipFragment.class).getView(), "诊断要点");
        ServerRule.waitFor(benefit::isShown);
        benefit.requestRectangleOnScreen(new Rect(0, 0, benefit.getWidth(), benefit.getHeight()), true); // scrolled to, as a user would
        ServerRule.tap(benefit);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VipInterestsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals(1, next.getIntExtra("index", -1));
    }

    /**
     * On the drug-VIP page the 12-month package shows its per-day price and keeps the yearly price the joint offers read.
     * Signed in, and read as it is written: a signed-out user's calls answer 20002, whose sign-out (on a worker thread,
     * late ones of an earlier test too) clears the user's preferences, that price among them.
     */
    @Test
    public void drugVipPageKeepsItsYearlyPrice() throws Exception {
        ServerRule.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class).putExtra("current", 3);
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
        ViewGroup packages = page(activity, GuidelineDrugVipFragment.class).getView().findViewById(R.id.vipPackage);
        String[] yearly = new String[1];
        ServerRule.waitFor(() -> packages.getChildCount() == 2
                && (yearly[0] = ConfigPreferences.userConfig.getString("price_drug_pack_year", null)) != null);

        assertEquals("0.41元/天", ((TextView) packages.getChildAt(1).findViewById(R.id.textMonthPrice)).getText().toString());
        assertEquals("148", yearly[0]);
    }

    /** A server with no recent orders to show: the guideline VIP page stays open with its purchase line. */
    @Test
    public void noRecentOrdersKeepsTheCentreOpen() throws Exception {
        AppComponent app = AppComponentHolder.obtain().getAppComponent();
        AppComponentHolder.obtain().setAppComponent((AppComponent) Proxy.newProxyInstance(AppComponent.class.getClassLoader(),
                new Class<?>[] {AppComponent.class}, (p, method, args) -> {
                    Object injected = method.invoke(app, args);
                    if (args[0] instanceof VipCenterActivity) {
                        Field strings = UserRepo.class.getDeclaredField("userStringService");
                        strings.setAccessible(true);
                        UserRepo repo = ((VipCenterActivity) args[0]).getUserRepo();
                        GuideApi server = (GuideApi) strings.get(repo);
                        strings.set(repo, Proxy.newProxyInstance(GuideApi.class.getClassLoader(), new Class<?>[] {GuideApi.class},
                                (q, call, a) -> call.getName().equals("getSuccessOrderList")
                                        ? Observable.just("{\"error_msg\":\"\",\"data\":[]}") : call.invoke(server, a)));
                    }
                    return injected;
                }));
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class)).setup().get();
        TextSwitcher orders = activity.findViewById(R.id.ts_purchase_orders);
        ServerRule.waitFor(() -> ((TextView) orders.getCurrentView()).getText().length() > 0);

        assertTrue(activity.findViewById(R.id.ll_purchase_dynamics).isShown());
    }

    /** #21: opened by the drug tab's VIP banner, the centre closes on Back. */
    @Test
    public void backClosesTheCentreOpenedByTheDrugBanner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class)
                .putExtra("current", 3).putExtra("place", "开通用药VIP").putExtra("page", "临床用药首页");
        ActivityController<VipCenterActivity> centre = Robolectric.buildActivity(VipCenterActivity.class, intent).setup();
        centre.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(centre.get().isFinishing());
        centre.pause().stop().destroy();
        assertTrue(centre.get().isDestroyed());
    }

    /** Signs in and opens the centre's PLUS page once its price has loaded. */
    private static VipCenterActivity plusPage() throws Exception {
        ServerRule.signIn();
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class)).setup().get();
        ServerRule.tap(ServerRule.viewWithText(activity.getWindow().getDecorView(), "指南PLUS会员"));
        TextView price = page(activity, SuperVipFragment.class).getView().findViewById(R.id.textPrice);
        ServerRule.waitFor(() -> price.getText().length() > 0);
        return activity;
    }

    /** A server that offers fewer joint VIPs: the PLUS page shows those it has, and a buy button left without one opens nothing. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void superVipShowsTheOffersOfAShortList() throws Exception {
        GuideApi threeGoods = (GuideApi) Proxy.newProxyInstance(GuideApi.class.getClassLoader(), new Class<?>[] {GuideApi.class},
                (p, method, args) -> Observable.just(new Result<>("", "", "", Arrays.asList(
                        new SuperVip(22, "458", "1056", "超级VIP年卡", 12, "single", ""),
                        new SuperVip(50052, "298", "536", "指南+用药联合VIP年卡", 12, "single", ""),
                        new SuperVip(51060, "268", "480", "指南+知识库联合VIP年卡", 12, "single", "")))));
        AppComponent app = AppComponentHolder.obtain().getAppComponent();
        AppComponentHolder.obtain().setAppComponent((AppComponent) Proxy.newProxyInstance(AppComponent.class.getClassLoader(),
                new Class<?>[] {AppComponent.class}, (p, method, args) -> {
                    Object injected = method.invoke(app, args);
                    if (args[0] instanceof SuperVipFragment) {
                        ((SuperVipFragment) args[0]).setMUserRepo(new UserRepo(threeGoods, threeGoods, new SignUtil()));
                    }
                    return injected;
                }));
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class)).setup().get();
        ServerRule.tap(ServerRule.viewWithText(activity.getWindow().getDecorView(), "指南PLUS会员"));
        View superVip = page(activity, SuperVipFragment.class).getView();
        waitFor(superVip, R.id.superVipPackage);
        assertEquals(2, ((ViewGroup) superVip.findViewById(R.id.superVipPackage)).getChildCount());

        scrollToAndTap(superVip.findViewById(R.id.textBuy_top));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        scrollToAndTap(superVip.findViewById(R.id.tv_other_buy));
        assertEquals("268", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("amount"));
    }

    /** #21: the PLUS page's bottom 立即开通 stands whole in its bar and opens the payment for the joint VIP. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void superVipBottomBuyOpensThePayment() throws Exception {
        VipCenterActivity activity = plusPage();

        ServerRule.tap(page(activity, SuperVipFragment.class).getView().findViewById(R.id.textBuy));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySuperVipPay.class.getName(), next.getComponent().getClassName());
        assertEquals("458", next.getStringExtra("amount"));
    }

    /** The PLUS page's benefits lead on to the payment for the joint VIP they describe. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void superVipBenefitsBuyOpensThePayment() throws Exception {
        VipCenterActivity activity = plusPage();
        scrollToAndTap(page(activity, SuperVipFragment.class).getView().findViewById(R.id.tv_more_interests));
        VipInterestsActivity interests = Robolectric.buildActivity(VipInterestsActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();

        ServerRule.tap(interests.findViewById(R.id.tvBuy));
        Intent next = Shadows.shadowOf(interests).getNextStartedActivity();
        assertEquals(ActivitySuperVipPay.class.getName(), next.getComponent().getClassName());
        assertEquals("458", next.getStringExtra("amount"));
        assertTrue(next.getIntExtra("goodId", 0) != 0);
    }

    /** Scrolls {@code view} into the window and taps it, as a user would. */
    private static void scrollToAndTap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ServerRule.tap(view);
    }

    /** #22: the PLUS page offers its redeem code, which opens the PLUS exchange. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void superVipRedeemCodeOpensTheExchange() throws Exception {
        ServerRule.signIn();
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class)).setup().get();
        ServerRule.tap(ServerRule.viewWithText(activity.getWindow().getDecorView(), "指南PLUS会员"));
        View redeem = ServerRule.viewWithText(page(activity, SuperVipFragment.class).getView(), "兑换码兑换");
        ServerRule.waitFor(redeem::isShown);

        scrollToAndTap(redeem);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PlusExchangeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** #22: a drug-VIP benefit opens the benefits on its own page (肝功能: the page for liver impairment). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void drugVipBenefitOpensItsOwnPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class).putExtra("current", 3);
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
        View benefit = ServerRule.viewWithText(page(activity, GuidelineDrugVipFragment.class).getView(), "肝功能");
        ServerRule.waitFor(benefit::isShown);
        scrollToAndTap(benefit);

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        VipInterestsActivity interests = Robolectric.buildActivity(VipInterestsActivity.class, next).setup().get();
        View title = ServerRule.viewWithText(interests.getWindow().getDecorView(), "肝功能不全用药");
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertTrue(title.isShown() && at[0] >= 0 && at[0] < interests.getWindow().getDecorView().getWidth());
    }
}
