/*
 * Runs real OkHttp calls through AuthorizationInterceptor and a recording interceptor that answers
 * locally, then compares the Authorization header with SignUtil.sign over the same parameters. GET
 * requests are signed over their query parameters and form posts over their fields. JSON posts get
 * no header, and a header already present is left alone. The last test checks SignUtil directly:
 * canonical form, exclusion of nulls and of the sign key, and sensitivity to values.
 */
package app.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.pay.SignUtil;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Request signing: the SignUtil rule and the Authorization header that AuthorizationInterceptor adds. */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {

    private final SignUtil signUtil = new SignUtil();

    /** Sends the request through AuthorizationInterceptor and returns what would reach the network. */
    private Request send(Request request) throws IOException {
        AtomicReference<Request> seen = new AtomicReference<>();
        // Interceptors run in the order they are added, so the recorder sees the request after
        // AuthorizationInterceptor has changed it. Because the recorder returns a response without
        // calling proceed, no network is reached.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthorizationInterceptor(signUtil))
                .addInterceptor(chain -> {
                    seen.set(chain.request());
                    // An empty 200 response satisfies OkHttp's call, and a response body is
                    // required for the close() in send to work.
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "")).build();
                })
                .build();
        client.newCall(request).execute().close();
        return seen.get();
    }

    @Test
    public void getRequestIsSignedOverItsQueryParameters() throws IOException {
        // The query lists b before a, yet the expected signature comes from an unordered HashMap,
        // so the match shows signing does not depend on parameter order.
        Request sent = send(new Request.Builder().url("http://localhost/api?b=2&a=1").build());

        Map<String, Object> params = new HashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        assertEquals(signUtil.sign(params), sent.header("Authorization"));
    }

    @Test
    public void formPostIsSignedOverItsFieldsAndExistingHeaderIsKept() throws IOException {
        FormBody body = new FormBody.Builder().add("token", "t1").add("id", "7").build();
        Request sent = send(new Request.Builder().url("http://localhost/api").post(body).build());
        Map<String, Object> params = new HashMap<>();
        params.put("id", "7");
        params.put("token", "t1");
        assertEquals(signUtil.sign(params), sent.header("Authorization"));

        // With an Authorization header already set, the interceptor keeps "given" instead of
        // replacing it with a computed signature.
        Request preset = send(new Request.Builder().url("http://localhost/api?a=1")
                .header("Authorization", "given").build());
        assertEquals("given", preset.header("Authorization"));
    }

    @Test
    public void jsonPostIsNotSigned() throws IOException {
        Request sent = send(new Request.Builder().url("http://localhost/api")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), "{}")).build());
        // An application/json body has no form fields to sign, and the request goes out with no
        // Authorization header at all.
        assertNull(sent.header("Authorization"));
    }

    @Test
    public void signatureIgnoresOrderNullsAndSignButCoversValues() {
        Map<String, Object> first = new LinkedHashMap<>();
        first.put("b", 2);
        first.put("a", "x");
        Map<String, Object> second = new LinkedHashMap<>();
        second.put("a", "x");
        second.put("skip", null);
        second.put("sign", "old");
        second.put("b", 2);

        // Keys are sorted, so b inserted before a still gives "a=x&b=2", and the integer 2 is
        // written as its text form.
        assertEquals("a=x&b=2", SignUtil.canonical(first));
        // The second map adds skip with a null value and sign with "old". Both are left out, so
        // the canonical string and the signature match the first map's.
        assertEquals(signUtil.sign(first), signUtil.sign(second));
        second.put("b", 3);
        assertNotEquals(signUtil.sign(first), signUtil.sign(second));
        // Even an empty map signs to a 32-character string.
        assertEquals(32, signUtil.sign(new HashMap<String, Object>()).length());
    }
}
