/*
 * Runs the guideline repository against the class rule's server through a Retrofit API built once
 * for the class. The API returns raw strings, through the scalars converter, wrapped in RxJava 2
 * observables. Each test blocks for the first emission and parses the JSON itself. One test checks
 * a guideline detail's disease topics; the other checks that the device check answers an unknown
 * token with an error message.
 */
package repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.find.model.ApiGuidelineSource;
import app.pay.SignUtil;
import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.ServerRule;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/** The guideline repository's requests against the replacement server: the detail page's disease topics and the home page's device check. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineRepositoryTest {

    private static GuidelineRepository repository;

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @BeforeClass
    public static void buildRepository() {
        // Under JUnit, the class rule wraps @BeforeClass, so the server is running before this API
        // is built against DEFAULT_BASE_URL.
        GuidelineApi api = new Retrofit.Builder()
                .baseUrl(AppApplication.DEFAULT_BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(GuidelineApi.class);
        // The same API instance serves as both arguments ApiGuidelineSource takes.
        repository = new GuidelineRepository(new ApiGuidelineSource(api, api), new SignUtil());
    }

    @Test
    public void guidelineDetailListsTheGuidelinesDiseaseAsTopic() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("id", 1001L);
        params.put("sub_type", 1);
        params.put("resource", "app");
        params.put("app_name", "guide_android");
        // blockingFirst waits on the test thread for the first answer, so no scheduler needs to be
        // driven.
        JSONArray topics = new JSONObject(repository.getRelativeDiseaseTopics(params).blockingFirst()).getJSONArray("data_list");

        assertEquals(1, topics.length());
        // The id comes back as a JSON string, so it is compared with "101" rather than a number.
        assertEquals("101", topics.getJSONObject(0).get("id"));
        assertEquals("species", topics.getJSONObject(0).get("type"));
    }

    @Test
    public void deviceCheckRefusesAnUnknownToken() throws Exception {
        JSONObject answer = new JSONObject(repository.checkDevice("no-such-token").blockingFirst());

        // Only that err_msg is non-empty is checked, not its wording.
        assertFalse(answer.optString("err_msg").isEmpty());
    }
}
