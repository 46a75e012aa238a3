/*
 * Exercises GuidelineSendMailActivity against the stub server, built with the extras the reader's
 * mail button passes. Recipients are held in the tokens view as addresses each ending in a comma.
 * The signed-in user's own address arrives after the profile loads, and kept addresses come from
 * the activity's own preferences under key_search_history_keyword and appear as tags. Typed
 * addresses are joined in on send. A successful send stores a mail_sent record on the server and
 * finishes the screen; an address that fails the screen's check shows a toast and leaves the
 * screen open. idleUntil wraps ServerRule.waitFor with a final assertion.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** Job 35: from the guideline PDF reader's mail button the user mails the guideline to their own address and the ones they type. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineSendMailActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void mailsTheGuidelineToTheUsersOwnAddress() throws Exception {
        ServerRule.signIn();
        // The extras DorvebexComPDFActivity's mail button puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineSendMailActivity.class)
                .putExtra("is_dramelor", "N")
                .putExtra("guide_id", 1001L)
                .putExtra("guide_type", 1)
                .putExtra("title", "g1001.pdf")
                .putExtra("cat", "guideline")
                .putExtra("file_id", "1001");

        GuidelineSendMailActivity activity = Robolectric.buildActivity(GuidelineSendMailActivity.class, intent).setup().get();
        assertEquals("临床指南", ((TextView) activity.findViewById(R.id.recipient_et)).getText().toString());
        TextView recipients = activity.findViewById(R.id.tokens);
        // The own address fills in only after the profile request returns, hence the wait; each
        // address in tokens is followed by a comma.
        idleUntil(() -> recipients.length() > 0);
        assertEquals("demo@guide.test,", recipients.getText().toString());

        // two more addresses typed into the field: one ended by a comma, the last left as typed
        EditText typed = activity.findViewById(R.id.searchView);
        // The field is focused, then given two pieces: the first ends in a comma, the second is
        // left unterminated and must still be included on send.
        typed.requestFocus();
        typed.append("colleague@guide.test,");
        typed.append("chief@guide.test");
        activity.findViewById(R.id.ebook_send_email_btn).performClick();
        // The activity finishes after a successful send, so waiting for isFinishing also waits for
        // the server's reply.
        idleUntil(activity::isFinishing);
        assertEquals("邮件已发送", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_tick)).getText().toString());
        // The first saved mail_sent record holds all three addresses, joined by commas with no
        // trailing comma.
        assertEquals("demo@guide.test,colleague@guide.test,chief@guide.test", StubServer.store().savedOf("10000", "mail_sent").get(0).get("to").getAsString());
    }

    /**
     * Instead of signIn, the stored user config is written directly with a token, an address and a
     * nickname, and committed before the activity is built.
     */
    @Test
    public void anAddressOutsideTheMailRuleIsRefusedWithoutSending() throws Exception {
        // A profile kept from an earlier sign-in whose address has a top-level domain longer than four letters.
        ConfigPreferences.userConfig.edit().putString("user_token", "kept").putString("user_email", "demo@mail.example")
                .putString("user_nick", "示例医生").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineSendMailActivity.class)
                .putExtra("is_dramelor", "N").putExtra("guide_id", 1001L).putExtra("guide_type", 1).putExtra("title", "g1001.pdf");
        GuidelineSendMailActivity activity = Robolectric.buildActivity(GuidelineSendMailActivity.class, intent).setup().get();

        // Send is pressed with no wait for the server; the address check refuses it, and the toast
        // names the address.
        activity.findViewById(R.id.ebook_send_email_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("demo@mail.example是无效的邮箱！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        // After the refusal the send button is still enabled and the screen is not finishing.
        assertTrue(activity.findViewById(R.id.ebook_send_email_btn).isEnabled());
        assertFalse(activity.isFinishing());
    }

    /** An address kept from an earlier mail is offered as a tag, which its × strikes off. */
    @Test
    public void aKeptAddressIsStruckOffByItsCross() throws Exception {
        ServerRule.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineSendMailActivity.class)
                .putExtra("is_dramelor", "N").putExtra("guide_id", 1001L).putExtra("guide_type", 1).putExtra("title", "g1001.pdf");
        // The controller is built but not set up, so get() returns the activity before onCreate,
        // and its getPreferences file can be seeded with a kept address before the screen reads
        // it.
        ActivityController<GuidelineSendMailActivity> screen = Robolectric.buildActivity(GuidelineSendMailActivity.class, intent);
        SharedPreferences kept = screen.get().getPreferences(Context.MODE_PRIVATE);
        kept.edit().putString("key_search_history_keyword", "old@guide.test,").commit();
        GuidelineSendMailActivity activity = screen.setup().get();
        // Waits for the own address to appear in tokens before the tags are inspected.
        idleUntil(() -> ((TextView) activity.findViewById(R.id.tokens)).length() > 0);
        ViewGroup tags = activity.findViewById(R.id.contact_tags);
        // The tag shows the kept address without its trailing comma.
        assertEquals("old@guide.test", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        // Tapping the delete icon removes the tag, and the stored value becomes an empty string
        // rather than being removed.
        ServerRule.tap(tags.getChildAt(0).findViewById(R.id.iv_delete));
        assertEquals(0, tags.getChildCount());
        assertEquals("", kept.getString("key_search_history_keyword", null));
    }

    /** A kept address's tag tapped before the user's profile has come (offline, it never comes) becomes a recipient. */
    @Test
    public void aKeptAddressTappedBeforeTheProfileComesIsARecipient() throws Exception {
        ServerRule.signIn();
        // Clearing the active network leaves the device offline, so the profile never arrives and
        // tokens would otherwise stay empty.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidelineSendMailActivity.class)
                .putExtra("is_dramelor", "N").putExtra("guide_id", 1001L).putExtra("guide_type", 1).putExtra("title", "g1001.pdf");
        ActivityController<GuidelineSendMailActivity> screen = Robolectric.buildActivity(GuidelineSendMailActivity.class, intent);
        screen.get().getPreferences(Context.MODE_PRIVATE).edit().putString("key_search_history_keyword", "old@guide.test,").commit();
        GuidelineSendMailActivity activity = screen.setup().get();

        // Tapping the tag's text adds the kept address to tokens with its comma, even with no own
        // address present.
        ServerRule.tap(((ViewGroup) activity.findViewById(R.id.contact_tags)).getChildAt(0).findViewById(R.id.tv_content));
        assertEquals("old@guide.test,", ((TextView) activity.findViewById(R.id.tokens)).getText().toString());
    }

    /**
     * Polls via ServerRule.waitFor, then asserts the condition itself, so a wait that ends with it
     * still false fails here instead of at a later assertion.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) {
        ServerRule.waitFor(done);
        assertTrue(done.getAsBoolean());
    }
}
