package cn.dorvebex.guideline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.download.PdfDownLoadService;
import cn.dorvebex.guideline.model.UserInfo;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import stubserver.StubServer;

/**
 * The tests' shared steps. As a class rule ({@code @ClassRule public static final ServerRule SERVER = new ServerRule();})
 * it starts the replacement server before a test class and stops it after (and drops the Rx scheduler handlers a
 * test set, keeping LateWork's); its static waits let the app's background work (requests on real threads) answer while the main
 * looper runs what they post.
 */
public class ServerRule extends ExternalResource {

    /** The longest a wait lets the app run before the test goes on to its assertions. */
    private static final long WAIT_MILLIS = 10_000;

    @Override
    protected void before() {
        StubServer.start();
    }

    @Override
    protected void after() {
        StubServer.stop();
        Function<? super Runnable, ? extends Runnable> lateWork = RxJavaPlugins.getScheduleHandler();
        RxJavaPlugins.reset();
        RxJavaPlugins.setScheduleHandler(lateWork);
    }

    /** One step of the host: runs the main looper ({@code clock} ahead) and gives background threads real time. */
    static void step(Duration clock, long realMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(clock);
        try {
            Thread.sleep(realMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets the app run (up to ten seconds) until {@code done} holds, then once more. */
    public static void waitFor(BooleanSupplier done) {
        waitFor(Duration.ZERO, done);
    }

    /** As {@link #waitFor(BooleanSupplier)}, with the app's clock {@code clock} ahead at each step (its delayed posts). */
    public static void waitFor(Duration clock, BooleanSupplier done) {
        for (long waited = 0; waited < WAIT_MILLIS && !done.getAsBoolean(); waited += 50) {
            step(clock, 50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run until the screen shows {@code text}; returns the texts shown. */
    public static List<String> waitForText(Activity activity, String text) {
        waitFor(() -> StartApp.visibleTexts(activity.getWindow().getDecorView()).toString().contains(text));
        return StartApp.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * Signs the demo user in through the password login screen's call and stores, as that screen does, the
     * user's id, nick, token and whether the answer calls the profile complete; returns the user the answer names.
     */
    public static UserInfo signIn() throws Exception {
        JSONObject login = new JSONObject(DorvebexApi.checkOpenMobileByPass("13800000000", "guide123", "", "guide_android", "1.0", "guide_aphone", ""));
        UserInfo user = new UserInfo(login.getJSONObject("data"));
        ConfigPreferences.userConfig.edit().putString("user_id", user.userid).putString("user_nick", user.nick)
                .putString("user_token", user.token).putInt("is_user_profile_complete", user.is_user_profile_complete).commit();
        return user;
    }

    /** Lets the app run until a row of {@code list} shows {@code text} in its view {@code textId} (laying the list out); returns the row. */
    public static View rowShowing(RecyclerView list, int textId, String text) {
        return rowShowingIn(() -> list, textId, text);
    }

    /** As {@link #rowShowing(RecyclerView, int, String)}, the list taken anew at each step (a page whose view the screen rebuilds). */
    public static View rowShowingIn(Supplier<RecyclerView> lists, int textId, String text) {
        View[] row = new View[1];
        waitFor(() -> {
            RecyclerView list = lists.get();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                TextView title = list.getChildAt(i).findViewById(textId);
                if (title != null && title.getText().toString().contains(text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Signs in with the device's storage mounted, opens the guideline's detail (sub type 1, from a department list),
     * taps its read button and runs the download it starts; returns the detail once it has started the reader.
     */
    public static GuidelineDetailActivity readFromDetail(long guidelineId) throws Exception {
        signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GuidelineDetailActivity.class)
                .putExtra("guideline_id", guidelineId).putExtra("sub_type", 1).putExtra("from", "departments");
        GuidelineDetailActivity detail = Robolectric.buildActivity(GuidelineDetailActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.tv_artical_title);
        waitFor(() -> title.length() > 0);
        detail.findViewById(R.id.tv_download).performClick();
        runStartedDownload();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return detail;
    }

    /** Waits (up to ten seconds) for {@code activity} to start {@code screen}, passing over the other screens it started; returns its intent, or null. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the download the app started: the next started PdfDownLoadService, as the system would start it (the services started before it are passed over). */
    public static void runStartedDownload() {
        Intent download;
        do {
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!PdfDownLoadService.class.getName().equals(download.getComponent().getClassName()));
        Robolectric.buildService(PdfDownLoadService.class, download).create().startCommand(0, 1);
    }

    /**
     * Taps {@code view} as a finger does: a touch at its centre goes to its window's root, which hands it to
     * whatever lies there (a view of no size or hidden under another gets nothing).
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under {@code root} whose text is {@code text}, or null. */
    public static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Writes a PDF of {@code pages} pages, each showing {@code text}, to {@code file}. */
    public static void writePdf(File file, int pages, String text) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                    content.newLineAtOffset(72, 700);
                    content.showText(text);
                    content.endText();
                }
            }
            document.save(file);
        }
    }
}
