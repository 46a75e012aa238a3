/*
 * Checks the dependency component that AppComponentHolder hands out. Injecting freshly constructed
 * screens fills their repository and user fields. The scopes of the bindings show in object
 * identity: the user manager is one instance across screens, while each injection builds a new
 * user repository.
 */
package di;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.di.AppComponentHolder;
import app.di2.AppComponent;
import cn.dorvebex.guideline.activity.TaskGetMailiActivity;
import cn.dorvebex.guideline.cloud.v2.fragment.CloudFileFragment;
import cn.dorvebex.guideline.my.activity.checkin.CheckInActivity;

/** The component AppApplication builds fills the fields an activity and a fragment declare. */
@RunWith(RobolectricTestRunner.class)
public class AppComponentInjectTest {

    @Test
    public void injectsAnActivityAndAFragment() {
        AppComponent component = AppComponentHolder.obtain().getAppComponent();

        // Screens are created with new rather than launched, so only the injection is tested, not
        // their lifecycle.
        TaskGetMailiActivity activity = new TaskGetMailiActivity();
        component.inject(activity);
        assertNotNull(activity.mrRepo);
        assertNotNull(activity.mGuidelineRepo);
        assertNotNull(activity.mUserRepo);

        CloudFileFragment fragment = new CloudFileFragment();
        component.inject(fragment);
        assertNotNull(fragment.mUserRepo);
    }

    @Test
    public void userManagerIsSharedWhileRepositoriesAreNewPerScreen() {
        AppComponent component = AppComponentHolder.obtain().getAppComponent();

        CheckInActivity first = new CheckInActivity();
        CheckInActivity second = new CheckInActivity();
        component.inject(first);
        component.inject(second);
        // The same userUtil instance in both screens shows that this binding is shared across
        // inject calls.
        assertSame(first.userUtil, second.userUtil);

        TaskGetMailiActivity a = new TaskGetMailiActivity();
        TaskGetMailiActivity b = new TaskGetMailiActivity();
        component.inject(a);
        component.inject(b);
        // Different mUserRepo instances show that each inject call creates its own repository.
        assertNotSame(a.mUserRepo, b.mUserRepo);
    }
}
