package cn.dorvebex.guideline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import cn.dorvebex.guideline.android.R;

/**
 * The app's start under Robolectric, its host here. It does the host's part and no more: Robolectric
 * creates the Application that the manifest names; this starts the launcher activity through its
 * launcher Intent (or, like a launcher, a named activity with extras), delivers each activity that
 * the app starts and each result it returns, lets the clock run, and taps the privacy consent as a user
 * would. Then it prints the texts visible on the screen it reaches and writes a PNG screenshot.
 *
 * <pre>
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *     [-Dstart.activity=cn.dorvebex.some.Activity -Dstart.extras="id=12;title=Text;page:int=2"]
 *     [-Dstart.screenshot=app/target/start.png]
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    /** How many rounds the host lets the app run, each round a few seconds of its clock. */
    private static final int ROUNDS = 200;

    /** Rounds without anything new (each a fifth of a real second) after which the screen counts as reached. */
    private static final int QUIET_ROUNDS = 15;

    /** The privacy-consent screen, which waits for the user's tap. */
    private static final String POLICY = "cn.dorvebex.android.activity.PolicyDialogActivity";

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void start() throws IOException {
        Activity shown = launch(System.getProperty("start.activity"), System.getProperty("start.extras"));
        System.out.println("screen: " + shown.getClass().getName());
        for (String text : visibleTexts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File(System.getProperty("start.screenshot", "target/start.png"));
        screenshot(shown, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Starts the app (the launcher activity when {@code activity} is null) and returns the screen it reaches. */
    public static Activity launch(String activity, String extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        if (activity == null || activity.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            intent.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent().setComponent(new ComponentName(app.getPackageName(), activity));
            putExtras(intent, extras);
        }
        Deque<ActivityController<? extends Activity>> task = new ArrayDeque<>();
        Deque<Integer> requestCodes = new ArrayDeque<>();
        task.push(start(intent));
        requestCodes.push(-1);
        int quiet = 0;
        for (int round = 0; round < ROUNDS; round++) {
            // background work (requests, AsyncTasks) runs on real threads: give it real time
            ServerRule.step(Duration.ofSeconds(3), 200);
            Activity top = task.peek().get();
            if (top.getClass().getName().equals(POLICY) && !top.isFinishing()) {
                consent(top);
                quiet = 0;
                continue;
            }
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && app.getPackageName().equals(packageOf(next.intent, app))) {
                task.push(start(next.intent));
                requestCodes.push(next.requestCode);
                quiet = 0;
                continue;
            }
            if (top.isFinishing() && task.size() > 1) {
                ActivityController<? extends Activity> done = task.pop();
                int requestCode = requestCodes.pop();
                ShadowActivity finished = shadowOf(done.get());
                done.pause().stop().destroy();
                Activity caller = task.peek().get();
                if (requestCode >= 0) {
                    shadowOf(caller).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
                }
                quiet = 0;
                continue;
            }
            if (++quiet >= QUIET_ROUNDS) {
                break;
            }
        }
        // what arrived during the last real wait is laid out before the screen is read
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the screen reached is the newest activity that is still running
        while (task.size() > 1 && task.peek().get().isFinishing()) {
            task.pop();
        }
        return task.peek().get();
    }

    private static String packageOf(Intent intent, Application app) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.packageName;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent().getClassName(), e);
        }
    }

    /** The user's part of the privacy consent: tick the box that is shown, then tap Agree. */
    private static void consent(Activity policy) {
        for (int box : new int[] {R.id.checkbox, R.id.service_checkbox}) {
            View view = policy.findViewById(box);
            if (view instanceof CompoundButton && view.isShown()) {
                ((CompoundButton) view).setChecked(true);
            }
        }
        policy.findViewById(R.id.agree).performClick();
    }

    /** Extras as {@code name=value;name:int=1;name:long=2;name:bool=true}. */
    private static void putExtras(Intent intent, String extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            String name = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            if (name.endsWith(":int")) {
                intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
            } else if (name.endsWith(":long")) {
                intent.putExtra(name.substring(0, name.length() - 5), Long.parseLong(value));
            } else if (name.endsWith(":bool")) {
                intent.putExtra(name.substring(0, name.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(name, value);
            }
        }
    }

    /** The texts of the text views that are shown, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = png.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
