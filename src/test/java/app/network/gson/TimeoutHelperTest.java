/*
 * Runs a request through TimeoutHelper in front of a stub interceptor that answers with a chosen
 * status code. Codes 408 and 504 come out of execute as a thrown SocketTimeoutException. Other
 * codes, such as 500, return as a normal response.
 */
package app.network.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Server-side timeouts reach the observers as SocketTimeoutException; other answers pass through. */
@RunWith(RobolectricTestRunner.class)
public class TimeoutHelperTest {

    /**
     * TimeoutHelper is added first, so it receives the stub's response for the given code and
     * decides whether to throw.
     */
    private Response call(int code) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new TimeoutHelper())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(code).message("status").body(ResponseBody.create(null, "")).build())
                .build();
        return client.newCall(new Request.Builder().url("http://localhost/api").build()).execute();
    }

    @Test
    public void gatewayAndRequestTimeoutsBecomeSocketTimeouts() throws IOException {
        // fail runs only if call returns normally. The empty catch is the passing path for each of
        // the two codes.
        for (int code : new int[]{408, 504}) {
            try {
                call(code);
                fail("expected a timeout for " + code);
            } catch (SocketTimeoutException expected) {
            }
        }
        // A 500 is not turned into a timeout and reaches the caller with its code intact.
        assertEquals(500, call(500).code());
    }
}
