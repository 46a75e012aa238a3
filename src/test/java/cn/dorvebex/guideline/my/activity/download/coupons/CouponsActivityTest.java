/*
 * Opens CouponsActivity as a signed-in user and checks its three tabs, the running-total text, and
 * the empty-state text placed on screen at 360x640 dp. The last test installs a proxy AppComponent
 * that forwards every call to the real one. When the object being injected is a CouponPresenter,
 * the proxy replaces its GuidelineRepository with one backed by a proxy GuidelineApi that returns
 * one fixed expired coupon from every method. Selecting the third tab must then show that coupon's
 * expired_time, not its create_time, in the date text.
 */
package cn.dorvebex.guideline.my.activity.download.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;

import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.coupon.CouponPresenter;
import app.di.AppComponentHolder;
import app.di2.AppComponent;
import app.find.model.ApiGuidelineSource;
import app.pay.SignUtil;
import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import io.reactivex.Observable;
import repository.GuidelineRepository;

/** Job 64: the download coupons the task screen opens, split into unused, used and expired. */
@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void showsUnusedUsedAndExpiredTabs() throws Exception {
        ServerRule.signIn();
        // The intent GuidelineTaskActivity builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class);

        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
        // Idling the main looper runs posted work, so the tabs exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("未使用", tabs.getTabAt(0).getText().toString());
        assertEquals("已过期", tabs.getTabAt(2).getText().toString());
        // #23.12: the tab's answer carries its count (no "No value for data")
        TextView total = activity.findViewById(R.id.textTotal);
        // The total is filled in only after a tab's answer arrives; a newly signed-in user has 0.
        ServerRule.waitFor(() -> total.getText().length() > 0);
        assertEquals("已累计获得 0 张", total.getText().toString());
    }

    /** #22: a tab with no coupons says 暂无数据 where the user sees it, under its (empty) list rather than below the screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anEmptyTabSaysSoOnTheScreen() throws Exception {
        ServerRule.signIn();
        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)).setup().get();
        // The one-element array lets the lambda store the view it finds, since a local variable
        // cannot be assigned inside a lambda.
        View[] empty = {null};
        ServerRule.waitFor(() -> (empty[0] = ServerRule.viewWithText(activity.getWindow().getDecorView(), "暂无数据")) != null);
        // getGlobalVisibleRect returns false when no part of the view is on screen, so text pushed
        // below the 640 dp window fails here.
        assertTrue(empty[0].isShown() && empty[0].getGlobalVisibleRect(new Rect()));
    }

    /** #42: a coupon that expired says the day it expired, not the day it was handed out (the server here hands out none, so the test answers). */
    @Test
    public void anExpiredCouponSaysTheDayItExpired() {
        // Every GuidelineApi method returns the same JSON whatever its arguments: count 1 and one
        // coupon whose create_time and expired_time differ, so the date shown reveals which field
        // was used.
        GuidelineApi oneCoupon = (GuidelineApi) Proxy.newProxyInstance(GuidelineApi.class.getClassLoader(), new Class<?>[] {GuidelineApi.class},
                (p, method, args) -> Observable.just("{\"err_msg\":\"\",\"data\":{\"count\":1},\"data_list\":[{\"id\":1,\"type\":\"签到\","
                        + "\"create_time\":\"2024-01-01\",\"expired_time\":\"2024-01-31\",\"expire\":\"\"}]}"));
        // The real component is captured first so that the proxy can delegate to it.
        AppComponent app = AppComponentHolder.obtain().getAppComponent();
        AppComponentHolder.obtain().setAppComponent((AppComponent) Proxy.newProxyInstance(AppComponent.class.getClassLoader(),
                new Class<?>[] {AppComponent.class}, (p, method, args) -> {
                    // The real injection runs first and the repository is swapped after it, so the
                    // injection cannot overwrite the fake repository.
                    Object injected = method.invoke(app, args);
                    // args is null for methods called without arguments, so it is checked before
                    // args[0] is read.
                    if (args != null && args[0] instanceof CouponPresenter) {
                        ((CouponPresenter) args[0]).setMGuidelineRepo(new GuidelineRepository(new ApiGuidelineSource(oneCoupon, oneCoupon), new SignUtil()));
                    }
                    return injected;
                }));
        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class)).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        View[] expired = {null};
        // The fragment is found by type rather than by index, and its view is stored once it
        // exists.
        ServerRule.waitFor(Duration.ofMillis(100), () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ExpiredCouponFragment && (expired[0] = f.getView()) != null));

        // The row is found by a date text containing "过期"; the expected text carries the fake
        // coupon's expired_time, so showing create_time fails the assertion.
        View row = ServerRule.rowShowing(expired[0].findViewById(R.id.recyclerView), R.id.textDate, "过期");
        assertEquals("于 2024-01-31 过期", ((TextView) row.findViewById(R.id.textDate)).getText().toString());
    }
}
