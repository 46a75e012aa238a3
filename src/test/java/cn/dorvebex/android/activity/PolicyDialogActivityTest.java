package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.analytics.PrefKeys;
import app.common.prefs.ConfigPreferences;
import app.storage.DbManager;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** #1 consent: the privacy dialog, opened as LoadingActivity opens it on a first start. */
@RunWith(RobolectricTestRunner.class)
public class PolicyDialogActivityTest {

    /** Agreeing caches the home list, which comes from the replacement server. */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void agreeingNeedsTheBoxTickedAndStoresConsent() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyDialogActivity.class);
        intent.putExtra("is_frist_show", "Y");
        intent.putExtra("privacy_url", "");
        PolicyDialogActivity activity = Robolectric.buildActivity(PolicyDialogActivity.class, intent).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.content)).getText().toString().contains("《临床指南隐私协议》"));
        activity.findViewById(R.id.agree).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.text_hint_agreement),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());

        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.agree).performClick();
        assertEquals("Y", ConfigPreferences.appConfig.getString(PrefKeys.POLICY_AGREED, ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The home list is fetched right away and cached for the home screen, which reads it back with Gson
        // (the day's question row, cached as a guideline, has no pay_money: NaN, which org.json refuses).
        shadowOf(activity.getMainLooper()).idle();
        JSONObject cached = new JSONObject(DbManager.getGuidelineDatabase(activity).getCache("home_recommend_guideline"));
        assertTrue(JsonParser.parseString(cached.getString("guidelines")).getAsJsonArray().size() > 0);
    }
}
