package app.glide2;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every image the app shows is loaded through Glides, which needs Glide to hand out the app's GlideRequests. */
@RunWith(RobolectricTestRunner.class)
public class GlidesTest {

    @Test
    public void glideHandsOutTheAppsTypedRequests() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        assertTrue(Glides.withContext(RuntimeEnvironment.getApplication()).load("https://img.guideapp.example/a.png") instanceof GlideRequest);
        assertTrue(Glides.withView(view) instanceof GlideRequests);
    }
}
