/*
 * Inflates one layout per custom view through its view binding and compares the bound field's
 * class with assertSame, so a subclass or a platform view in the XML fails. Every test starts from
 * the themed inflater and the fresh parent that setUp builds. Most tests inflate without
 * attaching; the ClearableEditText test attaches to check that the root lands in the parent. The
 * compound-view tests also click inside the views to check behaviour the views wire up themselves.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;
import cn.dorvebex.view.ClearableEditText;
import cn.dorvebex.view.CountView;
import cn.dorvebex.view.HorizontalScrollView2;
import cn.dorvebex.view.NestedScrollCoordinatorLayout;
import cn.dorvebex.view.PayView;
import cn.dorvebex.view.RoundImageView;
import cn.dorvebex.view.UnClickableWebView;
import cn.dorvebex.view.UploadImageView;
import cn.dorvebex.view.VIPCardTypeView;
import cn.dorvebex.view.ViewPagerWebView;

/** One binding per custom view of cn/dorvebex/view: its layout inflates the view the binding casts to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomViewBindingsTest {

    private LayoutInflater inflater;
    private FrameLayout parent;

    @Before
    public void setUp() {
        // Wrapping the application in AppTheme gives inflation a theme, so theme attributes used
        // by the layouts can resolve.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        inflater = LayoutInflater.from(context);
        // Only lends layout params unless a test passes attachToRoot true.
        parent = new FrameLayout(context);
    }

    /** AppRecyclerView comes with a vertical list layout and the list divider. */
    @Test
    public void appRecyclerView() {
        CouponsListBinding binding = CouponsListBinding.inflate(inflater, parent, false);
        // Class equality, not instanceof: the layout must name AppRecyclerView itself.
        assertSame(AppRecyclerView.class, binding.recyclerView.getClass());
        assertSame(LinearLayoutManager.class, binding.recyclerView.getLayoutManager().getClass());
        // Exactly one: any further decoration added during inflation fails this.
        assertEquals(1, binding.recyclerView.getItemDecorationCount());
        // Must merely not throw on a freshly inflated list; nothing is checked afterwards.
        binding.recyclerView.finishLoading();
    }

    @Test
    public void clearableEditText() {
        // attachToRoot true: the root must end up as the parent's first child.
        DrugSearchBinding binding = DrugSearchBinding.inflate(inflater, parent, true);
        assertSame(ClearableEditText.class, binding.searchView.getClass());
        assertSame(binding.getRoot(), parent.getChildAt(0));
    }

    @Test
    public void nestedScrollCoordinatorLayout() {
        // Here and in the next three tests, only the declared class of the bound view is checked.
        DrugHomeBinding binding = DrugHomeBinding.inflate(inflater, parent, false);
        assertSame(NestedScrollCoordinatorLayout.class, binding.coordinatorLayout.getClass());
    }

    @Test
    public void horizontalScrollView2() {
        FragmentGuidelineVipBinding binding = FragmentGuidelineVipBinding.inflate(inflater, parent, false);
        assertSame(HorizontalScrollView2.class, binding.horizontalScrollView.getClass());
    }

    @Test
    public void viewPagerWebView() {
        FragmentKnowledgeBaseWebviewDetailBinding binding =
                FragmentKnowledgeBaseWebviewDetailBinding.inflate(inflater, parent, false);
        assertSame(ViewPagerWebView.class, binding.webView.getClass());
    }

    @Test
    public void unClickableWebView() {
        ViewGuidelineWebBinding binding = ViewGuidelineWebBinding.inflate(inflater, parent, false);
        assertSame(UnClickableWebView.class, binding.contentWebView.getClass());
    }

    @Test
    public void roundImageView() {
        VipAdMessageBinding binding = VipAdMessageBinding.inflate(inflater, parent, false);
        assertSame(RoundImageView.class, binding.adImage.getClass());
    }

    /** CountView, PayView and VIPCardTypeView each inflate their own layout into themselves. */
    @Test
    public void compoundViewsInflateTheirOwnLayouts() {
        // One card layout holds all three compound views.
        GiftVipCardBinding binding = GiftVipCardBinding.inflate(inflater, parent, false);

        assertSame(CountView.class, binding.countView.getClass());
        TextView count = binding.countView.findViewById(R.id.textCount);
        // The count starts at 1 and one tap on textPlus makes it 2, proving that CountView wires
        // its own plus button.
        assertEquals("1", count.getText().toString());
        binding.countView.findViewById(R.id.textPlus).performClick();
        assertEquals("2", count.getText().toString());

        assertSame(PayView.class, binding.payView.getClass());
        // Only checks that both payment choices exist, not which one is selected.
        assertNotNull(binding.payView.findViewById(R.id.cbWeChat));
        assertNotNull(binding.payView.findViewById(R.id.cbAliPay));

        assertSame(VIPCardTypeView.class, binding.vipCardTypeView.getClass());
        // Likewise, only the presence of the two card-type choices is asserted.
        assertNotNull(binding.vipCardTypeView.findViewById(R.id.cbECard));
        assertNotNull(binding.vipCardTypeView.findViewById(R.id.cbPhysicalCard));
    }

    /** UploadImageView keeps its image slots hidden until its toggle is tapped. */
    @Test
    public void uploadImageView() {
        AccountCertifyDoctorBinding binding = AccountCertifyDoctorBinding.inflate(inflater, parent, false);
        UploadImageView upload = binding.viewUploadQualification;
        assertSame(UploadImageView.class, upload.getClass());
        View slots = upload.findViewById(R.id.constraintContainer);
        assertEquals(View.GONE, slots.getVisibility());

        // One tap on icSelect must reveal the slots; the view's own listener does this, as no
        // screen code runs in this test.
        upload.findViewById(R.id.icSelect).performClick();

        assertEquals(View.VISIBLE, slots.getVisibility());
    }
}
