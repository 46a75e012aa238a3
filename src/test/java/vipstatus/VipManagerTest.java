/*
 * Checks that VipManager asks the server and then keeps its answer. A first check for user 10000
 * says no. The store then marks that user as VIP, yet a second check still says no until
 * VipManager.reset() clears the kept answer.
 */
package vipstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import stubserver.StubServer;

/** The guideline VIP check the paywalls rest on: the server's answer decides, and is kept until reset. */
@RunWith(RobolectricTestRunner.class)
public class VipManagerTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @After
    public void forget() {
        // Clears the kept answer after each test, so the next test starts from the server again.
        VipManager.reset();
    }

    /**
     * Sets user 10000 in the prefs and gives checkVip a resumed activity as owner. It waits until
     * the callback has filled the one-slot array, which lets the lambda hand back its result.
     */
    private static Boolean[] check() throws InterruptedException {
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
        AppCompatActivity owner = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Boolean[] answer = new Boolean[1];
        VipManager.getInstance().checkVip((isVip, expire) -> answer[0] = isVip, owner);
        ServerRule.waitFor(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void serverAnswerDecidesAndIsKeptUntilReset() throws Exception {
        assertFalse(check()[0]);
        // The read defaults to true, so getting false shows that the check itself stored the flag.
        assertFalse(ConfigPreferences.userConfig.getBoolean("is_guideline_vip_user", true));
        StubServer.store().setVip("10000", "guide", true);
        // Still false even though the store now says VIP, because the kept answer is used instead
        // of asking again.
        assertEquals(false, check()[0]);

        VipManager.reset();
        assertTrue(check()[0]);
        assertTrue(ConfigPreferences.userConfig.getBoolean("is_guideline_vip_user", false));
    }
}
