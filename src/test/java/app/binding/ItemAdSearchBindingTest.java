/*
 * Inflates ItemAdSearchBinding with the bare application context, attaching to a new FrameLayout,
 * and checks the binding's fields against the view tree and resource ids.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.dorvebex.guideline.android.R;

/** The resource pipeline: a layout compiled by aapt, inflated through its binding class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemAdSearchBindingTest {

    @Test
    public void inflatesLayoutAndFindsItsViews() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);

        ItemAdSearchBinding binding = ItemAdSearchBinding.inflate(LayoutInflater.from(context), parent, true);

        // With attachToRoot true, the root becomes the parent's first child.
        assertSame(binding.getRoot(), parent.getChildAt(0));
        assertNotNull(binding.searchAdImg);
        // The bound view carries exactly the id that R declares.
        assertEquals(R.id.searchAdTitle, binding.searchAdTitle.getId());
        // Mapping the id back to its full name pins it to the app package's id namespace rather
        // than a library's.
        assertEquals("cn.dorvebex.guideline.android:id/searchAdImg",
                context.getResources().getResourceName(binding.searchAdImg.getId()));
    }
}
