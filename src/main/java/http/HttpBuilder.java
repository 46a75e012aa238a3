package http;

import okhttp3.OkHttpClient;
import request.RequestBuilder;

/**
 * Starts the SDK's HTTP requests. All share one OkHttp client, which the SDK's set-up replaces with
 * its own (see DramelorManager.initOkhttp).
 */
public class HttpBuilder {

    private static OkHttpClient client = new OkHttpClient();

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /** A GET request; its params go into the query. */
    public static RequestBuilder create(String url) {
        return get(url);
    }

    public static RequestBuilder get(String url) {
        return new RequestBuilder(url, false);
    }

    /** A POST request; its params are sent as a form. */
    public static RequestBuilder post(String url) {
        return new RequestBuilder(url, true);
    }
}
